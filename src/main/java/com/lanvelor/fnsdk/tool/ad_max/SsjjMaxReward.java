/*
 * Wraps one AppLovin MAX rewarded ad: the constructor obtains the instance, setListener attaches
 * callbacks, loadAd marks the object as loading and requests an ad, and showAd plays it with or
 * without a placement name. The loading flag is read and written under the object's lock, so
 * callbacks on other threads can reset it through setLoadingState.
 */
package com.lanvelor.fnsdk.tool.ad_max;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.lanvelor.fnsdk.core.LogUtil;

class SsjjMaxReward {

    public MaxRewardedAd Ad;
    private boolean isLoading;

    MaxRewardedAdListener rewardListener;

    SsjjMaxReward(Activity activity, String id) {
        Ad = MaxRewardedAd.getInstance(id, activity);
    }

    public void setListener(final MaxRewardedAdListener listener) {
        // A null listener is ignored, so the previously set one stays active.
        if (listener == null) return;
        rewardListener = listener;
        Ad.setListener(listener);
    }

    public boolean isReady() {
        return Ad != null && Ad.isReady();
    }

    public void loadAd() {
        if (Ad == null) return;
        setLoadingState(true);
        Ad.loadAd();
    }

    public void showAd(String placementId) {
        LogUtil.i("展示广告：" + placementId);
        if (Ad == null) return;
        if (TextUtils.isEmpty(placementId)) {
            Ad.showAd();
        } else {
            Ad.showAd(placementId);
        }
    }

    public synchronized boolean isLoading() {
        return isLoading;
    }

    public synchronized void setLoadingState(boolean isLoading) {
        this.isLoading = isLoading;
    }
}
