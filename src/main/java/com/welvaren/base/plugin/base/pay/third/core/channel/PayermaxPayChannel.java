/*
 * Overrides ViewPayTemplate's pay URL and order parameters for this channel. The region's country
 * code is sent as country and also decides which amount is sent and whether a currency code goes
 * with it. The option's label and note go out as pay_type and pay_id.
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
 * Payermax Pay Channel
 */
public class PayermaxPayChannel extends ViewPayTemplate {


    @Override
    protected String getPayUrl() {
        return NetUrlConfig.sPayermaxPayUrl;
    }

    @Override
    protected RequestParams buildParams(Context context, WelvarenTradeInfo tradeInfo, String amount, PayOption option, String couponCode) {
        RequestParams params = buildCommonParams(tradeInfo, option);
        params.putQueryParam("pay_type_key", "payermax");
        params.putQueryParam("country", PayManager.getInstance().getRegion().getCountryCode());
        // KR, TW and JP send the caller's amount together with the region's currency code. For
        // example, a KR region sends the passed amount plus its currency code.
        switch (PayManager.getInstance().getRegion().getCountryCode()) {
            case "KR":
            case "TW":
            case "JP":
                params.putQueryParam("get_money", amount);
                params.putQueryParam("currency_code", PayManager.getInstance().getRegion().getCurrencyCode());
                break;
            default:
                // Any other country sends the trade's own money unchanged and no currency_code at
                // all. The fields after the switch are added the same way whichever branch ran.
                params.putQueryParam("get_money", tradeInfo.money);
                break;
        }
        params.putQueryParam("pay_type", option.getLabel());
        params.putQueryParam("callback_info", tradeInfo.callbackInfo);
        params.putQueryParam("coupon_code", couponCode);
        params.putQueryParam("pay_id", option.getNote());
        return params;
    }
}
