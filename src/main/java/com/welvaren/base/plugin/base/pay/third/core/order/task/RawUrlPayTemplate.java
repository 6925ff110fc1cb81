/*
 * Posts an order like FormPostPayTemplate, but treats the reply body as a plain string that is
 * itself the payment URL and opens it in the system browser. pay() shows the popup, posts the
 * fields from buildParams() to getPayUrl(), hides loading on either outcome and passes the body to
 * handleResponse(). On success the snapshot is recorded, the popup dismissed and the browser
 * opened; failures toast and report with the same HttpRequest.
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
 * 原始 URL 支付模板 —— 用于服务端直接返回支付 URL 字符串后再用浏览器打开的支付方式
 * <p>
 * 流程：POST 下单 → 响应即为支付 URL → 用系统浏览器打开
 *
 * @see FormPostPayTemplate 与本类流程相同，区别在于其响应是含 pay_url 的 JSON
 */
public abstract class RawUrlPayTemplate extends PayTemplate {

    /**
     * 执行完整的"请求实际支付 URL"流程
     *
     * @param view 待显示的支付弹窗视图
     */
    @Override
    public void pay(final Context context, final PopupView view, final PayViewManager payViewManager, WelvarenTradeInfo tradeInfo, String getMoney, final PayOption option, String couponCode) {

        // 显示支付弹窗
        payViewManager.show(view);

        // 构建请求参数
        final RequestParams params = buildParams(context, tradeInfo, getMoney, option, couponCode);

        // Body and query both come from the one RequestParams; the request is a secure POST to the
        // subclass's address.
        final HttpRequest httpRequest = new HttpRequest.HttpRequestBuilder()
                .method(HttpRequest.Method.POST)
                .setSecure(true)
                .body(params.getParams())
                .query(params.getQueryParams())
                .url(getPayUrl())
                .build();

        // 成功后由 handleResponse() 打开浏览器
        RequestManager.getInstance().send(httpRequest, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Loading is hidden before the reply is handled, so the spinner stops whatever
                // handleResponse decides.
                payViewManager.hideLoading();
                // The raw body goes on as a string; parseString in handleResponse decides success.
                handleResponse(context, payViewManager, option, response.getBody(), httpRequest);
            }

            @Override
            public void onFailure(HttpError error) {
                payViewManager.hideLoading();
                // This report carries error.getCode() as well as the message, under 204019, apart
                // from the 104018 reply failures.
                Ut.toastMsg(context, LanguageUtils.translate("網路異常，請重新載入"));
                // 上报下单请求错误事件
                ReportManager.getInstance().report(204019,
                        error.getCode(), error.getMessage(), httpRequest);
            }
        });
    }

    /**
     * 返回支付请求地址
     */
    protected abstract String getPayUrl();

    /**
     * 处理服务端返回的支付 URL —— 用系统浏览器打开后关闭弹窗
     *
     * @param response 服务端返回的字符串形式的支付 URL
     */
    protected void handleResponse(Context context, final PayViewManager payViewManager, final PayOption option, String response, final HttpRequest httpRequest) {
        // 响应是纯 URL 字符串，不是 JSON
        ResponseParser.parseString(response, new ResponseParser.ResultCallback() {
            // Only onSuccess dismisses the popup; on failure the popup stays up with a toast.
            @Override
            public void onSuccess(Object data) {
                // The cast relies on parseString handing a String to onSuccess; no JSON field is
                // read.
                String payUrl = (String) data;
                // 记录支付快照
                PayManager.getInstance().recordPayOpen(context, option);
                // 关闭支付弹窗
                payViewManager.dismiss();
                // 用系统默认浏览器打开支付 URL（而非 WebView）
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
                // e.getMessage() may be null and goes unchanged into both the toast and the
                // report.
                Ut.logBaseE("result=" + e);
                Ut.toastMsg(context, e.getMessage());
                ReportManager.getInstance().report(104018,
                        e.getMessage(), httpRequest);
            }
        });
    }

}
