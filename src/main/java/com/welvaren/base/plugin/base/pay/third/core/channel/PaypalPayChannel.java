/*
 * Overrides BasePayTask's pay URL and order parameters for this channel. The query carries the
 * channel key, the trade's money, callback info, the coupon code, the option's note as pay_id and
 * a vault flag.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.order.task.BasePayTask;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.sdk.request.RequestParams;

/**
 * PayPal Pay Channel
 */
public class PaypalPayChannel extends BasePayTask {

    @Override
    protected String getPayUrl() {
        return NetUrlConfig.sPaypalPayUrl;
    }

    @Override
    protected RequestParams buildParams(Context context, WelvarenTradeInfo tradeInfo, String amount, PayOption option, String couponCode) {
        // amount comes from tradeInfo.money, so the amount argument is ignored. check_vault is "1"
        // for an option marked hidden and "0" otherwise.
        RequestParams params = buildCommonParams(tradeInfo, option);
        params.putQueryParam("pay_type_key", "paypal");
        params.putQueryParam("amount", tradeInfo.money);
        params.putQueryParam("callback_info", tradeInfo.callbackInfo);
        params.putQueryParam("coupon_code", couponCode);
        params.putQueryParam("pay_id", option.getNote());
        params.putQueryParam("check_vault", option.isHidden() ? "1" : "0");
        return params;
    }
}
