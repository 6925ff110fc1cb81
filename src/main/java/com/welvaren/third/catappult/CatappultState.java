/*
 * Holds the Catappult purchase switch, which refreshState recomputes from the funcPurchase name
 * registered in the constructor; usePurchase is volatile, so a refresh on one thread is seen by
 * readers such as CatappultEntry.isUsePurchase on others.
 */
package com.welvaren.third.catappult;

import com.welvaren.third.model.ThirdSdkInfo;
import com.welvaren.utils.Ut;

public class CatappultState extends ThirdSdkInfo {

    public volatile boolean usePurchase;

    public CatappultState(String key, String value, boolean useSdk) {
        super(key, value, useSdk);

        addFuncs("funcPurchase");
    }

    @Override
    public void refreshState() {
        usePurchase = hasFunc("funcPurchase");
        Ut.logCommonI("ThirdSdkState", sdkName + "-> isUseSdk = " + useSdk + "," +
                "isUsePurchase = " + usePurchase);
    }
}
