/*
 * Holds the Samsung flags: the constructor declares funcPurchase, and refreshState sets
 * usePurchase from whether that function is enabled, then logs both flags.
 */
package com.welvaren.third.samsung;

import com.welvaren.third.model.ThirdSdkInfo;
import com.welvaren.utils.Ut;

/**
 * 三星
 */
public class SamsungSdkInfo extends ThirdSdkInfo {

    public volatile boolean usePurchase;

    public SamsungSdkInfo(String sdkName, String sdkKey, boolean useSdk) {
        super(sdkName, sdkKey, useSdk);
        addFuncs(new String[]{"funcPurchase"});
    }

    @Override
    public void refreshState() {
        usePurchase = hasFunc("funcPurchase");
        Ut.logCommonI("ThirdSdkState", sdkName + "-> isUseSdk = " + useSdk + ",isUsePurchase = " + usePurchase);
    }

}
