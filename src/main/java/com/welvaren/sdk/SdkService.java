/*
 * Host service that builds an SdkHandleService in onCreate and forwards start, bind, unbind,
 * rebind, configuration and destroy calls to it.
 */
package com.welvaren.sdk;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.welvaren.base.plugin.base.proxy.SdkHandleService;

/**
 * SDK 的宿主 Service：每个调用交给 SdkHandleService
 */
public class SdkService extends Service {
    private SdkHandleService handle;

    @Override
    public void onCreate() {
        super.onCreate();
        handle = new SdkHandleService(this);
        handle.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The handler's return value is the start mode, and super is not called here or in the
        // bind methods, so the handler alone decides these results.
        return handle.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return handle.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return handle.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        handle.onRebind(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handle.onDestroy();
    }
}
