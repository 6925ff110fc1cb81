/*
 * Connects an HFWebView to HFGameManager's callback. The constructor registers HFGameFunc on the
 * view, and the page lifecycle methods report load start, load finish and main-frame errors. Calls
 * into the page and the closing step are posted to the view so they run on its thread. Each client
 * is tied to the one view given at construction.
 */
package com.welvaren.base.plugin.base.extension.hf.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvaren.base.plugin.base.extension.hf.HFGameManager;
import com.welvaren.utils.Ut;

/**
 * 页面加载开始、完成、出错转给 HFGameManager 的回调，并注册 JS 接口 HFGameFunc；
 * doJavaCallJsFunc 调用页面的 JS 函数。
 */
public class HFWebViewClient extends WebViewClient {
    private final HFWebView webView;

    public HFWebViewClient(HFWebView webView) {
        this.webView = webView;
        // Creating the client is what exposes fnHFGame to pages in this view.
        webView.addJavascriptInterface(new HFGameFunc(this), HFGameFunc.JS_NAME);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (HFGameManager.getCallback() != null) {
            HFGameManager.getCallback().onResLoadStart(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (HFGameManager.getCallback() != null) {
            HFGameManager.getCallback().onResLoadFinish(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only main-frame failures are reported, so a failed image or script inside the page is
        // not a load error. The code and description are sent as strings; -2 becomes "-2".
        if (request.isForMainFrame() && HFGameManager.getCallback() != null) {
            HFGameManager.getCallback().onResLoadError(String.valueOf(error.getErrorCode()), String.valueOf(error.getDescription()));
        }
    }

    public void onClose() {
        Ut.logBaseI("HFWebViewClient", "hf game closed");
    }

    /**
     * Calls funcName with one string argument on the view's thread. Backslashes are escaped first
     * so the later escapes are not doubled. For example, arg a'b becomes a\'b, giving
     * javascript:f('a\'b'), and a null arg calls f(''). funcName is inserted as given.
     */
    public void doJavaCallJsFunc(final String funcName, final String arg) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                String escaped = arg == null ? "" : arg.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
                webView.evaluateJavascript("javascript:" + funcName + "('" + escaped + "')", null);
            }
        });
    }

    /**
     * HFGameFunc calls this on the bridge thread; posting moves onClose onto the view's thread.
     */
    void close() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                onClose();
            }
        });
    }
}
