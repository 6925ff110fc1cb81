/*
 * Runs a pay order whose response parses to a plain pay URL string, which is opened in a
 * PayWebView. pay posts the parameters from buildParams to getPayUrl, and on success the body goes
 * to sendPayRequest. sendPayRequest parses the body, replaces any open page with a web view for
 * the URL and records the chosen option. Network errors show a translated toast; parser failures
 * and exceptions show a toast and report the request.
 */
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

public abstract class BasePayTask extends PayTemplate {
     /**
      * Unlike PayOrderBase.pay, the coupon is only passed into buildParams; no coupon parameter is
      * added here.
      */
     @Override
     public void pay(Context context, PopupView popupView, final PayViewManager viewManager, WelvarenTradeInfo tradeInfo,
                    String currentChannelCode, final PayOption option, String couponCode) {
        viewManager.setPopup(popupView);
        final RequestParams params = buildParams(context, tradeInfo, currentChannelCode, option, couponCode);
        final HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .method(HttpRequest.HttpMethod.POST)
                .params(params.getParams())
                .queryParams(params.getQueryParams())
                .withCommonParams(true)
                .url(getPayUrl())
                .build();
        RequestManager.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                viewManager.hideLoading();
                // Parsing happens in the overridable sendPayRequest, with the request kept for
                // failure reports.
                sendPayRequest(context, viewManager, option, httpResponse.getBody(), request);
            }

            @Override
            public void onFailure(HttpError httpError) {
                viewManager.hideLoading();
                Ut.toastMsg(context, LanguageUtils.translate("網路異常，請重新載入"));
                ReportManager.getInstance().report(204019, httpError.getCode(), httpError.getMessage(), request);
            }
        });
    }

    protected void sendPayRequest(final Context context, final PayViewManager viewManager, final PayOption option,
                                  String s, final HttpRequest request) {
        // The parsed data is cast to String and used directly as the page URL; no decoding step is
        // applied here.
        ResponseParser.parseString(s, new ResponseParser.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                openPayPage((String) data);
            }

            public void openPayPage(String payUrl) {
                // Any page already open is closed before the new web view is shown.
                if (viewManager.hasPage()) {
                    viewManager.closePage();
                }
                PayWebView webView = new PayWebView(context);
                webView.loadPage(context, payUrl, option.getName());
                viewManager.showPage(webView);
                // The option is stored only after the page is shown, never on failure.
                PayManager.getInstance().setPayOption(context, option);
            }

            @Override
            public void onFailed(String msg, JSONObject jsonObject) {
                Ut.logBaseE("result=" + msg);
                // A null message skips the toast, but the failure is still reported.
                if (msg != null) {
                    Ut.toastMsg(context, msg);
                }
                ReportManager.getInstance().report(104018, msg, request);
            }

            @Override
            public void onException(Exception e1) {
                Ut.logBaseE("result=" + e1);
                // Exceptions show their message as a toast and are reported under the same code as
                // onFailed.
                Ut.toastMsg(context, e1.getMessage());
                ReportManager.getInstance().report(104018, e1.getMessage(), request);
            }
        });
    }

    /**
     * The order endpoint used as the request URL in pay.
     */
    protected abstract String getPayUrl();
}
