// Stand-in for AppLovin MAX's MaxAd: the ad unit and the waterfall that filled it.
package com.applovin.mediation;

public class MaxAd {
    private final String mAdUnitId;
    private final MaxAdWaterfallInfo mWaterfall;

    /**
     * AppLovin's real MaxAd is an interface.
     */
    public MaxAd(String adUnitId, MaxAdWaterfallInfo waterfall) {
        mAdUnitId = adUnitId;
        mWaterfall = waterfall;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return mWaterfall;
    }

    public String getAdReviewCreativeId() {
        return "";
    }
}
