// Stand-in for the AppCoins billing BillingFlowParams.
package com.appcoins.sdk.billing;

public class BillingFlowParams {
    public final String sku;
    public final String skuType;
    public final String orderReference;
    public final String developerPayload;
    public final String origin;

    public BillingFlowParams(String sku, String skuType, String orderReference, String developerPayload, String origin) {
        this.sku = sku;
        this.skuType = skuType;
        this.orderReference = orderReference;
        this.developerPayload = developerPayload;
        this.origin = origin;
    }
}
