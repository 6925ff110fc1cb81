/*
 * Application class that installs multidex support while the base context is attached, before the
 * platform application's onCreate.
 */
package com.lanvelor.fnsdk.tool.ad_max;

import android.content.Context;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.RefUtil;
import com.lanvelor.fnsdk.platform.FNApplication;

public class FNAdvMAXApplication extends FNApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        installMultiDex();
    }

    private void installMultiDex() {
        try {
            // Looked up by reflection, so a missing multidex library only logs a failure instead
            // of stopping startup.
            RefUtil.invokeStatic(Class.forName("android.support.multidex.MultiDex"), "install", new Class<?>[]{Context.class}, new Object[]{this});
            LogUtil.i("MultiDex install");
        } catch (Throwable unused) {
            LogUtil.i("MultiDex install fail");
        }
    }
}
