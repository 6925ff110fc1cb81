package com.welvaren.third.google.core.pay.core;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase flow for Billing libraries that still list the owned products synchronously with
 * queryPurchases(String) (removed in Billing 5); everything else as in Version 5.
 */
public class SsjjHaiWaiGooglePayVersion3 extends SsjjHaiWaiGooglePayVersion5 {

    /**
     * queryPurchases(String) is looked up by reflection because newer Billing versions no longer
     * have it. Any failure is logged and leaves the list empty, and then runs synchronously on the
     * calling thread.
     */
    @Override
    protected void queryOwnedPurchases(PurchasesCallback then) {
        List<Purchase> purchases = new ArrayList<>();
        try {
            Object result = BillingClient.class.getMethod("queryPurchases", String.class).invoke(client, BillingClient.ProductType.INAPP);
            Object list = result.getClass().getMethod("getPurchasesList").invoke(result);
            if (list instanceof List) {
                for (Object p : (List<?>) list) {
                    purchases.add((Purchase) p);
                }
            }
        } catch (Exception e) {
            Ut.logCommonException("PayGoogle", e);
        }
        then.onPurchases(purchases);
    }
}
