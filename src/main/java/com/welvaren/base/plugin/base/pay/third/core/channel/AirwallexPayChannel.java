/*
 * Gives a WebViewPayTemplate subclass its pay URL, sAirwallexPayUrl, and its query parameters,
 * with the channel key "airwallexpay" added to the common parameters.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.order.task.WebViewPayTemplate;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.sdk.request.RequestParams;

public class AirwallexPayChannel extends WebViewPayTemplate {

    @Override
    public RequestParams buildParams(Context context, WelvarenTradeInfo tradeInfo, String number,
            PayOption payOption, String couponCode) {
        RequestParams params = buildCommonParams(tradeInfo, payOption);

        // Unlike the ViewPayTemplate channels, no pay_type label is sent; the option is identified
        // only by its note, as pay_id.
        params.putQueryParam("pay_type_key", "airwallexpay");
        params.putQueryParam("callback_info", tradeInfo.callbackInfo);
        params.putQueryParam("get_money", number);
        // Currency comes from PayManager at build time, so a currency change before this call is
        // reflected in the request.
        params.putQueryParam("currency_code", PayManager.getInstance().getCurrency().getCode());
        params.putQueryParam("coupon_code", couponCode);
        params.putQueryParam("pay_id", payOption.getNote());
        return params;
    }

    @Override
    protected String getPayUrl() {
        return NetUrlConfig.sAirwallexPayUrl;
    }
}
