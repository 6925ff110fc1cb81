package com.welvaren.base.plugin.base.pay.third.core.order.task;

import android.content.Context;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.request.RequestManager;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.request.RequestParams;
import com.welvaren.utils.sdk.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.http.core.error.HttpError;

import org.json.JSONObject;

/**
 * WebView 下单支付模板 —— 创建订单 → 解析返回的 pay_url → 用 WebView 加载支付页
 * <p>
 * 适用于 WELCOMEPAY 等使用 WebView 承载第三方支付页的渠道。
 * 子类需实现：
 * - getPayUrl(): 返回平台支付下单 URL
 * - buildParams(): 构建请求参数
 * - 可选覆盖 requestPay(): 自定义响应解析（如 WELCOMEPAY 的地址拼接方式）
 *
 * @see FormPostPayTemplate 用浏览器打开的变体模板
 * @see RawUrlPayTemplate 用浏览器打开纯 URL 响应的变体
 * @see com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView 用于加载支付页的 WebView 组件
 */
public abstract class ViewPayTemplate extends PayTemplate {

    /**
     * 执行完整的"创建平台订单 → 显示 WebView 支付页"流程
     * <p>
     * 流程：
     * 1. 显示 PopupView
     * 2. 构建请求参数
     * 3. 通过 RequestManager POST 到下单地址
     * 4. 成功后调用 requestPay() 解析响应并创建 PayWebView
     *
     * @param view 待显示的支付弹窗视图
     */
    @Override
    public void pay(Context context, PopupView view, final PayViewManager payViewManager, final WelvarenTradeInfo tradeInfo, String getMoney, final PayOption option, String couponCode) {
        // 显示支付弹窗
        payViewManager.show(view);

        // 构建请求参数（含通用参数 + 渠道专属参数）
        RequestParams params = buildParams(context, tradeInfo, getMoney, option, couponCode);

        // 构建 POST 请求（指向当前渠道的下单地址）
        final HttpRequest httpRequest = new HttpRequest.HttpRequestBuilder()
                .method(HttpRequest.Method.POST)
                .body(params.getParams())
                .query(params.getQueryParams())
                .setSecure(true)
                .url(getPayUrl())
                .build();

        // 发送请求，成功后由 requestPay() 处理响应
        RequestManager.getInstance().send(httpRequest, new HttpCallback() {
            // context is captured by the callback without a final modifier on the parameter, which
            // needs Java 8 effectively-final rules.
            @Override
            public void onSuccess(HttpResponse response) {
                // Loading is hidden before requestPay runs, so overrides such as WelcomePayChannel
                // do not need to hide it themselves.
                payViewManager.hideLoading();
                // 默认实现走 JSON 解析 → 获取 pay_url → 创建 WebView
                requestPay(context, tradeInfo, payViewManager, option, response.getBody(), httpRequest);
            }

            @Override
            public void onFailure(HttpError error) {
                payViewManager.hideLoading();
                // A transport failure never reaches requestPay; only a response body does.
                Ut.toastMsg(context, LanguageUtils.translate("網路異常，請重新載入"));
                // 上报下单请求错误事件
                ReportManager.getInstance().report(204019,
                        error.getCode(), error.getMessage(), httpRequest);
            }
        });

    }

    /**
     * 解析下单响应，构造 PayWebView 并加载支付页
     * <p>
     * 默认实现：
     * - 从 JSON 中提取 pay_url
     * - 创建 PayWebView 并加载该 URL
     * - 将 WebView 添加到 PayViewManager 管理
     * - 记录支付快照（recordPayOpen）
     * <p>
     * WELCOMEPAY 等渠道可覆盖此方法，自定义响应解析方式。
     *
     * @see com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView WebView 承载支付页
     */
    protected void requestPay(final Context context, final WelvarenTradeInfo tradeInfo, final PayViewManager payViewManager, final PayOption option, String response, final HttpRequest httpRequest) {
        // 默认解析逻辑：从 pay_url 字段提取支付地址
        ResponseParser.parseNestedObject(response, new ResponseParser.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The cast assumes parseNestedObject passes a JSONObject on success.
                JSONObject jsonObject = (JSONObject) data;

                // 如果正在 loading，先停止
                if (payViewManager.isLoading()) {
                    // Any loading still running is stopped before the WebView is added, so it does
                    // not stay over the payment page.
                    payViewManager.stopLoading();
                }

                // A missing pay_url gives an empty string that is still loaded into the WebView.
                String payUrl = Ut.getJsonString(jsonObject, "pay_url", "");
                // 创建 WebView 并加载支付页
                PayWebView payWebView = new PayWebView(context);
                payWebView.loadPage(context, payUrl, option.getName());
                payViewManager.addView(payWebView);
                // 记录本次支付快照
                PayManager.getInstance().recordPayOpen(context, option);
            }

            @Override
            public void onFailed(String state, JSONObject jsonObject) {
                Ut.logBaseE("result=" + state);
                if (state != null) {
                    Ut.toastMsg(context, state);
                }
                // Parse and server-state failures report 104018; network failures above report
                // 204019.
                ReportManager.getInstance().report(104018,
                        state, httpRequest);
            }

            @Override
            public void onException(Exception e) {
                Ut.logBaseE("result=" + e);
                Ut.toastMsg(context, e.getMessage());
                // The same 104018 code is used for exceptions, with the exception message in place
                // of a state.
                ReportManager.getInstance().report(104018,
                        e.getMessage(), httpRequest);
            }
        });

    }

    /**
     * 返回该渠道的下单地址
     *
     * @return 该渠道的下单 API URL
     */
    protected abstract String getPayUrl();

}
