/*
 * Holds the AIHelp SDK's on/off switch; it registers no functions, so refreshState only logs
 * whether the SDK is in use.
 */
package com.welvaren.third.aihelp;

import com.welvaren.third.model.ThirdSdkInfo;
import com.welvaren.utils.Ut;

public class AIHelpSdkInfo extends ThirdSdkInfo {

    public AIHelpSdkInfo(String sdkName, String sdkKey, boolean isUse) {
        super(sdkName, sdkKey, isUse);
    }

    @Override
    public void refreshState() {
        Ut.logCommonI("ThirdSdkState", sdkName + "-> isUseSdk = " + useSdk);
    }
}
