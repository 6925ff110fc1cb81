/*
 * Holds this SDK's settings with one login switch: the constructor registers "funcLogin", and
 * refreshState sets useLogin from hasFunc and logs it. TwitterEntry.getTokens checks this flag
 * first.
 */
package com.welvaren.third.twitter;

import com.welvaren.third.model.ThirdSdkInfo;
import com.welvaren.utils.Ut;

public class TwitterSdkInfo extends ThirdSdkInfo {

    /**
     * Volatile, so a value set by refreshState is visible to readers on other threads.
     */
    public volatile boolean useLogin;

    public TwitterSdkInfo(String sdkName, String sdkKey, boolean isUse) {
        super(sdkName, sdkKey, isUse);
        addFuncs("funcLogin");
    }

    @Override
    public void refreshState() {
        useLogin = hasFunc("funcLogin");
        Ut.logCommonI("ThirdSdkState", sdkName + "-> isUseSdk = " + useSdk + ", useLogin = " + useLogin);
    }
}
