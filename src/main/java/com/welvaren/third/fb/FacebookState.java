/*
 * Holds the three Facebook feature switches read by the isUse* checks in FacebookEntry. The
 * constructor registers funcLogin, funcEvent and funcSocial, and refreshState recomputes each flag
 * through hasFunc using those same names. The flags are volatile, so a refresh on one thread is
 * visible to readers on other threads.
 */
package com.welvaren.third.fb;

import com.welvaren.third.model.ThirdSdkInfo;
import com.welvaren.utils.Ut;

public class FacebookState extends ThirdSdkInfo {

    public volatile boolean useLogin;
    public volatile boolean useEvent;
    public volatile boolean useSocial;

    public FacebookState(String key, String value, boolean useSdk) {
        super(key, value, useSdk);

        addFuncs("funcLogin", "funcEvent", "funcSocial");
    }

    @Override
    public void refreshState() {
        useLogin = hasFunc("funcLogin");
        useEvent = hasFunc("funcEvent");
        useSocial = hasFunc("funcSocial");

        Ut.logCommonI("ThirdSdkState", sdkName
                + "-> isUseSdk = " + useSdk
                + ", isUseLogin = " + useLogin
                + ", isUseEvent = " + useEvent
                + ", isUseSocial = " + useSocial);
    }
}
