/*
 * Overrides ViewPayTemplate's pay URL and order parameters for this channel. The query sends the
 * passed amount with the region's currency code, the option's label as pay_type and its note as
 * pay_id, plus callback info and the coupon code.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.order.task.ViewPayTemplate;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.sdk.request.RequestParams;

/**
 * Pagsmile Pay Channel
 */
public class PagsmilePayChannel extends ViewPayTemplate {

    @Override
    protected RequestParams buildParams(Context context, WelvarenTradeInfo tradeInfo, String amount, PayOption option, String couponCode) {
        // The channel fields are put on top of the common trade parameters, and the context
        // argument is not read.
        RequestParams params = buildCommonParams(tradeInfo, option);
        params.putQueryParam("pay_type_key", "pagsmile");
        params.putQueryParam("get_money", amount);
        params.putQueryParam("currency_code", PayManager.getInstance().getRegion().getCurrencyCode());
        params.putQueryParam("pay_type", option.getLabel());
        params.putQueryParam("callback_info", tradeInfo.callbackInfo);
        params.putQueryParam("coupon_code", couponCode);
        params.putQueryParam("pay_id", option.getNote());
        return params;
    }

    @Override
    protected String getPayUrl() {
        return NetUrlConfig.sPagsmilePayUrl;
    }
}
