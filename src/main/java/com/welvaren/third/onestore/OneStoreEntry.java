/*
 * ONE store purchase singleton that forwards setPayListener, pay and setOrderUrl to one
 * OneStorePurchaseImpl. Each call needs both isUsePurchase and libsAvailable. The library check
 * runs once in init, so calls made before init are dropped silently and their listener is never
 * called.
 */
package com.welvaren.third.onestore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.ThirdEntryBase;
import com.welvaren.third.entity.PayInfo;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.onestore.core.OneStorePurchaseImpl;
import com.welvaren.utils.Ut;

/**
 * ONE store purchase entry; every call is skipped unless the purchase function is on and init
 * found the OneStore library.
 */
public class OneStoreEntry extends ThirdEntryBase {
    private static OneStoreEntry instance;

    private final OneStorePurchaseImpl purchaseImpl = new OneStorePurchaseImpl();
    /**
     * False until init runs.
     */
    private boolean libsAvailable;

    public static OneStoreEntry getInstance() {
        if (instance == null) {
            synchronized (OneStoreEntry.class) {
                if (instance == null) {
                    instance = new OneStoreEntry();
                }
            }
        }
        return instance;
    }

    private OneStoreEntry() {
    }

    public void setPayListener(Activity activity, PayListener listener) {
        // Both checks are needed because isUsePurchase does not look at the library.
        if (isUsePurchase() && libsAvailable) {
            purchaseImpl.setPayListener(activity, listener);
        }
    }

    public void pay(Context context, PayInfo payInfo) {
        if (isUsePurchase() && libsAvailable) {
            purchaseImpl.pay(context, payInfo);
        }
    }

    public void setOrderUrl(String orderUrl) {
        if (isUsePurchase() && libsAvailable) {
            purchaseImpl.setOrderUrl(orderUrl);
        }
    }

    public boolean isUsePurchase() {
        // Assumes sdkInfo is a OneStoreSdkInfo.
        return sdkInfo != null && sdkInfo.useSdk && ((OneStoreSdkInfo) sdkInfo).usePurchase;
    }

    @Override
    public void init(Context context) {
        libsAvailable = hasLibs();
    }

    @Override
    public boolean hasLibs() {
        try {
            // Checking the class by name lets the app run without the OneStore library, with
            // purchases then skipped.
            Class.forName("com.gaa.sdk.iap.PurchaseClient");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logBaseI("没有OneStore的代码库");
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, PayListener listener) {
    }

    @Override
    public void release() {
    }
}
