/*
 * Posts an order for a channel and opens the pay_url found in the JSON reply in the system
 * browser. pay() shows the popup, builds fields with the subclass's buildParams(), posts them to
 * getPayUrl() through RequestManager, hides loading on either outcome and hands the body to
 * handleResponse(). On success the snapshot is recorded, the popup dismissed and the browser
 * launched, in that order; network and parse failures toast and report with the same HttpRequest.
 */
package com.welvaren.base.plugin.base.pay.third.core.order.task;

import android.content.Context;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.request.RequestManager;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
import com.welvaren.base.plugin.base.utils.BrowserLauncher;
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
 * POST 下单支付模板 —— 用于需要服务端返回支付 URL 后用浏览器打开的支付方式
 * <p>
 * 与 WebViewPayTemplate 的区别：
 * - WebViewPayTemplate: 直接用 WebView 加载支付页
 * - FormPostPayTemplate: 向后端 POST 请求 → 解析返回 JSON 中的 pay_url → 系统浏览器打开
 * <p>
 * 子类需实现：
 * - getPayUrl(): 返回服务端下单地址
 * - buildParams(): 构建请求参数
 *
 * @see PayTemplate 模板基类
 * @see RawUrlPayTemplate 与本类共享 BrowserLauncher 打开支付链接
 */
public abstract class FormPostPayTemplate extends PayTemplate {

    /**
     * 执行 POST 下单 → 解析响应 → 浏览器打开链接
     */
    @Override
    public void pay(final Context context, PopupView view, final PayViewManager payViewManager, WelvarenTradeInfo tradeInfo, String getMoney, final PayOption option, String couponCode) {

        // 显示支付弹窗
        payViewManager.show(view);

        // 构建请求参数
        final RequestParams params = buildParams(context, tradeInfo, getMoney, option, couponCode);

        // Body and query both come from the one RequestParams, so what buildParams() put in each
        // part travels unchanged; the request is marked secure.
        final HttpRequest httpRequest = new HttpRequest.HttpRequestBuilder()
                .method(HttpRequest.Method.POST)
                .setSecure(true)
                .body(params.getParams())
                .query(params.getQueryParams())
                .url(getPayUrl())
                .build();
        // 通过 RequestManager 发送 POST 请求，成功后调用 handleResponse()
        RequestManager.getInstance().send(httpRequest, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Loading is hidden first on both outcomes, so neither a bad reply nor a network
                // error leaves the spinner running.
                payViewManager.hideLoading();
                // The raw body is passed on as a string; handleResponse alone decides whether it
                // counts as success.
                handleResponse(context, payViewManager, option, response.getBody(), httpRequest);
            }

            @Override
            public void onFailure(HttpError error) {
                payViewManager.hideLoading();
                // Transport failures are reported under 204019, separate from the 104018 used for
                // reply failures below.
                Ut.toastMsg(context, LanguageUtils.translate("網路異常，請重新載入"));
                // 上报下单请求错误事件
                ReportManager.getInstance().report(204019,
                        error.getMessage(), httpRequest);
            }
        });
    }

    /**
     * 返回支付请求地址
     */
    protected abstract String getPayUrl();

    /**
     * 处理服务端返回的 JSON 响应
     * <p>
     * 从 JSON 中提取 pay_url，用系统浏览器打开，然后关闭支付弹窗。
     * 失败时上报日志并 Toast 提示。
     *
     * @param response 服务端返回的 JSON 字符串
     */
    protected void handleResponse(Context context, final PayViewManager payViewManager, final PayOption option, String response, final HttpRequest httpRequest) {
        // Only onSuccess dismisses the popup; on failure the user stays on it and sees a toast.
        ResponseParser.parseNestedObject(response, new ResponseParser.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject = (JSONObject) data;
                // The URL is read from the pay_url key of the nested object that parseNestedObject
                // returned.
                String payUrl = Ut.getJsonString(jsonObject, "pay_url", "");
                // 记录支付快照
                PayManager.getInstance().recordPayOpen(context, option);
                // 关闭支付弹窗
                payViewManager.dismiss();
                // 用系统浏览器打开支付页
                BrowserLauncher.open(context, payUrl);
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
                Ut.logBaseE("result=" + e);
                Ut.toastMsg(context, e.getMessage());
                // e.getMessage() may be null and goes unchanged into both the toast and the
                // report.
                ReportManager.getInstance().report(104018,
                        e.getMessage(), httpRequest);
            }
        });
    }

}
