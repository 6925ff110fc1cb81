/*
 * A single app-wide gate in front of CatappultPay. applicationInit creates the payment object and
 * records whether billing setup had a public key and ran without throwing. Every later call except
 * onRelease is passed on only when that succeeded, and checkOrder also waits until
 * setEnterGame(true) has been called.
 */
package com.lanvelor.fnsdk.tool.catappult.core;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.welvaren.utils.Ut;
import com.lanvelor.fnsdk.tool.catappult.FNToolConfig;

/**
 * Cata SDK对外的调用接口类
 */
public class CatappultPayEntry {

    private CatappultPay mCatappultPay;

    /**
     * 是否初始化了Cata SDK
     */
    private boolean mIsIntiSuc = false;

    /**
     * 补单时机变量
     */
    private boolean mEnterGame = false;

    /**
     * Enum-based singleton: the JVM builds the one instance when the enum is first used, so
     * getInstance needs no locking.
     */
    private enum Singleton {
        /**
         * 枚举单例
         */
        SINGLETON;

        private CatappultPayEntry instance;

        Singleton() {
            instance = new CatappultPayEntry();
        }

        public CatappultPayEntry getInstance() {
            return instance;
        }
    }

    public static CatappultPayEntry getInstance() {
        return Singleton.SINGLETON.getInstance();
    }

    /**
     * 初始化cata
     * @param applicationContext applicationContext
     */
    public void applicationInit(Context applicationContext) {
        // Each call replaces any earlier CatappultPay, dropping its listener and activity. The
        // object is created even when the key check below fails, so onRelease still has something
        // to release.
        mCatappultPay = new CatappultPay();

        String CPK = FNToolConfig.catappultPublicKey;
        LogUtil.i("CPK:" + CPK);

        // Without a key the billing client is never built and the entry stays inactive.
        if (Ut.isStringEmpty(CPK)) {
            mIsIntiSuc = false;
            return;
        }

        try {
            mCatappultPay.applicationInit(applicationContext, CPK);
            mIsIntiSuc = true;
            LogUtil.i("cata init finished");
        } catch (Exception e) {
            mIsIntiSuc = false;
            LogUtil.e("cata init exception: " + e.getMessage());
        }
    }

    /**
     * Activity
     * @param activity Activity
     */
    public void init(Activity activity) {
        if (mCatappultPay != null && mIsIntiSuc) {
            mCatappultPay.init(activity);
        }
    }

    /**
     * 支付回调
     * @param listener 支付回调监听
     */
    public void setPayListener(SsjjFNListener listener) {
        // Ignored before a successful applicationInit, so the listener is lost if this call comes
        // first.
        if (mCatappultPay != null && mIsIntiSuc) {
            LogUtil.i("设置Cata支付回调");
            mCatappultPay.setPayListener(listener);
        }
    }

    public void setEnterGame(boolean enterGame) {
        mEnterGame = enterGame;
    }

    /**
     * 补单
     * @param activity Activity
     */
    public void checkOrder(Activity activity) {
        if (mCatappultPay != null && mIsIntiSuc && mEnterGame) {
            mCatappultPay.checkOrder(activity);
        }
    }

    /**
     * 支付
     * @param activity Activity
     * @param product 商品
     */
    public void pay(Activity activity, CatappultProduct product) {
        if (mCatappultPay != null && mIsIntiSuc) {
            mCatappultPay.pay(activity, product);
        }
    }

    /**
     * 释放
     */
    public void onRelease() {
        if (mCatappultPay != null) {
            mCatappultPay.onRelease();
        }
    }
}
