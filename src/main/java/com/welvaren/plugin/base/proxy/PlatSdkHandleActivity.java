/*
 * Wraps the base handler for a host Activity; handleAction passes every action and saved state
 * straight to the base implementation.
 */
package com.welvaren.plugin.base.proxy;

import android.app.Activity;
import android.os.Bundle;

import com.welvaren.base.plugin.base.proxy.SdkHandleActivity;

/**
 * 渠道版的SdkHandleActivity，处理逻辑同{@link SdkHandleActivity}。
 */
public class PlatSdkHandleActivity extends SdkHandleActivity {
    public PlatSdkHandleActivity(Activity mainActivity) {
        super(mainActivity);
    }

    @Override
    protected boolean handleAction(Bundle savedInstanceState, String action) {
        return super.handleAction(savedInstanceState, action);
    }
}
