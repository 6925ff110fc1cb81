// Stand-in for the AppCoins billing SkuDetails.
package com.appcoins.sdk.billing;

public class SkuDetails {
    private final String mItemType;
    private final String mSku;

    public SkuDetails(String itemType, String sku) {
        mItemType = itemType;
        mSku = sku;
    }

    @Override
    public String toString() {
        return "SkuDetails{itemType=" + mItemType + ", sku=" + mSku + "}";
    }
}
