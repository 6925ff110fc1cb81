/*
 * Shows a web page inside a non-cancelable full-screen dialog made of a title bar (title text plus
 * a close button), a thin horizontal progress bar and a WebView, and routes the page's
 * navigations. The constructor builds the views, and showWithTitle then shows the dialog and loads
 * the URL. PayWebViewClient intercepts each navigation: result redirects are parsed into a Bundle
 * for the WelvarenDialogListener, Apple login callbacks go to the listener, Twitter callbacks go
 * to BaseLoginAdapterImpl, store and intent links go to other apps, and everything else loads in
 * place. release() stops loading, clears the cache and all cookies, and dismisses the dialog. The
 * loadFailed flag is shared between the error callback and the back-key listener.
 */
package com.welvaren.base.plugin.base.utils;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.FixedSizeView;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.twitter.TwitterEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.url.UrlEncoder;

// 带标题栏和关闭按钮的WebView对话框

public class PayWebDialog {
    private Context context;
    private Dialog dialog;
    private FrameLayout rootLayout;
    private LinearLayout contentLayout;
    private FrameLayout titleLayout;
    private ProgressBar progressBar;
    private WebView webView;
    private String url;
    private WelvarenDialogListener listener;
    /**
     * Set to true by onReceivedError once the error page replaces the content. While it is true,
     * the back key no longer walks the WebView history.
     */
    private boolean loadFailed = false;
    /**
     * When true, handleResultUrl shows a toast for a failed result instead of passing a
     * WelvarenException to the listener.
     */
    private boolean showToastOnError = false;
    private boolean isLandscape = true;

    private Button backButton = null;
    /**
     * The dialog is not cancelable, so this flag is the only way the back key can close it,
     * through release().
     */
    private boolean closeOnBackKey = false;

    /**
     * Loaded lazily by addBackButton and combined into a pressed-state background.
     */
    private Drawable backNormalDrawable = null;
    private Drawable backPressedDrawable = null;

    private TextView titleView;

