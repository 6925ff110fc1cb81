/*
 * Shows a web page full screen inside the app, under a header that holds a title and a close
 * button. openWebView stores the URL, title, orientation and listener in static fields, and
 * onCreate reads them when it builds the screen and loads the page. Popup windows opened by page
 * script each get their own WebView on a stack, and the top of that stack is the one shown; the
 * back key and window-close events pop it. handleUrl and handleSpecialScheme sort page navigations
 * into close or listener callbacks, outside apps, or normal loading. File-chooser requests are
 * held in static callbacks until handleActivityResult answers them under request code 623.
 */
package com.welvaren.base.plugin.base.extension.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.SelMIMEActivity;
import com.welvaren.base.plugin.base.extension.permission.CameraPermissionHelper;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.proxy.ActivityProxy;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.browser.BrowserUtils;
import com.welvaren.utils.common.image.ImageUtils;
import com.welvaren.utils.common.permission.PermissionType;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class WelvarenWebViewActivity extends ActivityProxy {
    /**
     * Pending file-chooser callbacks, one per chooser entry point. handleActivityResult answers
     * only the first non-null one, in the order array, single, legacy, and cancelFileCallbacks
     * answers all of them with null.
     */
    private static ValueCallback<Uri[]> fileCallbackArray;
    private static ValueCallback<Uri> fileCallback;
    private static ValueCallback<Uri> fileCallbackLegacy;
    /**
     * URIs of picked videos and of saved, scaled images that were handed to the page; closeWebView
     * passes each one to Ut.delete and then empties the list.
     */
    private final List<Uri> pickedUris = new ArrayList<>();

    /**
     * Shared by every call to openWebView, so the one-second guard in isRapidClick applies across
     * all openings, not per screen.
     */
    private static long lastClickTime;
    /**
     * These four static fields carry the request from openWebView to the instance that is created
     * later; onCreate, createHeaderView and handleUrl read them, so openWebView must set them
     * before the screen opens.
     */
    private static String title = "";
    private static String url = "";
    private static String orientation = "";
    private static SsjjHaiWaiListener callbackListener;

    /**
     * Host activity that receives layout, orientation and intent calls; onDestroy sets it to null,
     * and most paths check it before use.
     */
    private Activity activity2;
    private View headerView;
    private LinearLayout rootLayout;
    /**
     * The top of the stack is the WebView on screen. createWebView pushes each new view, and
     * handleBack and onCloseWindow pop views and destroy them.
     */
    private Stack<WebView> webViewStack;

    public WelvarenWebViewActivity(Activity activity) {
        super(activity);
        this.activity2 = activity;
    }

    /**
     * Convenience entry point with no orientation override and no listener; the URL still goes
     * through buildUrl because isSafeUrl is true.
     */
    public static void openUrl(final Context context, final String url, final String title) {
        openWebView(context, url, title, "", true, null);
    }

    /**
     * Reads the URL, title and orientation from the params keys and forwards the listener, which
     * later receives code 101 on close and code 102 for page callbacks.
     */
    public static void openWithParams(final Context context, final SsjjHaiWaiParams params, SsjjHaiWaiListener callback) {
        openWebView(context,
                params.getStringParam("hw_param_url"),
                params.getStringParam("hw_param_title"),
                params.getStringParam("hw_param_orientation"),
                true,
                callback
        );
    }

    public static void openWebView(final Context context, final String url, final String title, final String orientation, final boolean isSafeUrl, SsjjHaiWaiListener callback) {
        // The debounce check runs before the null checks, so a call that is then rejected for a
        // null context or an empty URL still starts a new one-second window.
        if (isRapidClick())
        {
            return;
        }

        if (context == null) {
            Ut.logBaseE("openWelvarenActivityWebView context is null");
            return;
        }

        if (Ut.isStringEmpty(url)) {
            Ut.showLogToast(context, "传入的url为空，请检查传入参数...");
            return;
        }

        Intent intent = new Intent();
        Ut.logBaseI("43_welvarenWebActivity", "original webview url:" + url);
        // When isSafeUrl is true, the URL is rewritten by the common request info's buildUrl; when
        // it is false, it is stored exactly as given.
        if (isSafeUrl) {
            WelvarenWebViewActivity.url = AppInfo.getInstance().getCommonHttpRequestInfo("", false, true).buildUrl(url);
        }else{
            WelvarenWebViewActivity.url = url;
        }
        Ut.logBaseI("43_welvarenWebActivity", "final webview url:" + WelvarenWebViewActivity.url);

        if(!Ut.isStringEmpty(title)){
            WelvarenWebViewActivity.title = title;
        }else{
            WelvarenWebViewActivity.title = "";
        }
        WelvarenWebViewActivity.orientation = orientation;
        WelvarenWebViewActivity.callbackListener = callback;
        // The intent carries no extras, since everything the screen needs is already in the static
        // fields set above.
        openSdkActivity(context, intent, "welvarenWebViewActivity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a host activity or a URL there is nothing to show, so the screen is left empty
        // and no WebView is created.
        if (activity2 == null || Ut.isStringEmpty(url)) {
            return;
        }

        applyOrientation();
        setupLayout();

        // The stack has to exist before createWebView runs, because createWebView pushes the new
        // view onto it.
        webViewStack = new Stack<>();
        WebView webView = createWebView(activity2);

        LinearLayout.LayoutParams webViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The header was added to the vertical root first, so the WebView fills the space below
        // it; these params replace the 500 by 500 params set in createWebView.
        rootLayout.addView(webView, webViewLp);
        activity2.setContentView(rootLayout);

        // Turns on cookies for the page, including third-party cookies for this first WebView
        // only; popup views made later do not get the third-party setting.
        CookieSyncManager.createInstance(activity2);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        Ut.logBaseI("43_welvarenWebActivity", "web open url：" + url);
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static listener as well as the view references, so a later page event on this
        // instance cannot reach the caller.
        activity2 = null;
        headerView = null;
        callbackListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 600 is handled here: when the storage-write permission is granted, the
        // image picker is opened again.
        if (requestCode == 600 && permissions != null && grantResults != null) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Activity activity = activity2;
                    if (activity != null) {
                        openImagePicker(activity);
                    }
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // handleBack returns true when it consumed the key by going back, switching views or
        // closing; false is returned only when there was no stack or it was already empty, and
        // then the default back handling runs too.
        if(handleBack()) return true;
        else return super.onBackPressed();
    }

    private void applyOrientation() {
        // The orientation given in the params wins over the configured one. For example, "2" gives
        // landscape, "abc" fails to parse and keeps the configured value, and "3" parses but
        // matches no branch below, so the orientation is not changed.
        int orientationInt = WelvarenLocalConfig.sWebviewOrientation;
        if (!Ut.isStringEmpty(orientation)) {
            try {
                orientationInt = Integer.parseInt(orientation);
                Ut.logBaseI("43_welvarenWebActivity", "use orientation from params：" + orientationInt);
            } catch (Exception e) {
                Ut.logBaseE("43_welvarenWebActivity", "orientation:" + orientation + " from param is illegal, use orientation from config：" +WelvarenLocalConfig.sWebviewOrientation);
            }
        } else {
            Ut.logBaseI("43_welvarenWebActivity", "use orientation from config：" + orientationInt);
        }

        final Activity activity = activity2;
        if (activity != null) {
            if (orientationInt == 0) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else if (orientationInt == 1) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (orientationInt == 2) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    private void setupLayout() {
        rootLayout = new LinearLayout(activity2);
        LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLp);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // Closing from the header takes the same teardown path as the close URL and the back key.
        View.OnClickListener closeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WelvarenWebViewActivity.this.closeWebView();
            }
        };

        headerView = createHeaderView(activity2, closeClick);
        LinearLayout.LayoutParams headerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(headerView, headerLp);
    }

    /**
     * Builds the header from code: a 48dp square close button pinned to the right edge with 13dp
     * padding, and the static title centered in the bar.
     */
    private static View createHeaderView(Context context, View.OnClickListener listener) {
        RelativeLayout headerLayout = new RelativeLayout(context);
        headerLayout.setBackgroundColor(-13092808);
        headerLayout.setId(100006);
        ImageView closeButton = new ImageView(context);
        closeButton.setId(5);
        // The second image is shown while the button is pressed and the first one otherwise.
        closeButton.setImageDrawable(loadButtonDrawable("base_webview_btn_close.png", "base_webview_btn_close_red.png"));
        closeButton.setPadding(DimenUtils.dpToPx(context, 13.0F), DimenUtils.dpToPx(context, 13.0F), DimenUtils.dpToPx(context, 13.0F), DimenUtils.dpToPx(context, 13.0F));
        closeButton.setOnClickListener(listener);
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeLp.width = DimenUtils.dpToPx(context, 48.0F);
        closeLp.height = DimenUtils.dpToPx(context, 48.0F);
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        headerLayout.addView(closeButton, closeLp);


        TextView titleText = new TextView(context);
        titleText.setTextColor(-1118482);
        // dpToPx returns pixels, so the size is set in pixel units to keep it at 17dp.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 17.0F));
        titleText.setText(title);
        titleText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        titleLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        headerLayout.addView(titleText, titleLp);

        return headerLayout;
    }

    /**
     * Teardown order: delete the picked files, destroy every stacked WebView, clear cookies,
     * finish the host activity, and only then send code 101 to the listener.
     */
    private void closeWebView() {
        if (!pickedUris.isEmpty()) {
            for (Uri uri : pickedUris) {
                Ut.delete(activity2, uri);
            }
            pickedUris.clear();
        }

        if (webViewStack != null) {
            for (WebView webView : webViewStack) {
                destroyWebView(webView);
            }
        }
        clearCookies(activity2);

        if (activity2 != null) {
            activity2.finish();
        }

        Ut.logBaseI("43_welvarenWebActivity", "关闭webview");

        if (callbackListener != null) {
            callbackListener.onCallback(101, "close webview", new SsjjHaiWaiParams());
        }
    }

    private void destroyWebView(WebView webView) {
        if (webView != null) {
            // The chrome client is detached first so that teardown cannot call back into this
            // screen's window or chooser handlers while the view is being destroyed.
            webView.setWebChromeClient(null);
            webView.stopLoading();
            webView.clearView();
            webView.destroy();
        }
    }

    /**
     * CookieManager is a process-wide singleton, so this removes cookies for every WebView in the
     * app, not only for this screen.
     */
    private static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
    }

    private WebView createWebView(Context context) {
        WebView webView = new WebView(context);

        //开启debug
        if (Ut.isOpenLog() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        //不显示垂直滚动条
        webView.setVerticalScrollBarEnabled(false);

        //设置是否支持多窗口
        webView.getSettings().setSupportMultipleWindows(true);

        webView.getSettings().setJavaScriptEnabled(true);

        //设置适应Html5 大网页的标签
        webView.getSettings().setUseWideViewPort(true);

        //页面缩放至屏幕大小
        webView.getSettings().setLoadWithOverviewMode(true);

        //设置排版引擎
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.getSettings().setDomStorageEnabled(true);

        //不显示webview滚动条
        webView.setHorizontalScrollBarEnabled(false);

        //设置是否可以访问文件系统
        webView.getSettings().setAllowFileAccess(true);

        //允许js自动打开窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        //设置超出滚动的样式
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //设置是否支持多窗口
        webView.getSettings().setSupportMultipleWindows(true);

        //不需要初始焦点
        webView.getSettings().setNeedInitialFocus(false);

        //关闭了WebView中的密码保存提示功能
        webView.getSettings().setSavePassword(false);

        //不保存任何表单数据
        webView.getSettings().setSaveFormData(false);

        webView.setWebViewClient(new SsjjWebViewClient());

        webView.setWebChromeClient(new SsjjWebChromeClient());

        webView.setDownloadListener(new adDownLoadListener());

        String originUA = webView.getSettings().getUserAgentString();
        // Removes the "; wv" token, so a user agent such as "...; wv) ..." becomes "...) ..." and
        // the page does not see the embedded-WebView marker.
        String newUA = originUA.replace("; wv", "");
        webView.getSettings().setUserAgentString(newUA);

        webView.setLayoutParams(new FrameLayout.LayoutParams(500, 500));

        // Back key presses reach handleBack here as well as through onBackPressed; only the
        // key-down event is acted on, and all other keys are left to the WebView.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //onkey只添加返回键监听，其他不拦截
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return handleBack();
                    }
                }
                return false;
            }
        });

        // Each view created is pushed onto the stack, including popups made in onCreateWindow, so
        // the caller does not push it again.
        webViewStack.push(webView);
        return webView;
    }

    /**
     * Swaps the visible WebView under the header; the new view gets full-size params and the old
     * one is detached but not destroyed, so the caller decides when to destroy it.
     */
    private void replaceWebView(WebView oldWebView, WebView newWebView) {
        if (rootLayout == null) return;

        if (oldWebView == null && newWebView == null) return;

        if (oldWebView == null) {
            rootLayout.addView(newWebView);
        }

        rootLayout.removeView(oldWebView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(newWebView, layoutParams);
    }

    private boolean handleBack() {
        if(webViewStack==null || webViewStack.empty()){
            closeWebView();
            return false;
        }

        // Example: a popup at the top of the stack that has no history is popped and destroyed,
        // and the view below it is put back on screen. If that popup was the only view, the whole
        // screen closes instead.
        WebView webView = webViewStack.peek();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();    //后退
            return true;
        }else if (webViewStack.size() >= 1) {
            webViewStack.pop();
            if (webViewStack.isEmpty()) {
                destroyWebView(webView);
                closeWebView();
                return true;
            } else {
                replaceWebView(webView, webViewStack.peek());
                destroyWebView(webView);
                return true;
            }
        }else{
            closeWebView();
            return true;
        }
    }

    private void openImagePicker(final Activity activity) {
        // On API 33 and newer, for both the target level and the device, the picker activity opens
        // without a permission request. Otherwise the image permission is requested first, and a
        // denial answers only the array callback, with null.
        if (Ut.getTargetVersion(activity) >= 33 && Ut.getOsVersion() >= 33) {
            launchMimePicker(activity);
        } else {
            CameraPermissionHelper.requestPermissionTypes(
                    activity,
                    LanguageUtils.translate("上傳圖片功能需要授予SD卡讀寫許可權"),
                    new PermissionType[]{
                            PermissionType.IMAGE
                    },
                    new SsjjHaiWaiListener() {
                        @Override
                        public void onCallback(int retCode, String msg, SsjjHaiWaiParams params) {
                            if (retCode == 0) {
                                ImageUtils.pickImage(activity, 623);
                            } else {
                                if (fileCallbackArray != null) {
                                    fileCallbackArray.onReceiveValue(null);
                                    fileCallbackArray = null;
                                }
                            }
                        }
                    }
            );
        }
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Both picker paths start with request code 623, so only those results are handled here;
        // any Throwable thrown during handling is swallowed by the outer catch.
        if (requestCode == 623) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    // A result that arrives when no chooser is waiting is ignored, so no file is
                    // saved and nothing is added to pickedUris.
                    if (fileCallbackArray == null && fileCallback == null && fileCallbackLegacy == null) {
                        return;
                    }

                    Uri pickedUri;
                    // Videos are passed to the page as the original content URI, and the code
                    // tries to keep long-term access to it. Images are decoded from their file
                    // path, scaled with 2048, saved as a new URI, and both bitmaps are recycled.
                    if (isVideoUri(activity2, data.getData())) {
                        Ut.logBaseI("上传视频");
                        pickedUri = data.getData();
                        try {
                            activity2.getContentResolver().takePersistableUriPermission(pickedUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } catch (Exception e) {
                            Ut.logBaseException(e);
                        }
                    } else {
                        try {
                            String imagePath = ImageUtils.getPath(activity2, data.getData());
                            Bitmap originalBitmap = ImageUtils.decodeFile(imagePath);

                            Ut.logBaseI("上传图片:" + imagePath);
                            Bitmap scaledBitmap = ImageUtils.scaleBitmap(originalBitmap, 2048);
                            pickedUri = ImageUtils.saveBitmap(activity2, scaledBitmap);

                            ImageUtils.recycle(originalBitmap);
                            ImageUtils.recycle(scaledBitmap);
                        } catch (Exception e) {
                            Ut.logBaseException(e);
                            // If decoding or saving fails, every waiting callback is answered with
                            // null, so the page's chooser does not stay open.
                            cancelFileCallbacks();
                            return;
                        }
                    }

                    if (pickedUri == null) {
                        cancelFileCallbacks();
                        return;
                    }

                    // The URI is recorded before it is delivered so that closeWebView can later
                    // pass it to Ut.delete. Only one callback receives it, in the order array,
                    // single, legacy.
                    pickedUris.add(pickedUri);
                    Uri[] uris = new Uri[]{pickedUri};
                    if (fileCallbackArray != null) {
                        fileCallbackArray.onReceiveValue(uris);
                        fileCallbackArray = null;
                    } else if (fileCallback != null) {
                        for (Uri uri : uris) {
                            fileCallback.onReceiveValue(uri);
                        }
                        fileCallback = null;
                    } else if (fileCallbackLegacy != null) {
                        for (Uri uri : uris) {
                            fileCallbackLegacy.onReceiveValue(uri);
                        }
                        fileCallbackLegacy = null;
                    }
                } else {
                    cancelFileCallbacks();
                }
            } catch (Throwable throwable) {
            }
        }
    }

    private void cancelFileCallbacks() {
        if (fileCallbackArray != null) {
            fileCallbackArray.onReceiveValue(null);
            fileCallbackArray = null;
        }
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
        if (fileCallbackLegacy != null) {
            fileCallbackLegacy.onReceiveValue(null);
            fileCallbackLegacy = null;
        }
    }

    /**
     * Treats the content as video when the resolver reports a MIME type starting with "video"; a
     * null activity, a null URI or an unknown type all count as not video.
     */
    private boolean isVideoUri(final Activity activity, final Uri uri){
        if (activity == null || uri == null) {
            return false;
        }
        String type = activity.getContentResolver().getType(uri);
        return type != null && type.startsWith("video");
    }

    private void launchMimePicker(final Activity activity) {
        final Intent intent = new Intent(activity, SelMIMEActivity.class);
        activity.startActivityForResult(intent, 623);
    }

    /**
     * Logs page events. Both shouldOverrideUrlLoading overloads send the URL through handleUrl, so
     * the older string form and the newer request form behave the same way.
     */
    private class SsjjWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            Ut.logBaseI("43_welvarenWebActivity", "onPageFinished:" + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Ut.logBaseI("43_welvarenWebActivity", "onPageStarted:" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Ut.logBaseI("43_welvarenWebActivity", "onLoadResource:" + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Ut.logBaseI("43_welvarenWebActivity", "shouldOverrideUrlLoading1：" + url);
            if (handleUrl(view, url)) return true;
            return super.shouldOverrideUrlLoading(view, url);
        }

        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A request with no URL is checked as an empty string, which matches none of the
            // prefixes in handleUrl.
            String url = "";
            if (request.getUrl() != null) {
                url = request.getUrl().toString();
            }

            Ut.logBaseI("43_welvarenWebActivity", "shouldOverrideUrlLoading2：" + url);
            if (handleUrl(view, url)) return true;
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    /**
     * Returns true when the URL was handled here and must not load in the view. Every path that
     * reaches handleSpecialScheme returns false whatever it returns, so the WebView's default
     * handling follows those calls.
     */
    private boolean handleUrl(WebView view, String url) {
        Ut.logBaseI("43_welvarenWebActivity", "shouldOverrideUrlLoading：" + url);
        try {
            if (url.startsWith("welvaren://close")) {
                closeWebView();
                return true;
            } else if (url.startsWith("welvaren://callback_")) {
                Ut.logBaseI("43_welvarenWebActivity", "收到回调");
                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                String callbackMsg = Ut.decodeBase64ToString(url.substring("welvaren://callback_".length()));

                Ut.logBaseI("43_welvarenWebActivity", "webview callback：" + callbackMsg);
                params.add("hw_param_source_url", WelvarenWebViewActivity.url);
                params.add("hw_param_webview_callback", callbackMsg);

                if (callbackListener != null) {
                    callbackListener.onCallback(102, "callback", params);
                }
                return true;
            } else if (url.startsWith("market://details") || url.startsWith("fb:")) {
                // Implicit intent with only a data URI; if no app accepts it, the exception is
                // logged and navigation is still stopped.
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                try {
                    if (activity2 != null) activity2.startActivity(intent);
                } catch (Throwable e) {
                    Ut.logBaseException(e);
                }
                return true;
            } else if (url.startsWith("intent:")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        // The parsed intent is limited to browsable implicit targets before it
                        // starts. This branch returns true even when parsing or starting fails.
                        restrictToBrowsable(intent);
                        activity2.startActivity(intent);
                        return true;
                    }
                } catch (Throwable e) {
                    Ut.logBaseE("43_welvarenWebActivity", "Exception: " + e.getMessage());
                }
                return true;
            } else if (url.startsWith("browser://") && activity2 != null) {
                String str = url.substring(10);
                BrowserUtils.openUrl(activity2, str);
            }

            if (!handleSpecialScheme(view, url)) {
                return false;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    private static Drawable loadButtonDrawable(String normalName, String pressedName) {
        return createSelectorDrawable(ResourceUtils.loadDrawable(normalName), ResourceUtils.loadDrawable(pressedName));
    }

    /**
     * A StateListDrawable uses the first state set that matches, and an empty set matches every
     * state, so the pressed entry must be added before the default one.
     */
    private static Drawable createSelectorDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{}, normal);
        return selector;
    }

    private boolean handleSpecialScheme(WebView webView, String url) {
        // Example: "sms:123?body=hi" gives the number "123", the text between ':' and '?', and the
        // body "hi", the text after the first '='. With no '?' the number runs to the end of the
        // string, and with no '=' the body is the whole decoded URL.
        if (url.startsWith("sms")) {
            String sms = Uri.decode(url);
            String startTag = ":";
            String endTag = "?";
            String startPharseTag = "=";
            int endIndex = sms.indexOf(endTag);
            String mobile = sms.substring(sms.indexOf(startTag) + 1, endIndex >= 0 ? endIndex : sms.length());
            String pharseBody = sms.substring(sms.indexOf(startPharseTag) + 1, sms.length());
            Uri smsToUri = Uri.parse("smsto:" + mobile);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", pharseBody);
            if (activity2 != null) activity2.startActivity(intent);
            return true;
        }else if (url.equals("welvaren://finish_web_pay")) {
            return true;
        }else if (url.startsWith("https://web-pay.line.me")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                webView.getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                Ut.logBaseException(e);
                return false;
            }
        }else if (url.startsWith("https://pc.payhost.example/res/en/pay/payResult.html")) {
            Ut.logBaseI("43_welvarenWebActivity", "充值完成，回调结果并关闭充值界面");
        }else if(url.startsWith("http://")||url.startsWith("https://")){
        }else{
            // Any other scheme is parsed as an intent URI and limited to browsable targets. If no
            // activity matches, only an http or https browser_fallback_url is loaded in the view.
            // Once parsing succeeds, loading is stopped and true is returned.
            try {
                Context context = webView.getContext();
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    restrictToBrowsable(intent);
                    webView.stopLoading();
                    PackageManager packageManager = context.getPackageManager();
                    ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (info != null) {
                        context.startActivity(intent);
                    } else {
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        if (fallbackUrl != null && (fallbackUrl.startsWith("http://") || fallbackUrl.startsWith("https://"))) {
                            webView.loadUrl(fallbackUrl);
                        }
                    }
                    return true;
                }
            } catch (URISyntaxException e) {
                Log.e("43_welvarenWebActivity", "Can't resolve intent://", e);
            }
        }
        return false;
    }

    /**
     * With the browsable category added and the explicit component and selector removed, the
     * intent can resolve only to activities that accept browsable implicit intents.
     */
    private static void restrictToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
    }

    /**
     * Example: with the last accepted open at 5000 ms, a call at 5600 ms is rejected and the time
     * is not updated, while a call at 6200 ms is accepted and becomes the new start. A difference
     * of zero is not treated as rapid.
     */
    private static boolean isRapidClick() {
        long currentTime = SystemClock.elapsedRealtime();
        long timeDelta = currentTime - lastClickTime;
        if (0 < timeDelta && timeDelta < 1000) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    private class SsjjWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
            // A non-empty alert is shown in a native dialog and the script's result is cancelled
            // straight away, so the page does not wait for the dialog. An empty message returns
            // false and gets the default handling.
            if (message.length() != 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity2);
                builder.setTitle(LanguageUtils.translate("提示")).setMessage(message);
                builder.setPositiveButton(LanguageUtils.translate("加载错误"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                result.cancel();
                return true;
            }
            return false;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            Ut.logBaseI("43_welvarenWebActivity", "onCreateWindow,isDialog:" + isDialog + ",isUserGesture:" + isUserGesture);
            // Returning false without a current view turns down the popup. Otherwise a new view is
            // pushed and shown, and passing it through the transport message tells WebView to load
            // the popup there.
            if (webViewStack == null || webViewStack.isEmpty()) return false;

            WebView oldWebView = webViewStack.peek();
            WebView newWebView = createWebView(activity2);
            replaceWebView(oldWebView, newWebView);

            if (resultMsg.obj != null) {
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
            }
            return true;
        }

        @SuppressLint("NewApi")
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            Ut.logBaseI("43_welvarenWebActivity", "onCloseWindow 1");
            // A window close from script pops and destroys the top view. If that was the last
            // view, the whole screen closes; otherwise the view below is shown again.
            if (webViewStack != null) {
                if (webViewStack.size() > 1) {
                    WebView webView = webViewStack.pop();
                    destroyWebView(webView);
                    WebView webView1 = webViewStack.peek();
                    replaceWebView(webView, webView1);
                } else {
                    WebView webView = webViewStack.pop();
                    destroyWebView(webView);
                    closeWebView();
                }
            } else {
                closeWebView();
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true means the page waits until this callback is answered, either by
            // handleActivityResult or by the null that a permission denial sends.
            fileCallbackArray = filePathCallback;
            openImagePicker(activity2);
            return true;
        }

        /**
         * These openFileChooser overloads are not overrides. They store their callback and start
         * the image picker directly with code 623, skipping the permission and API 33 logic in
         * openImagePicker.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            fileCallback = uploadFile;
            ImageUtils.pickImage(activity2, 623);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            fileCallback = uploadFile;
            ImageUtils.pickImage(activity2, 623);
        }

        public void openFileChooser(ValueCallback uploadFile, String acceptType) {
            fileCallbackLegacy = uploadFile;
            ImageUtils.pickImage(activity2, 623);
        }
    }

    /**
     * Downloads are not handled in the WebView; the URL is handed to whichever outside app accepts
     * ACTION_VIEW for it, and failures are only printed.
     */
    private class adDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (activity2 != null) activity2.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
