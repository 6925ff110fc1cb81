// Stand-in for the Amazon Appstore In-App Purchasing API (com.amazon.device.iap.PurchasingService): a store in memory. A purchase is cancelled by the user
// unless a test armed it with setNextPurchase; bought items stay unconsumed until consumed.
package com.amazon.device.iap;

import com.welvaren.stub.store.InMemoryStore;

public final class PurchasingService extends InMemoryStore {
    private static final PurchasingService INSTANCE = new PurchasingService();

    private PurchasingService() {
        super("AMZ");
    }

    /** Test hook: the next purchase of this product is paid (null: none is). */
    public static void setNextPurchase(String productId) {
        INSTANCE.arm(productId);
    }

    /**
     * Amazon's real PurchasingService has no getInstance; its calls are static.
     */
    public static PurchasingService getInstance() {
        return INSTANCE;
    }
}
