// Stand-in for AppLovin MAX's MaxAdWaterfallInfo: a waterfall with the given network responses.
package com.applovin.mediation;

import java.util.List;

public class MaxAdWaterfallInfo {
    private final List<MaxNetworkResponseInfo> mResponses;

    public MaxAdWaterfallInfo(List<MaxNetworkResponseInfo> responses) {
        mResponses = responses;
    }

    public String getName() {
        return "Default Waterfall";
    }

    public String getTestName() {
        return "";
    }

    public long getLatencyMillis() {
        // Fixed 0; AppLovin reports real load latency.
        return 0;
    }

    public List<MaxNetworkResponseInfo> getNetworkResponses() {
        return mResponses;
    }
}
