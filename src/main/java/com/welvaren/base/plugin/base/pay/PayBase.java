/*
 * Declares what the pay plug-in must provide: setup through init and the third-party server
 * config, the switches that decide whether official and third-party pay are shown, starting a
 * payment, order checks, and the onStart and release lifecycle hooks.
 */
package com.welvaren.base.plugin.base.pay;

import android.content.Context;

import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;

/**
 * Pay plug-in contract held by SdkManager; DefaultPay is the implementation.
 */
public abstract class PayBase {

    public abstract void init(Context context);

    public abstract void getThirdPayServerConfig(Context context);

    public abstract boolean isShowOfficialPay();

    public abstract boolean isShowThirdPay();

    public abstract void pay(Context context, WelvarenTradeInfo info, SsjjPurchaseCallBackListener callBackListener);

    public abstract void realPay(Context context, WelvarenTradeInfo info, SsjjPurchaseCallBackListener callBackListener);

    /**
     * Lets the caller report whether the player has entered the game.
     */
    public abstract void setEnterGame(boolean isEnterGame);

    public abstract void checkOrder(Context context);

    public abstract void officialPay(Context context, WelvarenTradeInfo info);

    public abstract void onStart();

    public abstract void release();

    /**
     * Protected, so only the implementation itself opens the pay-way chooser.
     */
    protected abstract void showSelectPayWayDialog(Context context, WelvarenTradeInfo info);
}
