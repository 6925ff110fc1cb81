/*
 * Supplies the pay URL and query parameters for a ViewPayTemplate subclass. buildParams layers
 * this channel's fields on top of buildCommonParams, with the key "adyenpay".
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.order.task.ViewPayTemplate;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.sdk.request.RequestParams;

public class AdyenPayChannel extends ViewPayTemplate {

    @Override
    protected String getPayUrl() {
        return NetUrlConfig.sAdyenPayUrl;
    }

    @Override
    protected RequestParams buildParams(Context context, WelvarenTradeInfo tradeInfo, String number,
            PayOption payOption, String couponCode) {
        // The common parameters come first, and every putQueryParam below adds a channel-specific
        // field on top of them.
        RequestParams params = buildCommonParams(tradeInfo, payOption);

        params.putQueryParam("pay_type_key", "adyenpay");
        params.putQueryParam("get_money", number);
        // Currency is read from the PayManager singleton when the request is built, not from
        // tradeInfo, so it follows whatever currency is current at that moment.
        params.putQueryParam("currency_code", PayManager.getInstance().getCurrency().getCode());
        params.putQueryParam("pay_type", payOption.getLabel());
        params.putQueryParam("callback_info", tradeInfo.callbackInfo);
        params.putQueryParam("coupon_code", couponCode);
        // The option's note travels as pay_id, while its label went out above as pay_type.
        params.putQueryParam("pay_id", payOption.getNote());
        return params;
    }
}
