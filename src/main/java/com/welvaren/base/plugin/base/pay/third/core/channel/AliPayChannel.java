/*
 * Provides a FormPostPayTemplate subclass with sAliPayUrl and the "alipay" query parameters. These
 * cover the amount, the current currency, the callback data, the coupon and the option note.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.order.task.FormPostPayTemplate;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.sdk.request.RequestParams;

public class AliPayChannel extends FormPostPayTemplate {

    @Override
    protected String getPayUrl() {
        return NetUrlConfig.sAliPayUrl;
    }

    @Override
    protected RequestParams buildParams(Context context, WelvarenTradeInfo tradeData, String number,
            PayOption payOption, String couponCode) {
        RequestParams params = buildCommonParams(tradeData, payOption);

        // AliCardPayChannel uses the same key and URL, but only this request adds coupon_code and
        // pay_id.
        params.putQueryParam("pay_type_key", "alipay");
        params.putQueryParam("get_money", number);
        // Currency is taken from PayManager when the parameters are built.
        params.putQueryParam("currency_code", PayManager.getInstance().getCurrency().getCode());
        params.putQueryParam("callback_info", tradeData.callbackInfo);
        params.putQueryParam("coupon_code", couponCode);
        params.putQueryParam("pay_id", payOption.getNote());
        return params;
    }
}
