/*
 * Holds this SDK's settings with one purchase switch: the constructor registers the function key
 * "funcPurchase", and refreshState sets usePurchase from hasFunc and logs the result.
 */
package com.welvaren.third.onestore;

import com.welvaren.third.model.ThirdSdkInfo;
import com.welvaren.utils.Ut;

public class OneStoreSdkInfo extends ThirdSdkInfo {

    /**
     * Volatile, so a value written by refreshState on one thread is seen by readers on other
     * threads.
     */
    public volatile boolean usePurchase;

    public OneStoreSdkInfo(String sdkName, String sdkKey, boolean isUse) {
        super(sdkName, sdkKey, isUse);
        addFuncs("funcPurchase");
    }

    @Override
    public void refreshState() {
        usePurchase = hasFunc("funcPurchase");
        Ut.logCommonI("ThirdSdkState", sdkName + "-> isUseSdk = " + useSdk + ", usePurchase = " + usePurchase);
    }
}
