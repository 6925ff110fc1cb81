// Stand-in for the AppCoins billing Purchase.
package com.appcoins.sdk.billing;

public class Purchase {
    private final String mSku;
    private final String mToken;
    private final String mOriginalJson;
    private final String mSignature;
    private final String mDeveloperPayload;

    public Purchase(String sku, String token, String originalJson, String signature, String developerPayload) {
        mSku = sku;
        mToken = token;
        mOriginalJson = originalJson;
        mSignature = signature;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
