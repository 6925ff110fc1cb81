/*
 * Service proxy that acts on start commands tagged with from "base". The stop and stop_older
 * actions both stop the service at once, while start and action_send_exit_success_log only log.
 * onStartCommand returns 0 on every path, including a null intent or a different sender. When the
 * service is destroyed, onDestroy kills the whole current process, so stopping the service also
 * ends everything else running in that process. Binding returns no binder.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.welvaren.base.plugin.base.Version;
import com.welvaren.utils.Ut;

import java.util.Timer;
import java.util.TimerTask;

public class SdkHandleService extends ServiceProxy {

    /** 日志标记 */
    private static final String TAG = "SdkHandleService";

    private ServiceProxy proxy = null;

    private Service service2 = null;

    public SdkHandleService(Service service) {
        super(service);
        service2 = service;
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", SdkHandleService()");
    }

    //region Service

    @Override
    public void onCreate() {
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", onStartCommand, intent = " + intent);

        if (intent == null) {
            return 0;
        }

        String from = intent.getStringExtra("_ssjj_from_");
        if (!"base".equalsIgnoreCase(from)) {
            Ut.logBaseI(TAG, "not base");
            return 0;
        }

        String action = intent.getStringExtra("_ssjj_action_");

        if ("start".equalsIgnoreCase(action)) {
            Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", action start");
        } else if ("stop".equalsIgnoreCase(action)) {
            delayStopSelf(0);
        } else if ("stop_older".equalsIgnoreCase(action)) {
            delayStopSelf(0);
        } else if ("action_send_exit_success_log".equalsIgnoreCase(action)) {
            Ut.logBaseI(TAG, "exitSuccessLog");
        }

        // 0 is Service.START_STICKY_COMPATIBILITY.
        return 0;
    }

    /**
     * 延迟停止自己
     *
     * @param delay 延迟时间
     */
    private void delayStopSelf(int delay) {
        // A positive delay schedules the stop on a new java.util.Timer thread. Zero or a negative
        // value stops at once on the caller's thread. Both callers here pass 0.
        if (delay > 0) {
            Timer timer = new Timer();
            timer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            stopSelf();
                        }
                    },
                    delay);
        } else {
            stopSelf();
        }
    }

    /**
     * 停止自己
     */
    public void stopSelf() {
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", stop self");
        // Asks the platform to stop the wrapped service, which leads to onDestroy and so to the
        // process being killed.
        getService().stopSelf();
    }

    @Override
    public void onDestroy() {
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", onDestroy");
        // Kills the process right after logging, so nothing after this call runs in the destroy
        // path.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onStart(Intent intent, int arg1) {
    }

    //endregion
}
