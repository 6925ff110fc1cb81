/*
 * Declares the single entry point that a channel flow implements to run a payment, given the
 * popup, view manager, coupon, channel and trade.
 */
package com.welvaren.base.plugin.base.pay.third.core.order.flow;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.channel.order.ChannelBase;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
import com.welvaren.net.WelvarenTradeInfo;

/**
 * Description : 支付流程基类
 */
public abstract class PayFlowBase extends ChannelBase {

    /**
     * The argument order differs from PayOrderBase.pay: coupon and channel code come before the
     * trade info.
     */
    public abstract void handlePay(Context context, PopupView popupView, PayViewManager viewManager,
                                   String couponCode, String channelCode, WelvarenTradeInfo tradeInfo, PayOption option);

}
