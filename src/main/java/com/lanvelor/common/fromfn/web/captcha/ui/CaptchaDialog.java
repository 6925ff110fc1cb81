/*
 * Each show call runs one captcha round: it builds the dialog and layout, adds a
 * JavaScript-enabled WebView and loads param.url, while loadCount, pageLoaded and finished track
 * the round on the main thread. Reported load errors and the timer both lead to onLoadFailed,
 * which schedules another load or ends the round with onLoadErr. Every exit, whether close button,
 * page result or final load error, goes through finish, which drops pending work and dismisses,
 * and the finished flag then makes late callbacks do nothing. Calling show again replaces param,
 * listener and the WebView of the earlier round.
 */
package com.lanvelor.common.fromfn.web.captcha.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanvelor.common.fromfn.web.base.ui.Config;
import com.lanvelor.common.fromfn.web.captcha.CaptchaParam;
import com.lanvelor.common.fromfn.web.captcha.CaptchaResultListener;

/**
 * Dialog that runs a captcha page in a WebView. The page reports its result through the
 * JavaScript object "fnCaptcha": fnCaptcha.onResult(code, verifyId, verifyData), code 0 meaning
 * passed. A page that fails to load is loaded again after reLoadTime, up to allLoadCount loads in
 * all, then onLoadErr is reported. Subclasses may replace the layout (initView, which must set
 * mLayoutContent) and the load timeout (initTimer).
 */
public class CaptchaDialog {

    /**
     * Default card size in dp, converted with Config.dpiToPx in initView.
     */
    public static final float FRAME_WIDTH_LANDSCAPE = 360f;
    public static final float FRAME_HEIGHT_LANDSCAPE = 300f;
    public static final float BTN_CLOSE_SIZE = 16f;
    public static final float FRAME_PADDING_LEFT = 20f;

    protected Dialog mDiaLog;
    protected View btnClose;
    protected View btnRefresh;
    protected ViewGroup mLayoutContent;

    /**
     * Main-looper handler: timers, reloads and bridge results all run on the UI thread, where the
     * WebView is used.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private CaptchaParam param;
    private CaptchaResultListener listener;
    /**
     * Loads started in the current round; compared with allLoadCount and captured by each timer.
     */
    private int loadCount;
    private boolean pageLoaded;
    /**
     * Set by finish; while true, loads, failures and page results are ignored until the next show
     * resets it.
     */
    private boolean finished;

    protected View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnClose) {
                // The round ends before onVerifyCancel, so a page result arriving later is
                // dropped.
                finish();
                if (listener != null) {
                    listener.onVerifyCancel();
                }
            } else if (v == btnRefresh) {
                // Refresh starts a new round with a full allLoadCount attempts.
                loadCount = 0;
                load();
            }
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void show(Context context, CaptchaParam param, CaptchaResultListener listener) {
        this.param = param;
        this.listener = listener;
        loadCount = 0;
        finished = false;
        // Created before initView because the default layout calls setContentView on it.
        mDiaLog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        // Not cancelable, so the back key cannot close the dialog without one of the listener
        // callbacks.
        mDiaLog.setCancelable(false);
        initView(context);
        // A custom layout may leave btnClose null, in which case there is no close button to hide
        // or show.
        if (btnClose != null) {
            btnClose.setVisibility(param.showCloseBtn ? View.VISIBLE : View.GONE);
        }
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Only methods of Bridge marked @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new Bridge(), "fnCaptcha");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Once set, the timer for this load does nothing.
                pageLoaded = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A reported error is handled the same way as a timeout.
                onLoadFailed();
            }
        });
        mLayoutContent.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDiaLog.show();
        load();
    }

    /** Default layout: a white card with close and refresh buttons above the page. */
    public void initView(Context context) {
        Config.init(context);
        FrameLayout root = new FrameLayout(context);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        // The card is 360 by 300 dp capped to the screen: at density 2 the width is 720 px, or 600
        // px on a screen 600 px wide.
        root.addView(card, new FrameLayout.LayoutParams(Math.min(Config.dpiToPx(FRAME_WIDTH_LANDSCAPE), Config.screenWidth),
                Math.min(Config.dpiToPx(FRAME_HEIGHT_LANDSCAPE), Config.screenHeight), Gravity.CENTER));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.END);
        card.addView(bar);
        Button refresh = new Button(context);
        refresh.setText("\u21bb");
        refresh.setOnClickListener(onClick);
        btnRefresh = refresh;
        bar.addView(refresh);
        Button close = new Button(context);
        close.setText("\u00d7");
        close.setOnClickListener(onClick);
        btnClose = close;
        bar.addView(close);
        FrameLayout content = new FrameLayout(context);
        // Height 0 with weight 1 lets the page take the card's space below the button bar.
        card.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mLayoutContent = content;
        mDiaLog.setContentView(root);
    }

    /** Default timeout: a load that has not finished after reLoadTime counts as failed. */
    public void initTimer() {
        // Records which load this timer belongs to; a newer load changes loadCount and silences
        // it.
        final int load = loadCount;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With reLoadTime 5000, a page still loading at 5 s counts as failed; the retry
                // waits another 5 s, so the next load starts at 10 s.
                if (!finished && !pageLoaded && load == loadCount) {
                    onLoadFailed();
                }
            }
        }, param.reLoadTime);
    }

    private void load() {
        if (finished) {
            return;
        }
        // Counted before loading so the timer and onLoadFailed see this attempt.
        loadCount++;
        pageLoaded = false;
        webView.loadUrl(param.url);
        initTimer();
    }

    private void onLoadFailed() {
        if (finished) {
            return;
        }
        // With allLoadCount 3, the first and second failures schedule another load and the third
        // reports onLoadErr; with allLoadCount 0 or 1 the first failure ends the round.
        if (loadCount < param.allLoadCount) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    load();
                }
            }, param.reLoadTime);
        } else {
            // finish runs before the listener, so anything the listener triggers sees the round as
            // over.
            finish();
            if (listener != null) {
                listener.onLoadErr();
            }
        }
    }

    private void finish() {
        finished = true;
        // Drops pending timers and reloads, and also bridge results already queued, since they
        // share this handler.
        handler.removeCallbacksAndMessages(null);
        if (mDiaLog != null && mDiaLog.isShowing()) {
            mDiaLog.dismiss();
        }
    }

    private class Bridge {
        @JavascriptInterface
        public void onResult(final int code, final String verifyId, final String verifyData) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (finished) {
                        return;
                    }
                    // A pass always closes the dialog; a failed check closes it only with
                    // autoClose, otherwise the page stays open and each later result is reported
                    // too.
                    if (code == 0 || param.autoClose) {
                        finish();
                    }
                    if (listener == null) {
                        return;
                    }
                    if (code == 0) {
                        // verifyId goes in the verifyTimes slot and verifyData in paramJson;
                        // userName and errStr are empty.
                        listener.onVerifySucc(code, verifyId, verifyData, "", "");
                    } else {
                        listener.onVerifyFail(code, verifyId, verifyData);
                    }
                }
            });
        }
    }
}
