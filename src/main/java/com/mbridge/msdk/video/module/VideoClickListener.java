package com.mbridge.msdk.video.module;

import android.view.View;
import android.widget.TextView;

import com.mbridge.msdk.widget.a_2;

/**
 * Holds its owning handler and forwards every accepted click to that handler's video view.
 */
final class VideoClickListener extends a_2 {
   final VideoViewClickHandler parent;

   VideoClickListener(VideoViewClickHandler parent) {
      this.parent = parent;
   }

   /**
    * The click source is set before routing, so either click handler sees the value for this view.
    */
   @Override
   protected final void onNoDoubleClick(View view) {
      // Text views report click source 1, every other view reports 2
      if (view instanceof TextView) {
         this.parent.videoView.bridgeView.setTriggerClickSource(1);
      } else {
         this.parent.videoView.bridgeView.setTriggerClickSource(2);
      }

      // Template mode 902 sends the click to the reward template handler
      if (this.parent.videoView.bridgeView.getRewardTemplateMode() != null && this.parent.videoView.bridgeView.getRewardTemplateMode().f() == 902) {
         MBridgeVideoView.onRewardTemplateClick(this.parent.videoView);
      } else {
         // Also used when no reward template mode is set, since the null check falls through to
         // here.
         MBridgeVideoView.onVideoPlayClick(this.parent.videoView, "video_play_click");
      }
   }
}
