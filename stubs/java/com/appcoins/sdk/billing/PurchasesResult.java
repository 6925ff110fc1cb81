// Stand-in for the AppCoins billing PurchasesResult.
package com.appcoins.sdk.billing;

import java.util.List;

public class PurchasesResult {
    private final int mResponseCode;
    private final List<Purchase> mPurchases;

    public PurchasesResult(int responseCode, List<Purchase> purchases) {
        mResponseCode = responseCode;
        mPurchases = purchases;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public List<Purchase> getPurchases() {
        return mPurchases;
    }
}
