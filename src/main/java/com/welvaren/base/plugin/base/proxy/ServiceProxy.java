/*
 * Base for objects that receive an Android Service's callbacks, with empty defaults, plus static
 * helpers that address the SDK service class. newServiceIntent targets that class inside a given
 * package. It tags the intent with from "base", the caller's own package name and the platform SDK
 * version. The one-package overloads use the caller's package, and starting and stopping go
 * through the Context.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.welvaren.base.plugin.base.Version;
import com.welvaren.sdk.SdkService;

public abstract class ServiceProxy {

    /** 日志标记 */
    private static final String TAG = ActivityProxy.class.getSimpleName();

    private Service service = null;

    public ServiceProxy(Service service) {
        this.service = service;
    }

    /**
     * stopService does not deliver onStartCommand, so the "stop" action extra never reaches
     * SdkHandleService here; the intent only identifies which service to stop.
     */
    public static void stopServiceIntent(Context context) {
        Intent intent = newServiceIntent(context, "stop");
        context.stopService(intent);
    }

    public static void startServiceIntent(Context context, String action) {
        Intent intent = newServiceIntent(context, action);
        context.startService(intent);
    }

    public static Intent newServiceIntent(Context context, String action) {
        return newServiceIntent(context, context.getPackageName(), action);
    }

    public static Intent newServiceIntent(Context context, String packageName, String action) {
        Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.setClassName(packageName, SdkService.class.getName());
        intent.putExtra("_ssjj_from_", "base");
        intent.putExtra("_ssjj_from_package_", context.getPackageName());
        intent.putExtra("_ssjj_version_", Version.getPlatSdkVersion());
        // An action that is null, empty or only whitespace, such as "  ", is left out entirely.
        // SdkHandleService then matches no action branch and simply returns 0.
        if (action != null && action.trim().length() > 0) {
            intent.putExtra("_ssjj_action_", action);
        }
        return intent;
    }

    protected Service getService() {
        return service;
    }

    //region Service

    public IBinder onBind(Intent arg0) {
        return null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public void onRebind(Intent intent) {
    }

    public void onStart(Intent intent, int arg1) {
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        return 0;
    }

    public boolean onUnbind(Intent intent) {
        return false;
    }

    //endregion
}
