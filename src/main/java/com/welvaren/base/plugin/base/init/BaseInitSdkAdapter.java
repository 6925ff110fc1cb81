/*
 * Base of the init adapter chain: ThirdSdkInitAdapter and FullInitSdkAdapter extend it and call
 * super first, so its steps run before theirs. init only applies a VM policy, while
 * applicationInit sets up utilities and site config.
 */
package com.welvaren.base.plugin.base.init;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.app.setup.AppContextInitializer;

public class BaseInitSdkAdapter extends InitSdkAdapter{
    @Override
    public void init(Context context, SsjjHaiWaiParams params) {
        adaptAndroidN();
    }

    @Override
    public void applicationInit(Context context, SsjjHaiWaiParams params) {
        // Ut goes first because later steps may use it. SiteConfig comes after WelvarenLocalConfig,
        // so it can read the local config already loaded.
        Ut.init(context);
        AppContextInitializer.init(context);
        WelvarenLocalConfig.init(context);
        SiteConfig.init(context);
    }

    /**
     * Re-runs SiteConfig.init with the debug flag; subclasses override this to push server URLs
     * afterwards.
     */
    public void setSdkServer(Context context, boolean debug){
        SiteConfig.init(context, debug);
    }

    @Override
    public void initAfterLoginFinished(Context context) {

    }

    public void release() {

    }

    /**
     * Installs a VmPolicy built from a fresh builder, replacing any VM policy set earlier in the
     * process.
     */
    private static void adaptAndroidN() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 24) {
            builder.detectFileUriExposure();
        }
    }
}
