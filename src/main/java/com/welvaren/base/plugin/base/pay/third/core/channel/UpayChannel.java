package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.order.task.WebViewPayTemplate;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.sdk.request.RequestParams;

/**
 * UPAY 支付渠道实现
 * <p>
 * 基于 WebViewPayTemplate：将请求参数附加到 UPAY 支付地址，直接在 WebView 中加载。
 *
 * @see WebViewPayTemplate WebView 支付模板（参数构建 + URL 转换 + 页面加载）
 */
public class UpayChannel extends WebViewPayTemplate {

    /**
     * 构建 UPAY 专属请求参数
     *
     * <p>在通用参数基础上额外包含以下字段：</p>
     * <ul>
     *   <li>pay_type_key — 固定值 "upay"</li>
     *   <li>callback_info — 回调透传信息</li>
     *   <li>vendor — 厂商标签(option.getLabel())</li>
     *   <li>coupon_code — 优惠券码</li>
     *   <li>pay_id — 支付渠道标识(option.getNote())</li>
     * </ul>
     */
    @Override
    protected RequestParams buildParams(Context context, WelvarenTradeInfo tradeInfo, String getMoney, PayOption option, String couponCode) {
        // Starts from the shared parameters, so product_id, server_id, role_id and payment_method
        // are already set before the UPAY fields are added.
        RequestParams params = buildCommonParams(tradeInfo, option);
        params.putQueryParam("pay_type_key", "upay");
        params.putQueryParam("callback_info", tradeInfo.callbackInfo);
        params.putQueryParam("vendor", option.getLabel());
        params.putQueryParam("coupon_code", couponCode);
        // pay_id comes from the option's note, while vendor above comes from its label; the two
        // fields read different PayOption properties.
        params.putQueryParam("pay_id", option.getNote());
        return params;
    }

    /**
     * 返回 UPAY 支付请求地址
     */
    @Override
    protected String getPayUrl() {
        // WebViewPayTemplate passes this value through BgpManager.transformBgpUrl before loading,
        // so it is not loaded exactly as stored here.
        return NetUrlConfig.sUpayPayUrl;
    }

}
