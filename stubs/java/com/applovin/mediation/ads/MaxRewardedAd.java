// Stand-in for AppLovin MAX's MaxRewardedAd: one per ad unit; a load is filled only after a test calls setFill(true),
// otherwise it fails with NO_FILL. Callbacks arrive on the main thread, like the real SDK's.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> sAds = new HashMap<>();
    private static volatile boolean sFill;

    private final String mAdUnitId;
    private MaxRewardedAdListener mListener;
    private boolean mReady;
    /** Placement of the last shown ad, for tests. */
    public String lastPlacement;

    private MaxRewardedAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /** Test hook: whether the next loads are filled. */
    public static void setFill(boolean fill) {
        sFill = fill;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = sAds.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            sAds.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        mListener = listener;
    }

    public boolean isReady() {
        return mReady;
    }

    public void loadAd() {
        final boolean fill = sFill;
        post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    mReady = true;
                    mListener.onAdLoaded(ad());
                } else {
                    MaxAdWaterfallInfo waterfall = new MaxAdWaterfallInfo(Collections.<MaxNetworkResponseInfo>emptyList());
                    mListener.onAdLoadFailed(mAdUnitId, new MaxError(MaxError.NO_FILL, "No Fill", waterfall));
                }
            }
        });
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        lastPlacement = placement;
        final boolean ready = mReady;
        mReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                MaxAd ad = ad();
                if (!ready) {
                    mListener.onAdDisplayFailed(ad, new MaxError(-23, "Ad not ready", null));
                    return;
                }
                mListener.onAdDisplayed(ad);
                // The reward is always one "coin" here; the real SDK takes label and amount from
                // the ad unit's settings.
                mListener.onUserRewarded(ad, new MaxReward("coin", 1));
                mListener.onAdHidden(ad);
            }
        });
    }

    private MaxAd ad() {
        return new MaxAd(mAdUnitId, new MaxAdWaterfallInfo(Collections.<MaxNetworkResponseInfo>emptyList()));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
