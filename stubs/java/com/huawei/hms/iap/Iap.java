// Stand-in for the Huawei HMS In-App Purchases (com.huawei.hms.iap.Iap): a store in memory. A purchase is cancelled by the user
// unless a test armed it with setNextPurchase; bought items stay unconsumed until consumed.
package com.huawei.hms.iap;

import com.welvaren.stub.store.InMemoryStore;

public final class Iap extends InMemoryStore {
    private static final Iap INSTANCE = new Iap();

    private Iap() {
        super("HW");
    }

    /** Test hook: the next purchase of this product is paid (null: none is). */
    public static void setNextPurchase(String productId) {
        INSTANCE.arm(productId);
    }

    public static Iap getInstance() {
        return INSTANCE;
    }
}
