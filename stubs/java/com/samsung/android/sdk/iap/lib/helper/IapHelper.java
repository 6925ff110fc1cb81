// Stand-in for the Samsung In-App Purchase SDK (com.samsung.android.sdk.iap.lib.helper.IapHelper): a store in memory. A purchase is cancelled by the user
// unless a test armed it with setNextPurchase; bought items stay unconsumed until consumed.
package com.samsung.android.sdk.iap.lib.helper;

import com.welvaren.stub.store.InMemoryStore;

public final class IapHelper extends InMemoryStore {
    private static final IapHelper INSTANCE = new IapHelper();

    private IapHelper() {
        super("SM");
    }

    /** Test hook: the next purchase of this product is paid (null: none is). */
    public static void setNextPurchase(String productId) {
        INSTANCE.arm(productId);
    }

    public static IapHelper getInstance() {
        return INSTANCE;
    }
}
