/*
 * Shows a payment page inside a popup: a title bar with a close button sits above a WebView, with
 * a thin progress bar just under the title bar. Callers construct it, optionally set a listener,
 * result callback and close mode, then call loadPage, loadPayPage or loadPageWithBridge.
 * loadPayPage either loads the URL directly or first POSTs request parameters and renders the HTML
 * that comes back. PayWebViewClient routes navigations: sms links and non-web schemes go to
 * outside apps, and a result page URL is parsed into a JSONObject for the ResultCallback.
 * PayChromeClient drives the progress bar, sets the pageFinished flag that the close button
 * checks, and opens child windows as an overlay WebView.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayActivity;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.report.ReportManager;
import com.welvaren.utils.sdk.request.RequestParams;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;

import java.net.URISyntaxException;

import org.json.JSONObject;

/**
 * 付款界面，使用webview进行加载
 */
public class PayWebView extends PopupView {

    /**
     * Main WebView, created by initWebViews during construction, so it is non-null once the
     * constructor returns.
     */
    private WebView webView;

    /**
     * Horizontal bar that PayChromeClient shows while loading and hides when progress reaches 100.
     */
    private ProgressBar progressBar;

    private TextView titleView;

    /**
     * Scratch layout params, reassigned for each child view in turn (onCreateWindow included);
     * each value is used before the next assignment.
     */
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Told with code 101 and empty params on every click handled by closeClickListener.
     */
    private SsjjHaiWaiListener listener;


    /**
     * Context from the constructor, kept for starting sms and download activities and for building
     * the popup window's WebView.
     */
    private Context context2;

    //关闭按钮的功能模式，不同的充值方式，行为不同。默认为0
    private int closeMode=0;

    /**
     * Set true the first time any page reports progress 100 and never reset; in close mode 0 it
     * picks confirmation over an immediate close.
     */
    private boolean pageFinished=false;

    /**
     * Receives the query parameters of the payment result page from PayWebViewClient.
     */
    private ResultCallback resultCallback;

    /**
     * Only the most recent child window is held; its own chrome client removes it from bodyLayout
     * when the page closes the window.
     */
    private WebView popupWebView;

    private ImageView closeButton;

    /** 关闭按钮按钮点击事件 */
    private final View.OnClickListener closeClickListener = new View.OnClickListener() {

        // Loading is stopped before closing so the page does no more work after the popup goes.
        // Close modes other than 0 and 1 close nothing, but the listener below is still called.
        @Override
        public void onClick(View v) {
            if (v == closeButton) {
                if (webView != null) {
                    webView.stopLoading();
                }
                // Example: mode 0 with a page already at 100% asks host.confirmClose; mode 0 while
                // still loading closes at once; mode 1 always closes at once.
                if(closeMode==0) {
                    if (pageFinished) {
                        host.confirmClose();
                    } else {
                        host.close();
                    }
                }else if(closeMode==1){
                    host.close();
                }
            }
            if (listener != null) {
                listener.onCallback(101, "close webview", new SsjjHaiWaiParams());
            }
        }
    };

    /**
     * context2 is stored before the views are built so the clients created in initWebViews have a
     * context for starting activities.
     */
    public PayWebView(Context context) {
        super(context);
        this.context2=context;
        initTitleBar(context);
        initWebViews(context);
    }

    public void setListener(SsjjHaiWaiListener listener) {
        this.listener = listener;
    }

