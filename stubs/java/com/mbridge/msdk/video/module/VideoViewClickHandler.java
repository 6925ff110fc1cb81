// Stand-in for MBridge SDK's video view click handler: owns the video view and hands out its click listener.
package com.mbridge.msdk.video.module;

import android.view.View;

public class VideoViewClickHandler {
    final MBridgeVideoView videoView;

    public VideoViewClickHandler(MBridgeVideoView videoView) {
        this.videoView = videoView;
    }

    public View.OnClickListener clickListener() {
        return new VideoClickListener(this);
    }
}
