/*
 * IronSource rewarded video singleton. init reads the app key. initAdvertise, skipped unless
 * isUse, registers one rewarded-video listener and then initializes IronSource.
 * showRewardedVideoAd stores the caller's listener in showListener and shows the ad. The first
 * rewarded, closed or show-failed event hands its result to that listener and clears it, so later
 * events of the same show are dropped. Only one show is tracked at a time.
 */
package com.welvaren.third.ironsource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.welvaren.third.base.ThirdEntryBase;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.utils.Ut;

import java.util.Collections;

/**
 * IronSource rewarded video; the app key comes from the meta-data com.welvaren.ironsource.appkey.
 * Each show is answered once: 0 rewarded (placementId, placementName, rewardName, rewardAmount),
 * 1 failed, 2 closed without reward.
 */
public class IronsourceEntry extends ThirdEntryBase {
    private static final String TAG = "IronsourceEntry";
    private static IronsourceEntry instance;

    /**
     * Null until init runs; initAdvertise passes it to IronSource as is.
     */
    private String appKey;
    /**
     * Set per show and cleared by answer when the first SDK event arrives.
     */
    private volatile PayListener showListener;

    public static IronsourceEntry getInstance() {
        if (instance == null) {
            synchronized (IronsourceEntry.class) {
                if (instance == null) {
                    instance = new IronsourceEntry();
                }
            }
        }
        return instance;
    }

    private IronsourceEntry() {
    }

    @Override
    public void init(Context context) {
        appKey = Ut.getMetaDataString(context, "com.welvaren.ironsource.appkey");
    }

    public void initAdvertise(Activity activity) {
        if (!isUse()) {
            return;
        }
        // The listener is installed before IronSource.init so no event arrives without it.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                ThirdSdkResult result = new ThirdSdkResult();
                result.put("placementId", String.valueOf(placement.getPlacementId()));
                result.put("placementName", placement.getPlacementName());
                result.put("rewardName", placement.getRewardName());
                result.put("rewardAmount", String.valueOf(placement.getRewardAmount()));
                // Whichever of reward and close arrives first wins: reward first gives 0 and the
                // later close finds no listener; close first gives 2 and the reward is not
                // reported.
                answer(0, "rewarded", result);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                answer(2, "closed without reward", null);
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                answer(1, error.getErrorCode() + ":" + error.getErrorMessage(), null);
            }
        });
        IronSource.init(activity, appKey);
        Ut.logCommonI(TAG, "ironsource 初始化");
    }

    public void showRewardedVideoAd(String placementName, String customParams, PayListener listener) {
        if (!isUse()) {
            if (listener != null) {
                listener.onCallback(1, "ironsource is not used", null);
            }
            return;
        }
        // Replaces any listener still waiting, which then never gets a callback.
        showListener = listener;
        // Server parameters are only set when customParams is non-empty.
        if (!Ut.isStringEmpty(customParams)) {
            IronSource.setRewardedVideoServerParameters(Collections.singletonMap("custom", customParams));
        }
        IronSource.showRewardedVideo(placementName);
    }

    public boolean isRewardedVideoAvailable() {
        // False when the SDK is off, without asking IronSource.
        return isUse() && IronSource.isRewardedVideoAvailable();
    }

    private void answer(int code, String msg, ThirdSdkResult result) {
        // Reads then clears the listener so each show is answered at most once.
        PayListener listener = showListener;
        showListener = null;
        if (listener != null) {
            listener.onCallback(code, msg, result);
        }
    }

    private boolean isUse() {
        return sdkInfo != null && sdkInfo.useSdk && hasLibs();
    }

    @Override
    public boolean hasLibs() {
        try {
            Class.forName("com.ironsource.mediationsdk.IronSource");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, PayListener listener) {
    }

    @Override
    public void release() {
    }
}
