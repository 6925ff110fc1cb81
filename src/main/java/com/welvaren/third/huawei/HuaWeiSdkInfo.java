/*
 * Huawei configuration with two switches, funcLogin and funcPurchase. The constructor registers
 * both, and refreshState copies whether each is present into the flags HuaWeiEntry reads.
 */
package com.welvaren.third.huawei;

import com.welvaren.third.model.ThirdSdkInfo;
import com.welvaren.utils.Ut;

public class HuaWeiSdkInfo extends ThirdSdkInfo {

    /**
     * Written by refreshState and read by HuaWeiEntry's isUse checks.
     */
    public volatile boolean useLogin;
    public volatile boolean usePurchase;

    public HuaWeiSdkInfo(String sdkName, String sdkKey, boolean isUse) {
        super(sdkName, sdkKey, isUse);
        addFuncs("funcLogin", "funcPurchase");
    }

    @Override
    public void refreshState() {
        useLogin = hasFunc("funcLogin");
        usePurchase = hasFunc("funcPurchase");
        Ut.logCommonI("ThirdSdkState", sdkName + "-> isUseSdk = " + useSdk + ", useLogin = " + useLogin + ", usePurchase = " + usePurchase);
    }
}
