package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.constant.PayType;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.order.task.BasePayTask;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.sdk.request.RequestParams;

/**
 * Razer channel; for options that are not NORMAL the amount and currency are left out, so the
 * server must take them from the option.
 */
public class RazerPayChannel extends BasePayTask {

    @Override
    protected String getPayUrl() {
        return NetUrlConfig.sE2pPayUrl;
    }

    @Override
    protected RequestParams buildParams(Context context, WelvarenTradeInfo tradeInfo, String number,
            PayOption payOption, String couponCode) {
        RequestParams params = buildCommonParams(tradeInfo, payOption);

        params.putQueryParam("pay_type_key", "razer");
        if (payOption.getType() == PayType.NORMAL) {
            params.putQueryParam("get_money", number);
            params.putQueryParam("currency_code", PayManager.getInstance().getCurrency().getCode());
        }
        params.putQueryParam("callback_info", tradeInfo.callbackInfo);
        // The option label is sent as channel_id here, not as pay_type.
        params.putQueryParam("channel_id", payOption.getLabel());
        params.putQueryParam("coupon_code", couponCode);
        params.putQueryParam("pay_id", payOption.getNote());
        return params;
    }
}
