/*
 * Holds the Google SDK's four per-feature switches, recomputed from the base class's registered
 * function names each time refreshState runs.
 */
package com.welvaren.third.google;

import com.welvaren.third.model.ThirdSdkInfo;
import com.welvaren.utils.Ut;

public class GoogleSdkState extends ThirdSdkInfo {
    /**
     * Volatile so that a refresh on one thread is seen by GoogleEntry's isUse* checks on another.
     * All four start false, so every feature stays off until refreshState has run.
     */
    public volatile boolean pushEnabled;
    public volatile boolean loginEnabled;
    public volatile boolean eventEnabled;
    public volatile boolean purchaseEnabled;

    public GoogleSdkState(String sdkName, String sdkVersion, boolean sdkEnable) {
        super(sdkName, sdkVersion, sdkEnable);
        addFuncs("funcPush", "funcLogin", "funcEvent", "funcPurchase");
    }

    @Override
    public void refreshState() {
        pushEnabled = hasFunc("funcPush");
        loginEnabled = hasFunc("funcLogin");
        eventEnabled = hasFunc("funcEvent");
        purchaseEnabled = hasFunc("funcPurchase");
        Ut.logCommonI("ThirdSdkState", sdkName + "-> isUseSdk = " + useSdk + ", isUseLogin = " + loginEnabled + ", isUseEvent = " + eventEnabled + ", isUsePurchase = " + purchaseEnabled);
    }
}
