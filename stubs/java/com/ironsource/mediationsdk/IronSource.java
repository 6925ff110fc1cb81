// Stand-in for the IronSource mediation SDK's com.ironsource.mediationsdk.IronSource (rewarded video).
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Once initialized with an app key a rewarded video is loaded, unless {@link #noFill} is set.
 * Showing it rewards the placement (reward "coins" x1) and closes it; the next video loads at once.
 * The server parameters of the last show are kept in {@link #serverParameters}.
 */
public class IronSource {
    public static volatile boolean noFill;
    public static final Map<String, String> serverParameters = new HashMap<>();

    private static volatile boolean initialized;
    private static volatile RewardedVideoListener listener;

    public static void init(Activity activity, String appKey) {
        initialized = appKey != null && !appKey.isEmpty();
    }

    public static void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static boolean isRewardedVideoAvailable() {
        return initialized && !noFill;
    }

    public static synchronized void setRewardedVideoServerParameters(Map<String, String> params) {
        serverParameters.clear();
        serverParameters.putAll(params);
    }

    public static void showRewardedVideo(String placementName) {
        RewardedVideoListener l = listener;
        if (l == null) {
            return;
        }
        if (!isRewardedVideoAvailable()) {
            l.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
            return;
        }
        // The reward always comes before the close here; IronSource may send these two in either
        // order.
        l.onRewardedVideoAdRewarded(new Placement(0, placementName == null ? "DefaultRewardedVideo" : placementName, "coins", 1));
        l.onRewardedVideoAdClosed();
    }
}
