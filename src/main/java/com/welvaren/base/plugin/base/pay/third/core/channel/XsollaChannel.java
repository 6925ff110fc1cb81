package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.order.task.BasePayTask;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.request.RequestParams;
import com.welvaren.utils.http.core.message.HttpRequest;

import org.json.JSONObject;

/**
 * XSOLLA 支付渠道实现
 * <p>
 * 基于 BasePayTask 实现，通过 WebView 加载支付页。
 * <p>
 * 特殊机制：支持 URL 缓存 —— 获取支付 url 成功后缓存最新 url，
 * 如果后续请求失败，自动使用缓存 url 降级。
 *
 * @see com.welvaren.base.plugin.base.pay.third.core.order.task.BasePayTask 渠道任务基类
 */
public class XsollaChannel extends BasePayTask {

    /**
     * 缓存的支付 URL
     * <p>
     * 用于请求失败时的降级策略：如果服务端返回错误但本地有缓存 URL，
     * 则使用缓存 URL 继续支付流程。
     *
     * @see #sendPayRequest 在请求成功时更新此缓存
     * @see #pay 在下单前检查缓存 URL 有效期
     */
    private static String cachedUrl;

    /**
     * 缓存 URL 的创建时间戳(毫秒)
     * <p>
     * 超过 10 秒的缓存 URL 在下次 pay() 时被清空。
     *
     * @see #pay 在执行支付前检查是否过期
     */
    private static long cachedTime;

    /**
     * 缓存 URL 所属的订单
     */
    private static WelvarenTradeInfo cachedTrade;

    /**
     * 执行支付流程 —— 重写父类以增加缓存过期清理
     */
    @Override
    public void pay(Context context, PopupView view, PayViewManager payViewManager, WelvarenTradeInfo tradeInfo, String getMoney, PayOption option, String couponCode) {
        // 如果缓存 url 超过 10 秒未更新，认为已过期，清空缓存
        if (!Ut.isStringEmpty(cachedUrl) && (System.currentTimeMillis() - cachedTime > 10000 || tradeInfo != cachedTrade)) {
            // The cache is cleared when it is non-empty and either belongs to another trade or
            // more than 10000 ms have passed since cachedTime, e.g. a URL cached at t=0 is still
            // reused at t=9999 for the same trade but cleared at t=10001.
            Ut.logBaseI("xsolla url缓存过期，刷新缓存");
            // Setting an empty string rather than null still makes Ut.isStringEmpty treat the
            // cache as absent in onFailed.
            cachedUrl = "";
        }
        cachedTrade = tradeInfo;
        // The expiry check must run before super.pay sends the request, so that a failed request
        // cannot fall back to a stale URL.
        super.pay(context, view, payViewManager, tradeInfo, getMoney, option, couponCode);
    }

    /**
     * 处理支付 URL 请求的响应 —— 含缓存降级逻辑
     * <p>
     * 直接解析纯字符串 URL 而非 JSON：
     * - 成功：更新 cachedUrl + cachedTime，加载 URL
     * - 失败：如果有缓存 URL，采用缓存 URL 降级
     */
    @Override
    protected void sendPayRequest(final Context context, final PayViewManager payViewManager, final PayOption payOption, String response, final HttpRequest httpRequest) {
        // XSOLLA 返回的是纯 URL 字符串，而非 JSON 对象
        ResponseParser.parseString(response, new ResponseParser.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // parseString delivers the raw response text, which is treated as the payment URL
                // itself.
                String url = (String) data;
                // 缓存 URL 及其创建时间，用于后续的降级和过期判断
                cachedUrl = url;
                // The cache fields are static, so one cached URL is shared by every XsollaChannel
                // instance regardless of the trade or option it came from.
                cachedTime = System.currentTimeMillis();

                PayWebView payWebView = new PayWebView(context);
                // Loads cachedUrl, which at this point is the same string just received.
                payWebView.loadPage(context, cachedUrl, payOption.getName());
                payViewManager.addView(payWebView);

                PayManager.getInstance().recordPayOpen(context, payOption);
            }

            @Override
            public void onFailed(String state, JSONObject jsonObject) {
                // 请求失败时，检查是否有缓存 URL 可以降级使用
                if (!Ut.isStringEmpty(cachedUrl)) {
                    // The fallback reuses the last URL obtained within the last 10 seconds for
                    // the same trade.
                    Ut.logBaseI("xsolla 采用缓存url");
                    PayWebView payWebView = new PayWebView(context);
                    payWebView.loadPage(context, cachedUrl, payOption.getName());
                    payViewManager.addView(payWebView);

                    PayManager.getInstance().recordPayOpen(context, payOption);
                } else {
                    // Without a cached URL the failure is only logged and toasted; unlike the
                    // other channels no report is sent.
                    Ut.logBaseE("result=" + state);
                    if (state != null) {
                        Ut.toastMsg(context, state);
                    }
                }
            }

            @Override
            public void onException(Exception e) {
                // Exceptions never use the cached URL, even when one is present.
                Ut.logBaseE("result=" + e);
                Ut.toastMsg(context, e.getMessage());
            }
        });
    }

    /**
     * 返回 XSOLLA 支付请求地址
     */
    @Override
    protected String getPayUrl() {
        return NetUrlConfig.sXsollaPayUrl;
    }

    /**
     * 构建 XSOLLA 专属请求参数
     * <p>
     * - pay_type_key: 固定值 "xsollapay"
     * - get_money: 直接取 tradeInfo.money
     * - callback_info: 回调透传信息
     * - coupon_code: 优惠券码
     * - pay_id: 支付渠道标识
     *
     * @param getMoney 获额金额（XSOLLA 未使用此参数，直接从 tradeInfo 取 money）
     */
    @Override
    protected RequestParams buildParams(Context context, WelvarenTradeInfo tradeInfo, String getMoney, PayOption option, String couponCode) {
        RequestParams params = buildCommonParams(tradeInfo, option);

        // XSOLLA 专属参数
        params.putQueryParam("pay_type_key", "xsollapay");
        // XSOLLA 的 get_money 直接使用下单金额
        params.putQueryParam("get_money", tradeInfo.money);
        params.putQueryParam("callback_info", tradeInfo.callbackInfo);
        params.putQueryParam("coupon_code", couponCode);
        params.putQueryParam("pay_id", option.getNote());

        return params;
    }

}
