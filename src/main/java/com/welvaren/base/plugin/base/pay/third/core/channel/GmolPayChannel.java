/*
 * Builds the parameters for sGmolPayUrl with the key "razer". Amount, currency and a big_channel
 * value are added only in certain cases, and the option label is sent as payment_channel_id.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.constant.PayType;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.order.task.BasePayTask;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.request.RequestParams;

public class GmolPayChannel extends BasePayTask {
    @Override
    protected String getPayUrl() {
        return NetUrlConfig.sGmolPayUrl;
    }

    @Override
    protected RequestParams buildParams(Context context, WelvarenTradeInfo tradeInfo, String number,
            PayOption payOption, String couponCode) {
        RequestParams params = buildCommonParams(tradeInfo, payOption);

        // Same key as RazerPayChannel, but the label is sent as payment_channel_id instead of
        // channel_id, and the URL differs.
        params.putQueryParam("pay_type_key", "razer");
        params.putQueryParam("payment_channel_id", payOption.getLabel());
        // Only NORMAL options send an amount and currency, and they use the names amount and
        // currencyCode rather than get_money and currency_code; other option types send neither.
        if (payOption.getType() == PayType.NORMAL) {
            params.putQueryParam("amount", number);
            params.putQueryParam("currencyCode", PayManager.getInstance().getCurrency().getCode());
        }
        params.putQueryParam("callback_info", tradeInfo.callbackInfo);
        // big_channel is added only when the hint is non-empty; an empty hint leaves the field out
        // entirely.
        if (!Ut.isStringEmpty(payOption.getHint())) {
            params.putQueryParam("big_channel", payOption.getHint());
        }
        params.putQueryParam("coupon_code", couponCode);
        params.putQueryParam("pay_id", payOption.getNote());
        return params;
    }
}
