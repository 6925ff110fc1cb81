// Stand-in for the AppCoins billing CatapultBillingAppCoinsFactory.
package com.appcoins.sdk.billing.helpers;

import android.content.Context;

import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.appcoins.sdk.billing.CatapultAppcoinsClient;
import com.appcoins.sdk.billing.PurchasesUpdatedListener;

public class CatapultBillingAppCoinsFactory {
    public static AppcoinsBillingClient BuildAppcoinsBilling(Context context, String base64PublicKey, PurchasesUpdatedListener listener) {
        if (base64PublicKey == null || base64PublicKey.isEmpty()) {
            throw new IllegalArgumentException("public key is empty");
        }
        return new CatapultAppcoinsClient(listener);
    }
}
