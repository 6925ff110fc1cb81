/*
 * Naver configuration with no function switches; refreshState only logs whether the SDK is
 * enabled.
 */
package com.welvaren.third.naver;

import com.welvaren.third.model.ThirdSdkInfo;
import com.welvaren.utils.Ut;

public class NaverSdkInfo extends ThirdSdkInfo {

    public NaverSdkInfo(String sdkName, String sdkKey, boolean isUse) {
        super(sdkName, sdkKey, isUse);
    }

    @Override
    public void refreshState() {
        Ut.logCommonI("ThirdSdkState", sdkName + "-> isUseSdk = " + useSdk);
    }
}
