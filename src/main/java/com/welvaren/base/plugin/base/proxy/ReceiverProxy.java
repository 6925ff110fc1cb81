/*
 * Base for objects that hold a BroadcastReceiver and receive its onReceive calls; the default
 * onReceive does nothing.
 */
package com.welvaren.base.plugin.base.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class ReceiverProxy {

    /** 日志标记 */
    private static final String TAG = "d";

    private BroadcastReceiver receiver = null;

    public ReceiverProxy(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    public void onReceive(Context context, Intent intent) {
    }
}
