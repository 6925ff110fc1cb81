/*
 * Gates Catappult in-app payment behind two checks: the purchase switch in the CatappultState held
 * in sdkInfo, and whether the FNCatappultApplication class can be loaded. One shared instance
 * forwards setPayListener, setOrderUrl and pay to a single CatappultPurchaseImpl. Each of these
 * calls does nothing unless isUsePurchase() is true and init has already run hasLibs. Callers are
 * expected to call init first, then setPayListener and setOrderUrl, and only then pay.
 */
package com.welvaren.third.catappult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.entity.PayInfo;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.base.ThirdEntryBase;
import com.welvaren.third.base.interfaces.PurchaseProvider;
import com.welvaren.third.catappult.core.CatappultPurchaseImpl;

/**
 * @brief Catappult 入口类，用于充值功能的接入
 */
public class CatappultEntry extends ThirdEntryBase {

    private static CatappultEntry instance;

    /**
     * Creates the instance on the first call, under the class lock, and returns that same object
     * on every later call.
     */
    public static CatappultEntry getInstance() {
        if (instance == null) {
            synchronized (CatappultEntry.class) {
                if (instance == null) {
                    instance = new CatappultEntry();
                }
            }
        }

        return instance;
    }

    private CatappultEntry() {
    }

    // purchase
    private final PurchaseProvider purchase = new CatappultPurchaseImpl();

    // libs loaded flag
    private boolean libLoaded;

    /**
     * Step1. 设置支付回调
     * @param activity 参考 {@link android.app.Activity}
     * @param listener 参考 {@link PayListener}
     */
    public void setPayListener(Activity activity, PayListener listener) {
        // libLoaded stays false until init runs, so listener, URL and payment calls made before
        // init are dropped without any callback.
        if (isUsePurchase() && libLoaded) {
            ((CatappultPurchaseImpl) purchase).setPayListener(activity, listener);
        }
    }

    /**
     * 设置充值完成后的补单接口地址
     * @param url 补单接口地址
     */
    public void setOrderUrl(String url){
        if (isUsePurchase() && libLoaded) {
            ((CatappultPurchaseImpl) purchase).setOrderUrl(url);
        }
    }

    /**
     * Step2. 订单支付
     * @param payInfo 参考 {@link PayInfo}
     */
    public void pay(Context context, PayInfo payInfo) {
        if (isUsePurchase() && libLoaded) {
            ((CatappultPurchaseImpl) purchase).pay(context, payInfo);
        }
    }

    /**
     * 是否使用了充值功能
     */
    public boolean isUsePurchase() {
        // Assumes sdkInfo is a CatappultState. The && short-circuits, so the cast and the purchase
        // flag are only read when useSdk is true.
        return sdkInfo.useSdk && ((CatappultState) sdkInfo).usePurchase;
    }

    @Override
    public void init(Context context) {
        libLoaded = hasLibs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data,
                                    PayListener listener) {
        // Catappult do nothing...
    }

    @Override
    public void release() {

    }

    @Override
    public boolean hasLibs() {
        try {
            // Probes for the Catappult tool class by name. In a build without that library this
            // returns false, and every gated call in this class then does nothing.
            Class.forName("com.lanvelor.fnsdk.tool.catappult.FNCatappultApplication");
            return true;
        } catch (ClassNotFoundException ignore) {
            return false;
        }
    }
}
