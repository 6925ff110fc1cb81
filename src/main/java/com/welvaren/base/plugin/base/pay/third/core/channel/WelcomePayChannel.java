/*
 * Places a platform order by POST and, when the reply parses as a nested JSON object, builds a
 * payment-page query from its fields and loads it in a PayWebView. The inherited
 * ViewPayTemplate.pay() shows the popup, posts the fields from buildParams() to getPayUrl(), hides
 * loading and then passes the reply body to the requestPay() override here. Parse failures are
 * logged, toasted and reported together with the HttpRequest that placed the order.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.order.task.ViewPayTemplate;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.base.plugin.base.utils.StringCodec;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.url.UrlEncoder;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.request.RequestParams;
import com.welvaren.utils.sdk.report.ReportManager;
import com.welvaren.utils.http.core.message.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * WELCOMEPAY 支付渠道实现
 * <p>
 * 先向平台下单，再用返回的字段拼出 Welcome Payments 支付页地址，在 WebView 中加载。
 * 基于 ViewPayTemplate 模板方法，重写 requestPay() 以实现地址拼接逻辑。
 *
 * @see ViewPayTemplate 依赖模板方法框架，pay() 发 POST → requestPay() 处理响应
 * @see com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView 加载拼接出的支付 URL
 */
public class WelcomePayChannel extends ViewPayTemplate {

    /**
     * 返回 WELCOMEPAY 支付请求地址
     */
    @Override
    protected String getPayUrl() {
        // ViewPayTemplate.pay() reads this on every payment, so a change to the static field
        // applies from the next order on.
        return NetUrlConfig.sWelcomePayUrl;
    }

    /**
     * 构建 WELCOMEPAY 专属请求参数
     * <p>
     * 在通用参数基础上额外包含：
     * - pay_type_key: 固定值 "welcomepay"
     * - get_money: 获额金额
     * - currency_code: 支付配置中的货币代码
     * - callback_info: 回调透传信息
     * - coupon_code: 优惠券码
     * - pay_id: 支付渠道标识(option.getNote())
     */
    @Override
    protected RequestParams buildParams(Context context, WelvarenTradeInfo tradeInfo, String getMoney, PayOption option, String couponCode) {
        // The common params already hold product_id, the optional server_id and role_id, and
        // payment_method; the lines below add the channel keys on top.
        RequestParams params = buildCommonParams(tradeInfo, option);

        // WELCOMEPAY 专属参数
        params.putQueryParam("pay_type_key", "welcomepay");
        params.putQueryParam("get_money", getMoney);
        // The currency comes from PayManager's shared config, not from the option or trade, so
        // every WELCOMEPAY order uses the one configured code.
        params.putQueryParam("currency_code", PayManager.getInstance().getConfig().getCurrencyCode());
        params.putQueryParam("callback_info", tradeInfo.callbackInfo);
        params.putQueryParam("coupon_code", couponCode);
        // pay_id is the option's note, while payment_method in the common params is its label, so
        // the same option feeds two different fields.
        params.putQueryParam("pay_id", option.getNote());

        return params;
    }

    /**
     * 处理后端返回，拼接支付页 URL 并加载
     * <p>
     * 流程：
     * 1. 从响应中解析支付字段（mKey、签名等）
     * 2. 将字段编码后附加到 Welcome 支付页基础地址
     * 3. 通过 PayWebView.loadPage() 加载该支付页
     *
     * @param response 下单接口返回的 JSON 字符串
     */
    @Override
    protected void requestPay(final Context context, WelvarenTradeInfo tradeInfo, final PayViewManager viewManager, final PayOption option, String response, final HttpRequest httpRequest) {
        // Only onSuccess opens a page; onFailed and onException keep the popup as it is and report
        // with the same HttpRequest.
        ResponseParser.parseNestedObject(response, new ResponseParser.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The cast relies on parseNestedObject handing a JSONObject to onSuccess.
                JSONObject jsonObject = (JSONObject) data;

                // 从 JSON 中解析支付字段
                Map<String, String> params = new LinkedHashMap<String, String>();
                // initial_value and sign go through StringCodec.encode before use; the other four
                // fields are copied as read, each falling back to an empty value when its key is
                // missing.
                String encode = StringCodec.encode(Ut.getJsonString(jsonObject, "initial_value", ""));
                String mId = Ut.getJsonString(jsonObject, "mid", "");
                String orderNo = Ut.getJsonString(jsonObject, "order_number", "");
                String price = Ut.getJsonString(jsonObject, "price", "");
                String sign = StringCodec.encode(Ut.getJsonString(jsonObject, "sign", ""));
                String timestamp = Ut.getJsonString(jsonObject, "timestamp", "");
                // A LinkedHashMap keeps insertion order, so iterating it yields mKey first and
                // P_TIMESTAMP last.
                params.put("mKey", encode);
                params.put("P_HPP_METHOD", "2");
                // The notify address comes from NetUrlConfig, not from the order reply.
                params.put("P_NOTI_URL", NetUrlConfig.sWelcomePayBackUrl);
                params.put("P_AMT", price);
                params.put("P_MID", mId);
                params.put("P_OID", orderNo);
                params.put("P_RESERVED", "useescrow=Y");
                params.put("P_SIGNATURE", sign);
                params.put("P_TIMESTAMP", timestamp);

                // 将参数拼接为完整支付 URL，并通过 WebView 加载
                String buildPayUrl = "https://tmobile.paywelcome.co.kr/smart/bank?"+ UrlEncoder.encode(params);
                // A new PayWebView is built for each successful reply and handed to viewManager.
                PayWebView payWebView = new PayWebView(context);
                payWebView.loadPage(context, buildPayUrl, option.getName());
                viewManager.addView(payWebView);

                // 记录本地支付快照
                PayManager.getInstance().recordPayOpen(context, option);
            }

            @Override
            public void onFailed(String state, JSONObject jsonObject) {
                // state is logged even when null, but only a non-null state is shown as a toast.
                Ut.logBaseE("result=" + state);
                if (state != null) {
                    Ut.toastMsg(context, state);
                }
                ReportManager.getInstance().report(104018,
                        state, httpRequest);
            }

            @Override
            public void onException(Exception e) {
                // e.getMessage() may be null and is passed unchanged to both the toast and the
                // report.
                Ut.logBaseE("result=" + e);
                Ut.toastMsg(context, e.getMessage());
                ReportManager.getInstance().report(104018,
                        e.getMessage(), httpRequest);
            }
        });
    }

}
