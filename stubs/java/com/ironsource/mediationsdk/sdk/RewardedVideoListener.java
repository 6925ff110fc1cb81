// Stand-in for the IronSource mediation SDK's com.ironsource.mediationsdk.sdk.RewardedVideoListener.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

/**
 * Only three of IronSource's rewarded video callbacks.
 */
public interface RewardedVideoListener {
    void onRewardedVideoAdRewarded(Placement placement);

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdShowFailed(IronSourceError error);
}
