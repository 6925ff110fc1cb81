// Stand-in for the ONE store In-App Purchase SDK (com.gaa.sdk.iap.PurchaseClient): a store in memory. A purchase is cancelled by the user
// unless a test armed it with setNextPurchase; bought items stay unconsumed until consumed.
package com.gaa.sdk.iap;

import com.welvaren.stub.store.InMemoryStore;

public final class PurchaseClient extends InMemoryStore {
    private static final PurchaseClient INSTANCE = new PurchaseClient();

    private PurchaseClient() {
        super("ONE");
    }

    /** Test hook: the next purchase of this product is paid (null: none is). */
    public static void setNextPurchase(String productId) {
        INSTANCE.arm(productId);
    }

    public static PurchaseClient getInstance() {
        return INSTANCE;
    }
}
