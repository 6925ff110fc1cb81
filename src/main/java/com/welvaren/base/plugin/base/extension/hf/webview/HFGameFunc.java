/*
 * Bridges the game page's JavaScript to native code. Each annotated method passes its argument to
 * the callback HFGameManager holds at that moment, fetched again on every call, so a callback set
 * or cleared later takes effect. These calls arrive on the WebView's JavaScript bridge thread, not
 * the UI thread. The quit and exit methods notify the callback first, then ask the owning
 * HFWebViewClient to close, which posts the work to the view's thread.
 */
package com.welvaren.base.plugin.base.extension.hf.webview;

import android.webkit.JavascriptInterface;

import com.welvaren.base.plugin.base.extension.hf.HFGameManager;

/**
 * 注入 HF 小游戏页面的 JS 接口（window.fnHFGame），把页面事件转给 HFGameManager 的回调；
 * 退出游戏（onQuitGame、onGameExit）时关闭页面。
 */
public class HFGameFunc {
    /**
     * The page sees this object under this name, and HFWebView.release removes the interface by
     * the same name.
     */
    public static final String JS_NAME = "fnHFGame";

    /**
     * Events of a running HF game. The resource-load methods are fed by HFWebViewClient, and the
     * page reaches the others through this class.
     */
    public interface HFGameCallback {
        void onResLoadStart(String message);

        void onResLoadFinish(String message);

        void onResLoadError(String errorCode, String errorMsg);

        void onLogData(String data);

        void onEnterGame(String hfGameRoleId);

        void onStopGame(String message);

        void onQuitGame(String message);

        void onGameError(String message);

        void onGameExit(String rawContent);

        void onOpenFailed(String message);
    }

    private final HFWebViewClient client;

    /**
     * Package-private, so HFWebViewClient creates it and registers it with itself.
     */
    HFGameFunc(HFWebViewClient client) {
        this.client = client;
    }

    /**
     * Only methods carrying this annotation can be called from the page.
     */
    @JavascriptInterface
    public void onLogData(String data) {
        if (HFGameManager.getCallback() != null) {
            HFGameManager.getCallback().onLogData(data);
        }
    }

    @JavascriptInterface
    public void onEnterGame(String hfGameRoleId) {
        if (HFGameManager.getCallback() != null) {
            HFGameManager.getCallback().onEnterGame(hfGameRoleId);
        }
    }

    @JavascriptInterface
    public void onStopGame(String message) {
        if (HFGameManager.getCallback() != null) {
            HFGameManager.getCallback().onStopGame(message);
        }
    }

    /**
     * The callback is told first, then close posts the closing step to the view instead of running
     * it on the bridge thread.
     */
    @JavascriptInterface
    public void onQuitGame(String message) {
        if (HFGameManager.getCallback() != null) {
            HFGameManager.getCallback().onQuitGame(message);
        }
        client.close();
    }

    @JavascriptInterface
    public void onGameError(String message) {
        if (HFGameManager.getCallback() != null) {
            HFGameManager.getCallback().onGameError(message);
        }
    }

    @JavascriptInterface
    public void onGameExit(String rawContent) {
        if (HFGameManager.getCallback() != null) {
            HFGameManager.getCallback().onGameExit(rawContent);
        }
        client.close();
    }
}
