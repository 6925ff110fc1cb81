/*
 * Overrides RawUrlPayTemplate's pay URL and order parameters for this channel. Besides the common
 * trade fields, the query carries the role id and callback info from the trade, the option's label
 * as vendor and its note as pay_id, plus the amount and coupon code passed in.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.order.task.RawUrlPayTemplate;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.sdk.request.RequestParams;

/**
 * Upay Pay Channel
 */
public class UpayPayChannel extends RawUrlPayTemplate {


    @Override
    protected String getPayUrl() {
        return NetUrlConfig.sUpayPayUrl;
    }

    @Override
    protected RequestParams buildParams(Context context, WelvarenTradeInfo tradeInfo, String amount, PayOption option, String couponCode) {
        // The channel fields are put on top of the common trade parameters, and the context
        // argument is not read.
        RequestParams params = buildCommonParams(tradeInfo, option);
        params.putQueryParam("pay_type_key", "upay");
        params.putQueryParam("role_id", tradeInfo.roleId);
        params.putQueryParam("callback_info", tradeInfo.callbackInfo);
        params.putQueryParam("vendor", option.getLabel());
        params.putQueryParam("amount", amount);
        params.putQueryParam("coupon_code", couponCode);
        params.putQueryParam("pay_id", option.getNote());
        return params;
    }
}
