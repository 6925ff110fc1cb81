/*
 * Describes the Apple SDK configuration: it registers the login function when constructed and sets
 * useLogin from the function list on each refreshState call.
 */
package com.welvaren.third.apple;

import com.welvaren.third.model.ThirdSdkInfo;
import com.welvaren.utils.Ut;

public class AppleSdkInfo extends ThirdSdkInfo {

    public volatile boolean useLogin;

    public AppleSdkInfo(String sdkName, String sdkKey, boolean isUse) {
        super(sdkName, sdkKey, isUse);

        addFuncs(new String[]{
                "funcLogin",
        });
    }

    @Override
    public void refreshState() {
        // Matching ignores case, so a list entry that differs only in case still enables login.
        this.useLogin = hasFunc("funcLogin");
        Ut.logCommonI("ThirdSdkState", sdkName + "-> isUseSdk = " + useSdk+", isUseLogin = "  + useLogin );
    }
}
