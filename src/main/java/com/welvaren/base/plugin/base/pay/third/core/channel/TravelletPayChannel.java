/*
 * Overrides BasePayTask's pay URL and order parameters for this channel. The amount argument is
 * sent as amount, alongside callback info, the coupon code and the option's note as pay_id.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.order.task.BasePayTask;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.sdk.request.RequestParams;

/**
 * Travellet Pay Channel
 */
public class TravelletPayChannel extends BasePayTask {

    @Override
    protected RequestParams buildParams(Context context, WelvarenTradeInfo tradeInfo, String amount, PayOption option, String couponCode) {
        // The context argument is unused, and every field comes from the trade, the option or the
        // arguments.
        RequestParams params = buildCommonParams(tradeInfo, option);
        params.putQueryParam("pay_type_key", "travellet");
        params.putQueryParam("amount", amount);
        params.putQueryParam("callback_info", tradeInfo.callbackInfo);
        params.putQueryParam("coupon_code", couponCode);
        params.putQueryParam("pay_id", option.getNote());
        return params;
    }

    @Override
    protected String getPayUrl() {
        return NetUrlConfig.sTravelletPayUrl;
    }
}
