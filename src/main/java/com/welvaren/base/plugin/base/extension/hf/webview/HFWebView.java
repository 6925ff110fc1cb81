/*
 * A WebView set up for HF game pages, with JavaScript, DOM storage, media that plays without a
 * tap, and pages scaled to fit their viewport. release tears the view down for good.
 */
package com.welvaren.base.plugin.base.extension.hf.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * HF 小游戏的 WebView：开启 JS 与本地存储
 */
public class HFWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public HFWebView(Activity activity) {
        super(activity);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * Order matters: the interface is removed and loading stopped before the blank page loads, and
     * destroy comes last because the view may not be used after it.
     */
    public void release() {
        removeJavascriptInterface(HFGameFunc.JS_NAME);
        stopLoading();
        loadUrl("about:blank");
        removeAllViews();
        destroy();
    }
}
