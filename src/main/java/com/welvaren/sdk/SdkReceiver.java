/*
 * Host receiver that hands each broadcast to SdkHandleReceiver.
 */
package com.welvaren.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvaren.base.plugin.base.proxy.SdkHandleReceiver;

/**
 * SDK 的宿主 BroadcastReceiver：每个广播交给 SdkHandleReceiver
 */
public class SdkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A fresh handler is built for every broadcast, so nothing carries over between onReceive
        // calls.
        new SdkHandleReceiver(this).onReceive(context, intent);
    }
}
