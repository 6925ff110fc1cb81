package com.lanvelor.fnsdk.platform;

/** The channel's special API adapter that SsjjFNSDK creates. */
public class FNSpecialAdapter extends FNSpecialAdapterHW {
    /**
     * The region is this channel's FNConfigEN.REGION.
     */
    @Override
    String getRegion() {
        return FNConfigEN.REGION;
    }
}
