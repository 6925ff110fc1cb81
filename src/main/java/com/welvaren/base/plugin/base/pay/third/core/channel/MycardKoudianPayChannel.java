package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.order.task.BasePayTask;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.sdk.request.RequestParams;

/**
 * MyCard points channel; like billing, it sends payment_amount instead of get_money.
 */
public class MycardKoudianPayChannel extends BasePayTask {
    @Override
    protected String getPayUrl() {
        return NetUrlConfig.sMycardKoudianPayUrl;
    }

    @Override
    protected RequestParams buildParams(Context context, WelvarenTradeInfo tradeInfo, String number,
            PayOption payOption, String couponCode) {
        // Common fields first, then the points keys.
        RequestParams params = buildCommonParams(tradeInfo, payOption);

        params.putQueryParam("pay_type_key", "mycard_koudian");
        params.putQueryParam("currency_code", PayManager.getInstance().getCurrency().getCode());
        params.putQueryParam("payment_amount", number);
        params.putQueryParam("callback_info", tradeInfo.callbackInfo);
        params.putQueryParam("coupon_code", couponCode);
        params.putQueryParam("pay_id", payOption.getNote());
        return params;
    }
}
