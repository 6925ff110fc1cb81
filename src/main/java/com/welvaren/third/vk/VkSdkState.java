/*
 * Holds the VK-specific switches: the constructor declares login and social as available
 * functions, and refreshState copies whether each is enabled into volatile fields that VkEntry
 * reads on each gated call.
 */
package com.welvaren.third.vk;

import com.welvaren.third.model.ThirdSdkInfo;
import com.welvaren.utils.Ut;

public class VkSdkState extends ThirdSdkInfo {
    public VkSdkState(String sdkName, String sdkCode, boolean useSdk) {
        super(sdkName, sdkCode, useSdk);
        addFuncs("funcLogin","funcSocial");
    }

    public volatile boolean useLogin;
    public volatile boolean useSocial;//是否使用社交功能

    @Override
    public void refreshState() {
        useLogin = super.hasFunc("funcLogin");
        useSocial = super.hasFunc("funcSocial");
        Ut.logCommonI("ThirdSdkState", sdkName + "-> isUseSdk = " + useSdk + ", isUseLogin = " + useLogin+", isUseSocial = " + useSocial);
    }
}
