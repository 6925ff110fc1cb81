/*
 * Hosts the third-party pay screen through an activity proxy. launch() logs the purchase, prepares
 * PayManager, stores the trade info in a static field and opens the SDK activity. onCreate then
 * builds a dimmed root with one main container and a view manager whose clear() also finishes the
 * activity, and starts the presenter with the stored info. This means launch must run before
 * onCreate. Back presses go to the presenter.
 */
package com.welvaren.base.plugin.base.pay.third.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.proxy.ActivityProxy;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.sdk.FnSdkUtils;

/**
 * 第三方支付
 */
public class ThirdPayActivity extends ActivityProxy implements PayPage {

    public static boolean wasLandscape = false;
    private static WelvarenTradeInfo tradeInfo;
    private PayViewManagerImpl viewManager;
    private PayViewPresenter viewPresenter;
    private Activity act;

    public ThirdPayActivity(Activity a) {
        super(a);
        act = a;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (act == null) {
            return;
        }
        RelativeLayout root = new RelativeLayout(act);
        RelativeLayout mainLayout = new RelativeLayout(act);

        // This reads the current configuration orientation. Any non-portrait value forces portrait
        // and lets the main layout fill the screen; portrait gives it 80% of the screen height,
        // pinned to the bottom. For example, 2000 px becomes 1600 px.
        int requestedOrientation = act.getResources().getConfiguration().orientation;
        if (requestedOrientation != Configuration.ORIENTATION_PORTRAIT) {
            wasLandscape = true;
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mainLayout.setLayoutParams(mainParams);
        } else {
            wasLandscape = false;
            DisplayMetrics metrics = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = (int) (metrics.heightPixels * 0.8);
            RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height);
            mainParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mainLayout.setLayoutParams(mainParams);
        }


        // Black at alpha 180 of 255 dims whatever lies behind the pay area.
        root.setBackgroundColor(Color.argb(180, 0, 0, 0));
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootParams);
        act.setContentView(root);
        root.addView(mainLayout);

        // The view manager must exist before the presenter, which keeps a reference to it.
        initViewManager(mainLayout);
        viewPresenter = new PayViewPresenter(this, viewManager);
        viewPresenter.startPay(act, tradeInfo);
    }

    public static void launch(Context context, WelvarenTradeInfo info) {
        // The context must be an Activity, or this cast throws.
        FnSdkUtils.logCustomEvent((Activity) context, "pay", "third_pay_launch", "product id = " + info.sku + ", callback = " + info.callbackInfo + "serverId = " + info.serverId);
        PayManager.getInstance().prepare(context, info);
        // onCreate reads this static value, so only the most recent launch's trade info is used.
        ThirdPayActivity.tradeInfo = info;
        Intent intent = new Intent();
        openSdkActivity(context, intent, "welvarenThirdPayActivity");
    }

    private void initViewManager(RelativeLayout container) {
        // Every teardown path, from close() or the presenter's exit, thus also finishes the
        // activity returned by getActivity().
        viewManager = new PayViewManagerImpl(act) {
            @Override
            public void clear() {
                super.clear();
                getActivity().finish();
            }
        };
        viewManager.setContainer(container);
    }

    @Override
    public boolean onBackPressed() {
        // The presenter always returns true, so the proxy never falls through to the default back
        // handling.
        return viewPresenter.handleBack(act);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
