/*
 * Shows a web game full screen inside the SDK's activity proxy. start puts the address and
 * orientation flag into static fields and opens the proxied activity. onCreate reads them back to
 * set orientation, build the web view with its bridge client, and load the page behind a loading
 * dialog. A second back press within two seconds is passed to the page through the bridge instead
 * of closing the screen. The page closes the screen through the bridge's close hook.
 */
package com.welvaren.base.plugin.base.extension.hf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.welvaren.base.plugin.base.extension.hf.webview.HFWebView;
import com.welvaren.base.plugin.base.extension.hf.webview.HFWebViewClient;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.proxy.ActivityProxy;
import com.welvaren.utils.Ut;

public class HFWebViewActivity extends ActivityProxy {

    /**
     * Static so start can hand them to onCreate without Intent extras. A later start overwrites
     * them.
     */
    private static String url;
    private static String orientation = "3";
    /**
     * Time of the previous back press in milliseconds, or 0 for none. onCreate resets it so a
     * press from an earlier screen does not count.
     */
    private static long lastBackPressTime = 0;

    HFWebViewClient jsBridge;

    private HFWebView webView;
    private ProgressDialog loadingDialog;

    public static void start(Activity activity, String url, String orientation) {
        // With a null activity or empty address nothing opens, and no callback is made from here.
        if (activity == null || Ut.isStringEmpty(url)) {
            return;
        }
        HFWebViewActivity.url = url;
        HFWebViewActivity.orientation = orientation;
        openSdkActivity(activity, new Intent(), "HFWebViewActivity");
    }

    public HFWebViewActivity(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastBackPressTime = 0;

        // Any other value, including null, leaves the requested orientation unchanged.
        if ("1".equals(orientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else if ("2".equals(orientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        } else if ("3".equals(orientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        if (loadingDialog == null) { // 初始化加载框
            loadingDialog = createLoadingDialog();
        }
        webView = new HFWebView(getActivity());
        jsBridge = new HFWebViewClient(webView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The dialog is dismissed once the page starts loading, not when it finishes.
                hideLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onClose() {
                super.onClose();
                // Releasing the web view and finishing the activity is triggered only from the
                // page side, since back presses never finish this screen.
                closeWebView();
            }
        };
        webView.setWebViewClient(jsBridge);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        getActivity().setContentView(webView, layoutParams);

        if (!Ut.isStringEmpty(url)) {
            webView.loadUrl(url);
            showLoading();
        }
    }

    @Override
    public boolean onBackPressed() {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastBackPressTime;
        // The first press fails this test, because a stored 0 makes diff the whole clock value.
        // Presses at 10,000 and 11,500 ms give a diff of 1,500, so the page's fn_onBackPress is
        // called. diff > 0 rejects a clock that went backwards.
        if (diff > 0 && diff <= 2000L) {
            if (jsBridge != null) {
                jsBridge.doJavaCallJsFunc("fn_onBackPress", "");
            }
            lastBackPressTime = 0;
        }
        lastBackPressTime = currentTime;
        // Returning true means the back key never closes the screen by itself.
        return true;  
    }

    private void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private ProgressDialog createLoadingDialog() {
        ProgressDialog progressDialog = new ProgressDialog(this.getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(LanguageUtils.translate("載入中..."));
        // Being cancelable, the dialog can be dismissed with back while the page loads.
        progressDialog.setCancelable(true);

        return progressDialog;
    }

    private void closeWebView() {
        // webView is set to null after release, so a repeated close does not release it twice.
        if (webView != null) {
            webView.release();
            webView = null;
        }

        getActivity().finish();
    }
}