    public PayWebDialog(Context context, String url, WelvarenDialogListener listener) {
        this.url = url;
        this.listener = listener;
        this.context = context;

        closeOnBackKey = false;

        dialog = DialogUtils.createDialog(context, "Animation", "android");
        // With cancelable false, the system back key and outside touches do not dismiss the
        // dialog, so closing is left to the key listener below, the close button and the URL
        // handlers.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // The back key first steps back in the WebView history, unless a load failed.
                // Otherwise it closes only when closeOnBackKey is set. Returning false in every
                // other case leaves the key unhandled, and the dialog stays open.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && !loadFailed) {
                    loadFailed = false;
                    webView.goBack(); // goBack()表示返回WebView的上一页面
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK && closeOnBackKey) {
                    release();
                    return true;
                }
                return false;
            }
        });

        rootLayout = new FrameLayout(context);
        rootLayout.setBackgroundColor(0xFFFFFFFF);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The MATCH_PARENT values are overwritten with the screen size in pixels, so the content
        // is sized to the full screen.
        params.width = DimenUtils.getScreenWidth(context);
        params.height = DimenUtils.getScreenHeight(context);

        // Equal width and height count as portrait.
        if (DimenUtils.getScreenWidth(context) > DimenUtils.getScreenHeight(context)) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }

        params.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(params);


        titleLayout = new FrameLayout(context);
        Drawable background = ResourceUtils.loadDrawableNoCache("pay_title_main_v.jpg");
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params2.width = DimenUtils.getScreenWidth(context);
        // The title bar is fixed at 43dp high and spans the screen width.
        params2.height = DimenUtils.dpToPx(context, 43);
        titleLayout.setLayoutParams(params2);
        titleLayout.setPadding(0, 0, 0, 0);
        titleLayout.setBackgroundDrawable(background);
        contentLayout.addView(titleLayout);

        TextView titleView = new TextView(context);
        // Only for the "jp" language is a Japanese font applied. If loading fails, the default
        // typeface stays.
        if ("jp".equals(LanguageManager.getCurrentLanguage())) {
            try {
                ViewStyles.setFontFromAsset(context, titleView, "SawarabiGothic-Regular.ttf");
            } catch (Exception e) {

            }
        }

        FrameLayout.LayoutParams titleViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleViewParams.gravity = Gravity.CENTER;
        titleView.setLayoutParams(titleViewParams);
        titleView.setGravity(Gravity.CENTER);
        // The size is given in raw pixels converted from 20dp, so it follows screen density but
        // ignores the user's font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 20));
        titleView.setTextColor(FixedSizeView.colorSlate);
        // Left empty until showWithTitle supplies the title.
        titleView.setText("");
        titleView.getPaint().setFakeBoldText(true);

        this.titleView = titleView;
        titleLayout.addView(this.titleView);

        progressBar = new ProgressBar(this.context, null,
                android.R.attr.progressBarStyleHorizontal);
        // Only the width and the 3-pixel height matter here. The x and y of these AbsoluteLayout
        // params have no effect inside the vertical LinearLayout.
        AbsoluteLayout.LayoutParams preParams = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, 3, 0, 0);
        progressBar.setLayoutParams(preParams);
        // Starts at 1 so a sliver shows before the first progress callback arrives.
        progressBar.setProgress(1);
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.addView(progressBar);

        webView = new WebView(this.context);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setNeedInitialFocus(false);

        // Passwords and form data are not stored by the WebView.
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        // Navigation and errors go to PayWebViewClient, downloads go to an external viewer, and
        // load progress drives the progress bar.
        webView.setWebViewClient(new PayWebViewClient());
        webView.setDownloadListener(new ExternalDownloadListener());
        webView.setWebChromeClient(new ProgressChromeClient());


        // In a vertical LinearLayout, a MATCH_PARENT height gives the WebView the space left below
        // the title bar and the progress bar.
        contentLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        rootLayout.addView(contentLayout);

        // Must run after titleLayout exists, because the button is added to it.
        addBackButton();
    }

    /**
     * Tears down the page state and closes the dialog. Cookies are removed for every site, because
     * CookieManager is shared by the whole app. progressBar is set to null so the progress and
     * page callbacks, which null-check it, stop touching it. The dialog is dismissed only if it is
     * showing.
     */
    protected void release() {
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.clearCache(false);
            // CookieSyncManager.getInstance throws unless createInstance has been called first, so
            // the two calls stay in this order.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            progressBar = null;
        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Can be changed at any time, because the key listener reads the field on each key event.
     */
    public void setCloseOnBackKey(boolean closeOnBackKey) {
        this.closeOnBackKey = closeOnBackKey;
    }

    private void addBackButton() {
        Button backButton = new Button(context);

        if (backNormalDrawable == null) {
            backNormalDrawable = ResourceUtils.loadDrawable("pay_btn_back.png");
            backPressedDrawable = ResourceUtils.loadDrawable("pay_btn_back_pressed.png");
        }

        Drawable background = ResourceUtils.createPressedStateDrawable(backNormalDrawable, backPressedDrawable);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DimenUtils.dpToPx(context, 60),
                DimenUtils.dpToPx(context, 30));
        // Places the 60x30dp button at the right of the title bar, vertically centred, with a 13dp
        // margin.
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layoutParams.rightMargin = DimenUtils.dpToPx(context, 13);
        backButton.setLayoutParams(layoutParams);

        backButton.setBackgroundDrawable(background);
        backButton.setText(LanguageUtils.translate("關閉"));
        backButton.setTextColor(FixedSizeView.colorSlate);
        backButton.setVisibility(View.VISIBLE);
        backButton.setPadding(0, 0, 0, 0);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.dpToPx(context, 13));

        this.backButton = backButton;
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close button only dismisses the dialog. It does not call release(), so
                // cookies and cache stay and the listener is not called.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        titleLayout.addView(this.backButton);
    }

    /**
     * Call once, after construction: the dialog takes rootLayout as its content, shows, sets the
     * title, and then loads the constructor's URL.
     */
    public void showWithTitle(String title) {
        dialog.setContentView(rootLayout);

        dialog.show();

        titleView.setText(title);

        webView.loadUrl(url);
    }

    /**
     * Hands each download URL to whatever app handles ACTION_VIEW for it. Any exception from
     * starting that activity is swallowed.
     */
    private class ExternalDownloadListener implements DownloadListener {
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (context != null) {
                    context.startActivity(intent);
                }
            } catch (Exception e) {
            }
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            System.out.println("当前进度为：" + newProgress);
            // The bar is shown again if a previous page had hidden it, and it is hidden once
            // progress reaches 100.
            if (newProgress >= 0 && progressBar != null) {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                progressBar.postInvalidate();
            }

            if (newProgress == 100 && progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the app's callback scheme from the client id; for example, client id 123 gives
     * "welvaren123".
     */
    private String getClientScheme() {
        return "welvaren" + AppInfo.getInstance().getClientId();
    }

    /**
     * The translated message is inserted into the HTML body as is. The about:blank base URL gives
     * the page no origin for relative links.
     */
    private void loadErrorPage(String error, WebView view) {
        if (error != null && view != null) {
            error = LanguageUtils.translate(error);
            String content = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/><style>html,body,a,img{margin:0;padding:0}</style><body>" + error + "</body></html>";
            view.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null);
        }
    }

    private class PayWebViewClient extends WebViewClient {
        /**
         * Set when a result redirect is handled during navigation, so that onPageFinished does not
         * handle the same result a second time.
         */
        private boolean redirected = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation returns true, so the WebView never loads a URL by itself. Only
            // handleUrl decides whether view.loadUrl runs.
            return handleUrl(view, url);
        }

        private boolean handleUrl(WebView view, String url) {
            // Before any routing, every URL receives a pay_type cookie and an empty token cookie.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, "pay_type=android_sdk");
            cookieManager.setCookie(url, "token=");

            Ut.logBaseI("shouldOverrideUrlLoading:" + url);
            // Checks run top-down and the first match wins. A result redirect is parsed for the
            // listener, and then the dialog is released.
            if (url.startsWith(SiteConfig.sRedireceSite)) {
                //取出参数
                redirected = true;
                handleResultUrl(url);
                release();
                return true;
            }

            // Closes the dialog without notifying the listener.
            if (url.equals("welvaren://finish_web_pay")) {
                release();
                return true;
            }

            //设置的白名单url
            if (url.contains("alipays://platformapi")) {
                return true;
            }

            // whitelist site
            if (url.contains("www.google.com/gmail/about/new/")) {
                return true;
            }

            // Opens the link in the Play Store's URL handler. If the store is absent,
            // getLaunchIntentForPackage yields null, the setComponent call throws, and a toast is
            // shown instead. The dialog is released either way.
            if (url.startsWith("market://details?")) {
                try {
                    PackageManager pm = context.getPackageManager();
                    Intent intent_vending = pm
                            .getLaunchIntentForPackage("com.android.vending");
                    intent_vending
                            .setComponent(new ComponentName(
                                    "com.android.vending",
                                    "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                    intent_vending.setData(Uri.parse(url));
                    context.startActivity(intent_vending);
                } catch (Exception e) {
                    Toast.makeText(context, "you need install google play",
                            Toast.LENGTH_SHORT).show();
                }
                release();
                view.loadUrl(url);
                return true;
            }

            if (url.startsWith("intent://")) {
                UrlEncoder.openIntentUrl(context, url);
                return true;
            }

            // A URL carrying the client scheme is a Twitter callback. Missing tokens fall back to
            // empty strings, and twitterLogin is called in every case.
            if (url.contains(getClientScheme())) {
                // 截取token
                Ut.logBaseI("获取twitter token url：" + url);
                ThirdSdkResult twitterResult = TwitterEntry.getInstance().getTokens(url);
                String twitterToken = "";
                String twitterVerifyToken = "";

                if (twitterResult != null) {
                    twitterToken = twitterResult.get("twitterToken");
                    twitterVerifyToken = twitterResult.get("twitterVerifyToken");
                }

                BaseLoginAdapterImpl.getInstance().twitterLogin(twitterToken, twitterVerifyToken);
                release();
                return true;
            }

            // An Apple login URL containing "#error" counts as a cancel. Any other is parsed into
            // a Bundle for onComplete. The listener may be null here, so it is checked first.
            if (url.contains("user/apple/login_with_token")) {
                if (url.contains("#error")) {
                    if (null != listener)
                        listener.onCancel();
                    release();
                    return true;
                } else {
                    Bundle b = Ut.parseUrl(url);
                    if (null != listener)
                        listener.onComplete(b);
                    release();
                    return true;
                }
            }

            // The link itself is never loaded. If a customer URL is configured, it is opened in a
            // new task instead.
            if (url.startsWith("https://twitter.app.link")) {
                if (!Ut.isStringEmpty(WelvarenLocalConfig
                        .sCustomerUrl)) {
                    try {
                        Intent customerIntent = new Intent((Intent.ACTION_VIEW),
                                Uri.parse(WelvarenLocalConfig.sCustomerUrl));
                        customerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(customerIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            // Every other URL loads in this same WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Ut.logBaseE("webivew onReceivedError errorCode:" + errorCode
                    + ",description" + description + ",failingUrl:" + failingUrl);
            // The error page goes into the dialog's own WebView. Setting loadFailed afterwards
            // stops the back key from navigating history.
            loadErrorPage("數據加載失敗，請稍後再試...", webView);
            loadFailed = true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            System.out.println("on page start");
            if (progressBar != null) {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            System.out.println("on page finished");
            Ut.logBaseI("webview onPageFinished:" + url);

            if (progressBar != null) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            // shouldOverrideUrlLoading is not called for loadUrl calls, so a redirect page reached
            // that way, such as the initial URL, is caught here. The redirected flag prevents
            // handling the same result twice.
            if (url.startsWith(SiteConfig.sRedireceSite) && !redirected) {
                handleResultUrl(url);
                release();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Every SSL error cancels the load. No prompt is shown and there is no way to proceed.
            handler.cancel();
        }
    }

    /**
     * Turns the query of a result URL into a listener call. With neither error nor error_code, the
     * result is onComplete with all parameters. error=access_denied gives onCancel. Anything else
     * is a failure, with the code defaulting to "1000". For example, "error=x&error_code=1100"
     * gives WelvarenException("x", 1100), or the fixed translated toast when showToastOnError is
     * set. A non-numeric error_code makes parseInt throw NumberFormatException.
     */
    private void handleResultUrl(String url) {
        Bundle values = Ut.parseUrl(url);

        String error = values.getString("error");
        String errorCode = values.getString("error_code");

        if (error == null && errorCode == null) {
            listener.onComplete(values);
        } else if (error != null && error.equals("access_denied")) {
            listener.onCancel();
        } else {
            if (errorCode == null) {
                errorCode = "1000";
            }

            if (this.showToastOnError) {
                if ("1100".equals(errorCode)) {
                    Toast.makeText(this.context, LanguageUtils.translate("第三方帳號已登錄，不能用於綁定."), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.context, error, Toast.LENGTH_SHORT).show();
                }
            } else {
                listener.onWelvarenException(new WelvarenException(
                        error, Integer.parseInt(errorCode)));
            }
        }

        // The listener is cleared once a result has been delivered.
        listener = null;
    }

}
