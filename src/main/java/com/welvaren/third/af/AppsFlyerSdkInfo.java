/*
 * Registers the "funcEvent" function name at construction, then on refreshState turns its presence
 * into useEvent and logs both switches.
 */
package com.welvaren.third.af;

import com.welvaren.third.model.ThirdSdkInfo;
import com.welvaren.utils.Ut;

public class AppsFlyerSdkInfo extends ThirdSdkInfo {

    /**
     * Written by refreshState and read by other threads, hence volatile.
     */
    public volatile boolean useEvent;

    public AppsFlyerSdkInfo(String sdkName, String sdkKey, boolean isUse) {
        super(sdkName, sdkKey, isUse);
        addFuncs("funcEvent");
    }

    @Override
    public void refreshState() {
        useEvent = hasFunc("funcEvent");
        Ut.logCommonI("ThirdSdkState", sdkName + "-> isUseSdk = " + useSdk + ", useEvent = " + useEvent);
    }
}
