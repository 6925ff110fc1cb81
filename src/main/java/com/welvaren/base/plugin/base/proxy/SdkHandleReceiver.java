/*
 * Receiver proxy that logs the platform SDK version with each broadcast's action, and an empty
 * action for a null intent. It also sets a static flag shared by every instance, which stays true
 * for the rest of the process once the first broadcast arrives.
 */
package com.welvaren.base.plugin.base.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvaren.base.plugin.base.Version;
import com.welvaren.utils.Ut;

public class SdkHandleReceiver extends ReceiverProxy {
    /** 日志标记 */
    private static final String TAG = "SdkHandleReceiver";
    private static boolean hasReceived = false;

    public SdkHandleReceiver(BroadcastReceiver receiver) {
        super(receiver);
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", SdkHandleReceiver(" + receiver + ")");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!hasReceived) {
            hasReceived = true;
        }
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", ==================== SdkHandleReceiver.onReceive, " + (intent == null ? "" : intent.getAction()));
    }
}
