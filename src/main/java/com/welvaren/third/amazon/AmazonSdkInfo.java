/*
 * Describes the Amazon SDK configuration: it registers the purchase function when constructed and
 * sets usePurchase from the function list on each refreshState call.
 */
package com.welvaren.third.amazon;

import com.welvaren.third.model.ThirdSdkInfo;
import com.welvaren.utils.Ut;

public class AmazonSdkInfo extends ThirdSdkInfo{

    // 是否配置了下单功能
    public volatile boolean usePurchase;

    public AmazonSdkInfo(String sdkName, String sdkKey, boolean isUse) {
        super(sdkName, sdkKey, isUse);

        addFuncs(new String[]{
                "funcPurchase"
        });
    }

    @Override
    public void refreshState() {
        // usePurchase stays false until this runs, even though the constructor already added the
        // function.
        this.usePurchase = hasFunc("funcPurchase");
        Ut.logCommonI("ThirdSdkState", sdkName + "-> isUseSdk = " + useSdk+ ",isUsePurchase = "  + usePurchase );

    }
}
