/*
 * Presenter for the coin popup. startPay builds a new order that copies the server id and SKU, is
 * named after the coin amount, and is converted at 100 coins per unit (for example "500" becomes
 * money "5.0" in PLAT_MONEY), then opens the pay view. The amount must parse as a number. close
 * asks the view to close.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.recharge;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.PayThirdFacade;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupPresenter;
import com.welvaren.net.WelvarenTradeInfo;

/**
 * 充值presenter
 */
class CoinRechargePresenter extends PopupPresenter<CoinRechargeView> {

    public CoinRechargePresenter(CoinRechargeView host, PayViewManager viewManager) {
        super(host, viewManager);
    }

    /**
     * 开始充值请求
     */
    public void startPay(Context context, WelvarenTradeInfo tradeInfo, String amount) {
        WelvarenTradeInfo newTradeInfo = new WelvarenTradeInfo();
        newTradeInfo.serverId = tradeInfo.serverId;
        newTradeInfo.productName = amount + " coin";
        newTradeInfo.sku = tradeInfo.sku;
        newTradeInfo.money = String.valueOf(Double.parseDouble(amount) / 100);
        newTradeInfo.currencyCode = "PLAT_MONEY";
        PayThirdFacade.showPayView(context, newTradeInfo);
    }

    /**
     * 关闭界面
     */
    public void close() {
        host.closeView();
    }

}
