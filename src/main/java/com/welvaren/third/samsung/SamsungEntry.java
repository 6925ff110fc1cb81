/*
 * Single shared gate in front of SamsungPurchaseImpl: setPayListener, pay and setOrderUrl pass
 * through only when the SDK info enables purchase and init found the Samsung library. init must
 * run first, because libsAvailable stays false until then and every gated call silently does
 * nothing.
 */
package com.welvaren.third.samsung;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.ThirdEntryBase;
import com.welvaren.third.base.interfaces.PurchaseProvider;
import com.welvaren.third.entity.PayInfo;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.samsung.core.SamsungPurchaseImpl;
import com.welvaren.utils.Ut;

/**
 * 三星
 */
public class SamsungEntry extends ThirdEntryBase {

    private static SamsungEntry instance = null;

    /**
     * Set only by init, from the result of hasLibs.
     */
    private boolean libsAvailable;

    private final PurchaseProvider purchaseImpl;

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads from
     * each building one.
     */
    public static SamsungEntry getInstance() {
        if (instance == null) {
            synchronized (SamsungEntry.class) {
                if (instance == null) {
                    instance = new SamsungEntry();
                }
            }
        }
        return instance;
    }

    private SamsungEntry() {
        purchaseImpl = new SamsungPurchaseImpl();
    }

    public void setPayListener(Activity activity, PayListener purchaseListener) {
        if (isUsePurchase() && libsAvailable) {
            ((SamsungPurchaseImpl) purchaseImpl).setPayListener(activity, purchaseListener);
        }
    }

    public void pay(Context context, PayInfo payInfo) {
        if (isUsePurchase() && libsAvailable) {
            ((SamsungPurchaseImpl) purchaseImpl).pay(context, payInfo);
        }
    }

    public void setOrderUrl(String orderUrl) {
        if (isUsePurchase() && libsAvailable) {
            ((SamsungPurchaseImpl) purchaseImpl).setOrderUrl(orderUrl);
        }
    }

    /**
     * Assumes sdkInfo is a SamsungSdkInfo; any other type makes the cast throw ClassCastException.
     */
    public boolean isUsePurchase() {
        return sdkInfo.useSdk && ((SamsungSdkInfo) sdkInfo).usePurchase;
    }

    @Override
    public void init(Context activity) {
        libsAvailable = hasLibs();
    }

    /**
     * Empty: Samsung results arrive through the factory callback, not through activity results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, PayListener purchaseListener) {

    }

    @Override
    public void release() {

    }

    @Override
    public boolean hasLibs() {
        boolean havaLibs = false;
        // Probes for a class from the Samsung SDK; if it is not on the classpath the result stays
        // false and is only logged.
        try {
            Class.forName("com.lanvelor.fnsdk.tool.haiwai_samsung.FNSamsungApplication");
            havaLibs = true;
        } catch (ClassNotFoundException e) {
            Ut.logBaseI("没有三星的代码库");
        }
        return havaLibs;
    }
}
