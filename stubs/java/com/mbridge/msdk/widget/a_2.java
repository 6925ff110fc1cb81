// Stand-in for MBridge SDK's obfuscated no-double-click listener (com.mbridge.msdk.widget.a): a click within 500 ms of
// the last accepted one is dropped.
package com.mbridge.msdk.widget;

import android.os.SystemClock;
import android.view.View;

public abstract class a_2 implements View.OnClickListener {
    private long mLastClick = -1000;

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClick < 500) {
            return;
        }
        mLastClick = now;
        onNoDoubleClick(view);
    }

    protected abstract void onNoDoubleClick(View view);
}