    /**
     * Landscape uses a plain white full-screen body; portrait uses white with 16dp rounded top
     * corners and square bottom corners.
     */
    @Override
    protected RelativeLayout createBodyLayout(Context context) {
        RelativeLayout bodyLayout = new RelativeLayout(context);
        bodyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if(ThirdPayActivity.wasLandscape){//横屏 充值窗口为全屏
            bodyLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }else{
            ViewStyles.setCornerRadiiBackground(bodyLayout, "#FFFFFFFF", DimenUtils.dp2px(context, 16), DimenUtils.dp2px(context, 16), 0, 0);
        }
        return bodyLayout;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * 0 (the default) confirms before closing once a page has loaded; 1 always closes directly;
     * any other value makes the close button only notify the listener.
     */
    public void setCloseMode(int mode){
        this.closeMode=mode;
    }

    @Override
    protected void onInitView(Context context) {
    }

    @Override
    public void onReady() {
    }

    /**
     * Builds a 48dp bar pinned to the top. Its id 10801 is what the WebView, the progress bar and
     * popup windows use in their BELOW rules.
     */
    private void initTitleBar(Context context) {
        RelativeLayout titleBar = new RelativeLayout(context);
        titleBar.setId(10801);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(context, 48));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleBar.setLayoutParams(layoutParams);
        bodyLayout.addView(titleBar);

        // 关闭按钮
        closeButton = new ImageView(context);
        closeButton.setOnClickListener(closeClickListener);
        closeButton.setImageDrawable(ResourceUtils.getDrawable("ic_close.png"));
        // Close icon is 12dp square, vertically centred, 24dp from the left edge; the title is
        // centred in the same bar.
        layoutParams = new RelativeLayout.LayoutParams(DimenUtils.dp2px(context, 12), DimenUtils.dp2px(context, 12));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = DimenUtils.dp2px(context, 24);
        closeButton.setLayoutParams(layoutParams);
        titleBar.addView(closeButton);

        // 标题
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleView, layoutParams);
    }

    /**
     * JavaScript and DOM storage are on, and script-opened windows are allowed, so window.open can
     * reach PayChromeClient.onCreateWindow when loadPayPage enables multiple windows.
     */
    private void initWebViews(Context context) {
        webView = new WebView(context);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setNeedInitialFocus(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.setWebViewClient(new PayWebViewClient());

        webView.setWebChromeClient(new PayChromeClient());
        webView.setDownloadListener(new PayDownloadListener());

        // Height 0 with BELOW the title bar plus ALIGN_PARENT_BOTTOM stretches the WebView from
        // under the title bar to the bottom edge.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.addRule(RelativeLayout.BELOW, 10801);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        webView.setLayoutParams(layoutParams);
        bodyLayout.addView(webView);

        // 10 raw pixels tall, also below the title bar. Being added after the WebView, it is drawn
        // over the top edge of the page.
        progressBar = new ProgressBar(context, null,android.R.attr.progressBarStyleHorizontal);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10);
        layoutParams.addRule(RelativeLayout.BELOW, 10801);
        progressBar.setLayoutParams(layoutParams);
        bodyLayout.addView(progressBar);

    }

    /**
     * Sets the title, clears every cookie, chooses multi-window support, then loads. A null
     * requestParam means a plain loadUrl; otherwise the parameters are POSTed and the response
     * decides what is shown. title must be non-null, since equalsIgnoreCase is called on it.
     */
    public void loadPayPage(Context context, String url, String title,final RequestParams requestParam) {
        Ut.logBaseI("PayWebView", "title = " + title + "，url = " + url);
        if (titleView != null) titleView.setText(title);

        // Third-party cookies are only configurable from API 21, so older devices keep the
        // default.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // Every cookie is wiped before each load. API 22+ removes them asynchronously and flushes;
        // older devices run the removal between a CookieSyncManager start and sync so it is
        // persisted.
        if (android.os.Build.VERSION.SDK_INT >= 22) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }

        if (webView != null) {

            // Multiple windows are turned on only when the title equals "dana" ignoring case; with
            // it off, script-opened windows do not go through onCreateWindow.
            if(title.equalsIgnoreCase("dana")) {
                webView.getSettings().setSupportMultipleWindows(true);
            }else{
                webView.getSettings().setSupportMultipleWindows(false);
            }
            if(webView==null)
                return;
            if(requestParam==null) {
                webView.loadUrl(url);
            }else{
                // The POST carries body params, query params and the builder's common params; the
                // URL is the same one loadUrl would have used.
                HttpRequest httpRequest=new HttpRequest.HttpRequestBuilder()
                        .url(url)
                        .method(HttpRequest.Method.POST)
                        .params(requestParam.getParams())
                        .queryParams(requestParam.getQueryParams())
                        .withCommonParams(true)
                        .build();
                HttpHelper.getInstance().execute(httpRequest,new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // Responses that are not successful are ignored here: the popup stays open
                        // and nothing is reported.
                        if(response.isSuccess()){
                            final String content=response.getBody();
                            //如果内容是HTML页面
                            if(Ut.isHtml(content)){
                                // Posting to the WebView keeps loadDataWithBaseURL on its UI
                                // thread, whatever thread delivers this callback.
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // HTML is rendered from the string as UTF-8 text/html with
                                        // an empty base URL.
                                        webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", null);
                                    }
                                });
                            }else{
                                // A non-HTML body is treated as a structured result: the popup is
                                // closed first, then parsed. Failures and exceptions log, toast
                                // the message and report code 104018 with the request.
                                host.close();
                                ResponseParser.parseNestedObject(content, new ResponseParser.ResultCallback() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        onResult((JSONObject) result);
                                    }

                                    @Override
                                    public void onFailed(String msg, JSONObject jobj) {
                                        Ut.logBaseE("result=" + msg);
                                        if (msg != null) {
                                            Ut.toastMsg(context, msg);
                                        }
                                        ReportManager.getInstance().report(104018,msg,httpRequest);
                                    }

                                    @Override
                                    public void onException(Exception e) {
                                        Ut.logBaseE("result=" + e);
                                        Ut.toastMsg(context, e.getMessage());
                                        ReportManager.getInstance().report(104018,e.getMessage(),httpRequest);
                                    }

                                    public void onResult(JSONObject data) {

                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpError httpError) {
                        // A transport failure closes the popup, toasts the error text and logs the
                        // error.
                        host.close();
                        Ut.toastMsg(context, httpError.getMessage());
                        Ut.logBaseException(httpError);
                    }
                });
            }
        }
    }

    /**
     * Plain load with no request params, so the cookie clearing and the "dana" window rule in
     * loadPayPage still apply.
     */
    public void loadPage(Context context, String url, String title) {
        loadPayPage(context, url, title,null);
    }

    /**
     * Unlike loadPayPage, cookies and multi-window support are left unchanged. The bridge object
     * is exposed to page scripts under the name "Android", and any exception from loading or
     * registering is only logged.
     */
    public void loadPageWithBridge(Context context, String url, String title, Object bridge) {
        if (titleView != null) titleView.setText(title);

        if (webView != null) {
            try {
                webView.loadUrl(url);
                webView.addJavascriptInterface(bridge, "Android");
            } catch (Exception e) {
                Ut.logBaseException("PayWebView", e);
            }
        }
    }

    /**
     * 解析URL中的参数
     */
    private JSONObject parseQuery(String url) {
        // Without "?", indexOf returns -1, so the whole string is parsed as the query. Example:
        // "r?x=1&y&z=2=3" gives {"x":"1","y":""}, and "z=2=3" splits into three parts and is
        // dropped. A repeated key keeps its last value, and any exception (null url included)
        // returns an empty object.
        try {
            int startIndex = url.indexOf("?");
            String query = url.substring(startIndex + 1);
            String[] params = query.split("&");
            JSONObject result = new JSONObject();
            for (String item : params) {
                String[] entry = item.split("=");
                if (entry.length == 1) {
                    result.put(entry[0], "");
                } else if (entry.length == 2) {
                    result.put(entry[0], entry[1]);
                }
            }
            return result;
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
        return new JSONObject();
    }

    /**
     * Checks run in a fixed order: sms links, the finish marker, specific hosts, other http(s),
     * then every other scheme as an intent. Moving the http(s) check earlier would stop the
     * host-specific branches from running.
     */
    private class PayWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Ut.logBaseI("PayWebView", "url = " + url);

            // Example: "sms:123?body=hi%20there" decodes to "sms:123?body=hi there", giving phone
            // "123" and body "hi there". The body is everything after the first "=", so a URL with
            // no "=" puts the whole decoded URL in the body.
            if (url.startsWith("sms")) {
                String url2 = Uri.decode(url);
                int queryIndex = url2.indexOf("?");
                String phone = url2.substring(url2.indexOf(":") + 1, queryIndex >= 0 ? queryIndex : url2.length());
                String sms = url2.substring(url2.indexOf("=") + 1, url2.length());
                Uri smsToUri = Uri.parse("smsto:" + phone);
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", sms);
                if (context2 != null)
                    context2.startActivity(intent);
                // Returns true even without context2, so the WebView never tries to navigate to
                // the sms URL itself.
                return true;
            }



            // The finish marker is swallowed and the current page stays as it is.
            if(url.equals("welvaren://finish_web_pay")){
                return true;
            }

            // This host prefix is opened in an outside app. If startActivity throws, the code
            // falls through to the http(s) check below and the URL loads in the WebView instead.
            if (url.startsWith("https://web-pay.line.me")) {
                try{
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    view.getContext().startActivity(i);
                    return true;
                } catch (Exception e) {
                    Ut.logBaseException(e);
                }
            } else if(url.contains("https://play.google.com/store/apps/details?id=")){
                try{
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    view.getContext().startActivity(i);
                } catch (Exception e) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }else if(url.startsWith("https://pc.paycenter.example/res/en/pay/payResult.html")){
                Ut.logBaseI("PayWebView", "充值完成，回调结果并关闭充值界面");
                if (resultCallback != null) {
                    url = Ut.urlDecode(url);
                    JSONObject result = parseQuery(url);
                    resultCallback.onResult(result);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Every other http(s) URL loads in this WebView.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // 其他协议（如intent://）交给对应的应用处理，找不到时加载备用地址
            Context context = view.getContext();
            Intent intent = null;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent == null) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);

                // Stops the current load before the intent is handed off.
                view.stopLoading();

                PackageManager packageManager = context.getPackageManager();
                ResolveInfo info = packageManager.resolveActivity(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (info != null) {
                    context.startActivity(intent);
                } else {
                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    if (fallbackUrl != null && (fallbackUrl.startsWith("http://") || fallbackUrl.startsWith("https://"))) {
                        view.loadUrl(fallbackUrl);
                    }
                }
                return true;
            } catch (URISyntaxException e) {
                Log.e("PayWebView", "Can't resolve intent://", e);
                return true;
            }
        }
    }

    private class PayChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // pageFinished is set at 100 and never cleared, so a later page that is still loading
            // keeps the confirm-before-close behaviour.
            if(newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                pageFinished=true;
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            Ut.logBaseI("PayWebView", "加载进度：" + newProgress);
            // The bar is updated on every callback, including the final 100 just before it is
            // hidden.
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Ut.logBaseI("PayWebView", consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
            return super.onConsoleMessage(consoleMessage);
        }

        //处理新窗口的创建
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            // Accepts a new window by creating an overlay WebView with its own settings, laid out
            // like the main one below the title bar and added last so it covers the main page.
            Ut.logBaseI("PayWebView", "创建新窗口...");
            popupWebView = new WebView(context2);

            CookieManager.getInstance().setAcceptCookie(true);

            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.getSettings().setLoadWithOverviewMode(true);
            popupWebView.getSettings().setLoadsImagesAutomatically(true);
            popupWebView.getSettings().setDomStorageEnabled(true);
            popupWebView.getSettings().setBuiltInZoomControls(true);
            popupWebView.getSettings().setUseWideViewPort(true);
            // Overwrites the shared layoutParams field; this popup's rules are the same as the
            // main WebView's.
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            layoutParams.addRule(RelativeLayout.BELOW, 10801);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            bodyLayout.addView(popupWebView, layoutParams);

            // The WebViewTransport in resultMsg.obj takes the new view, and sendToTarget completes
            // the window creation so the opener's request loads in popupWebView.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            resultMsg.sendToTarget();

            // Non-web schemes go through the same intent resolution as the main client. An
            // unparseable URI or a null intent falls through to loadUrl in this popup, and every
            // http(s) URL loads here as well.
            popupWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        try {
                            Context context = view.getContext();
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            if (intent != null) {
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                view.stopLoading();
                                PackageManager packageManager = context.getPackageManager();
                                ResolveInfo info = packageManager.resolveActivity(intent,
                                        PackageManager.MATCH_DEFAULT_ONLY);
                                if (info != null) {
                                    context.startActivity(intent);
                                } else {
                                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                    if (fallbackUrl != null && (fallbackUrl.startsWith("http://") || fallbackUrl.startsWith("https://"))) {
                                        view.loadUrl(fallbackUrl);
                                    }
                                }
                                return true;
                            }
                        } catch (URISyntaxException e) {
                            Ut.logBaseE("PayWebView", "Can't resolve intent://");
                            Ut.logBaseException("PayWebView", e);
                        }
                    }
                    view.loadUrl(url);
                    return true;
                }
            });

            // When the page closes its window, the current popupWebView is removed from the layout
            // and the main page shows again.
            popupWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onCloseWindow(WebView window) {
                    super.onCloseWindow(window);
                    if (popupWebView != null) {
                        bodyLayout.removeView(popupWebView);
                    }
                }
            });

            return true;
        }
    }

    /**
     * Downloads are not saved by the WebView; the URL is passed to an outside ACTION_VIEW activity
     * through context2.
     */
    private class PayDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (context2 != null)
                context2.startActivity(intent);
        }
    }

    /**
     * Implemented by the caller; it receives the result page's query parameters as string values
     * from parseQuery.
     */
    public interface ResultCallback {

        void onResult(JSONObject result);

    }

}
