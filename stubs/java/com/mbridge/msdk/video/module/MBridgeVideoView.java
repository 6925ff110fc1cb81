// Stand-in for MBridge SDK's MBridgeVideoView: the reward video view, its bridge view's click source and template
// mode, and the two click routes; the last click taken is kept for tests.
package com.mbridge.msdk.video.module;

public class MBridgeVideoView {
    public static class RewardTemplateMode {
        private final int mMode;

        public RewardTemplateMode(int mode) {
            mMode = mode;
        }

        public int f() {
            return mMode;
        }
    }

    public static class BridgeView {
        public int triggerClickSource;
        public RewardTemplateMode rewardTemplateMode;

        public void setTriggerClickSource(int source) {
            triggerClickSource = source;
        }

        public RewardTemplateMode getRewardTemplateMode() {
            return rewardTemplateMode;
        }
    }

    public final BridgeView bridgeView = new BridgeView();
    public String lastClick;

    public static void onRewardTemplateClick(MBridgeVideoView view) {
        view.lastClick = "reward_template_click";
    }

    public static void onVideoPlayClick(MBridgeVideoView view, String type) {
        view.lastClick = type;
    }
}
