package com.lanvelor.fnsdk.tool.ad_max;

import com.lanvelor.fnsdk.tool.adv.FNAdvAdapter;

/** The ad_max tool adapter SsjjFNSDK creates: AppLovin MAX rewarded video through AdvMax. */
public class FNToolAdapter extends FNAdvAdapter {

    /**
     * The ad is set here so the adapter works as soon as it is created.
     */
    public FNToolAdapter() {
        setAdv(new AdvMax());
    }

    /**
     * Only these five functions are reported as supported.
     */
    @Override
    public boolean isSurportFunc(String func) {
        return isIn(func, "fnadv_showVideoAD", "fnadv_hasLoadedVideo", "fnadv_loadVideoAD", "fnadv_muteAudio",
                "fnadv_setAdUid");
    }
}
