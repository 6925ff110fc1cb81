/*
 * Exposes a lazily created singleton that forwards Amazon purchase calls to one
 * AmazonPurchaseImpl, but only when the SDK record enables purchasing and the Amazon library
 * classes were found. init records whether the library is present, so it must run before the
 * forwarding methods. setSdkInfo must supply an AmazonSdkInfo first, because isUsePurchase reads
 * and casts it.
 */
package com.welvaren.third.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.entity.PayInfo;
import com.welvaren.third.amazon.core.AmazonPurchaseImpl;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.base.ThirdEntryBase;
import com.welvaren.third.base.interfaces.PurchaseProvider;
import com.welvaren.utils.Ut;

public class AmazonEntry extends ThirdEntryBase {

    private static AmazonEntry instance;

    /**
     * Created with the entry; each forwarding method casts it back to AmazonPurchaseImpl to reach
     * methods the interface lacks.
     */
    private final PurchaseProvider purchase = new AmazonPurchaseImpl();

    /**
     * Stays false until init runs, so every forwarding call is dropped before that.
     */
    private boolean libsAvailable;

    public static AmazonEntry getInstance() {
        if (instance == null) {
            synchronized (AmazonEntry.class) {
                if (instance == null) {
                    instance = new AmazonEntry();
                }
            }
        }
        return instance;
    }

    public void setPayListener(final Activity act, final PayListener listener) {
        // When purchasing is off, nothing is registered and no callback ever reaches the listener.
        if (!isUsePurchase() || !libsAvailable) return;
        ((AmazonPurchaseImpl) purchase).setPayListener(act, listener);
    }

    public void pay(Context context, PayInfo params) {
        if (!isUsePurchase() || !libsAvailable) return;
        ((AmazonPurchaseImpl) purchase).pay(context, params);
    }

    public void setOrderUrl(final String url) {
        if (!isUsePurchase() || !libsAvailable) return;
        ((AmazonPurchaseImpl) purchase).setOrderUrl(url);
    }

    public boolean isUsePurchase() {
        // Both flags must hold, so a disabled SDK hides a configured purchase function.
        return sdkInfo.useSdk && ((AmazonSdkInfo) sdkInfo).usePurchase;
    }

    private AmazonEntry() {
    }

    @Override
    public void init(Context context) {
        libsAvailable = hasLibs();
    }

    @Override
    public boolean hasLibs() {
        try {
            // Loading by name succeeds only if the Amazon tool library is on the classpath.
            Class.forName("com.lanvelor.fnsdk.tool.amazon.FNAmazonApplication");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logBaseI("没有亚马逊的代码库");
            return false;
        }
    }

    @Override
    public void release() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, PayListener listener) {

    }
}
