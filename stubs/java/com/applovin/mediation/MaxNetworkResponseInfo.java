// Stand-in for AppLovin MAX's MaxNetworkResponseInfo: one mediated network's answer in a waterfall.
package com.applovin.mediation;

import android.os.Bundle;

public class MaxNetworkResponseInfo {
    private final String mNetwork;
    private final MaxError mError;

    public MaxNetworkResponseInfo(String network, MaxError error) {
        mNetwork = network;
        mError = error;
    }

    public String getMediatedNetwork() {
        return mNetwork;
    }

    public String getAdLoadState() {
        return mError == null ? "AD_LOADED" : "FAILED_TO_LOAD";
    }

    public long getLatencyMillis() {
        // Always 0 here; the real SDK reports measured latency.
        return 0;
    }

    public Bundle getCredentials() {
        return new Bundle();
    }

    public MaxError getError() {
        return mError;
    }
}
