// Stand-in for the AppCoins billing AppcoinsBillingClient.
package com.appcoins.sdk.billing;

import android.app.Activity;

import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener;
import com.appcoins.sdk.billing.listeners.ConsumeResponseListener;
import com.appcoins.sdk.billing.listeners.SkuDetailsResponseListener;

public interface AppcoinsBillingClient {
    void startConnection(AppCoinsBillingStateListener listener);

    PurchasesResult queryPurchases(String skuType);

    int launchBillingFlow(Activity activity, BillingFlowParams params);

    void consumeAsync(String purchaseToken, ConsumeResponseListener listener);

    void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);
}
