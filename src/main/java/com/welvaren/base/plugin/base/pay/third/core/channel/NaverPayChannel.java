/*
 * Runs a web-page payment. buildParams supplies the order query for ViewPayTemplate, and
 * requestPay takes the parsed response, opens its pay_url in a PayWebView and records the option
 * as current. When the page calls back with a resultCode of Success, ignoring case, the web view
 * is removed and paymentId and resultCode are POSTed to the pay-back URL. That reply, or the
 * page's own failure message, is shown by showResultDialog over the current activity. If no
 * activity is current when the page returns, all pay views are closed instead, and an order
 * response that fails to parse only toasts and reports with the request.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.order.task.ViewPayTemplate;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.request.RequestManager;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.base.plugin.base.utils.dialog.OverlayDialog;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpRequest.HttpMethod;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.request.RequestParams;
import com.welvaren.utils.sdk.report.ReportManager;

import org.json.JSONObject;

/**
 * Naver Pay Channel
 */
public class NaverPayChannel extends ViewPayTemplate {

    /**
     * Log tag for the messages this channel writes with a tag.
     */
    private static final String TAG = "NaverPay";

    @Override
    protected String getPayUrl() {
        return NetUrlConfig.sNaverPayUrl;
    }

    @Override
    protected RequestParams buildParams(Context context, WelvarenTradeInfo tradeInfo, String amount, PayOption option, String couponCode) {
        // Order parameters: the common trade fields plus the channel key, the passed amount with
        // the region's currency, callback info, the coupon code, and the option's note sent as
        // pay_id.
        RequestParams params = buildCommonParams(tradeInfo, option);
        params.putQueryParam("pay_type_key", "naverpay");
        params.putQueryParam("get_money", amount);
        params.putQueryParam("currency_code", PayManager.getInstance().getRegion().getCurrencyCode());
        params.putQueryParam("callback_info", tradeInfo.callbackInfo);
        params.putQueryParam("coupon_code", couponCode);
        params.putQueryParam("pay_id", option.getNote());
        return params;
    }

    @Override
    protected void requestPay(Context context, WelvarenTradeInfo tradeInfo, final PayViewManager viewManager, final PayOption payOption, String responseContent, final HttpRequest request) {
        // parseNestedObject hands a JSONObject to onSuccess here, and only its pay_url field is
        // read.
        ResponseParser.parseNestedObject(responseContent, new ResponseParser.ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                JSONObject jsonObject = (JSONObject) result;

                // A missing pay_url becomes an empty string, which is still passed to loadPage.
                String url = Ut.getJsonString(jsonObject, "pay_url", "");
                PayWebView webView = new PayWebView(context);
                webView.setResultCallback(new PayWebView.ResultCallback() {

                    @Override
                    public void onResult(JSONObject callbackInfo) {
                        Ut.logBaseI(TAG, "onPayReturn callbackInfo = " + callbackInfo.toString());
                        // The current activity is read when the page calls back, not when it
                        // opened, because the result dialog needs an activity to host its overlay.
                        Activity curActivity = (Activity) PayManager.getInstance().getCurrentActivity();
                        if (curActivity != null) {
                            // isSuccess looks only at resultCode, so "SUCCESS" or "success" also
                            // lead to the pay-back call.
                            if (isSuccess(callbackInfo)) {
                                Ut.logBaseI(TAG, "onPayReturn success");
                                // The web view is removed before the pay-back request goes out, so
                                // the user is not left on the page while confirmation runs.
                                viewManager.removeWebView(webView);
                                // Both values default to empty strings when the callback lacks
                                // them, and are forwarded as given.
                                String paymentId = Ut.getJsonString(callbackInfo, "paymentId", "");
                                String resultCode = Ut.getJsonString(callbackInfo, "resultCode", "");
                                RequestParams params = buildCommonParams(tradeInfo, payOption);
                                // The pay-back request builds fresh common parameters rather than
                                // reusing the order request.
                                final HttpRequest payBackHttpRequest = new HttpRequest.HttpRequestBuilder()
                                        .setMethod(HttpMethod.POST)
                                        .setUrl(NetUrlConfig.sNaverPayBackUrl)
                                        .setBody(params.getParams())
                                        .setQuery(params.getQueryParams())
                                        .addParam("paymentId", paymentId)
                                        .addParam("resultCode", resultCode)
                                        .build();
                                Ut.logBaseI(TAG, "start payBack");
                                HttpCallback httpCallback = new HttpCallback() {

                                    @Override
                                    public void onSuccess(HttpResponse response) {
                                        Ut.logBaseI(TAG, "pBack success");
                                        ResponseParser.parseString(response.getBody(), new ResponseParser.ResultCallback() {

                                            @Override
                                            public void onSuccess(Object result) {
                                                String content = (String) result;

                                                Ut.logBaseI(TAG, "pay success");
                                                final String msg = LanguageUtils.translate("本次支付完成");
                                                // The parsed string is not shown. Success always
                                                // displays the fixed translated completion message.
                                                showResultDialog(curActivity, viewManager, msg);
                                            }

                                            @Override
                                            public void onFailed(String content, JSONObject errorContent) {
                                                Ut.logBaseI(TAG, "pay failed content = " + content);
                                                // An empty server message is replaced by the
                                                // translated not-completed text before it is wrapped
                                                // in the fixed Korean prefix, so the parentheses are
                                                // never empty.
                                                if (Ut.isStringEmpty(content)) {
                                                    content = LanguageUtils.translate("本次支付未完成。");
                                                }
                                                final String msg = "고객센터에 문의해주세요(" + content + ")";
                                                showResultDialog(curActivity, viewManager, msg);
                                            }

                                            @Override
                                            public void onException(Exception result) {
                                                Ut.logBaseException(result);
                                                final String msg = LanguageUtils.translate("本次支付未完成。");
                                                showResultDialog(curActivity, viewManager, msg);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(HttpError error) {
                                        // A transport failure of the pay-back call shows the same
                                        // not-completed message as a parse exception, and neither
                                        // branch offers a retry.
                                        Ut.logBaseE(TAG, "pBack fail");
                                        Ut.logBaseException(TAG, error);
                                        final String msg = LanguageUtils.translate("本次支付未完成。");
                                        showResultDialog(curActivity, viewManager, msg);
                                    }
                                };
                                RequestManager.getInstance().send(payBackHttpRequest, httpCallback);
                                // Written once send returns, which by itself does not show that
                                // the callback has already run.
                                Ut.logBaseI(TAG, "pBack finished");
                            } else {
                                Ut.logBaseE(TAG, "onPayReturn fail");
                                // The page's resultMessage is shown when present, otherwise the
                                // translated not-completed text.
                                String msg = Ut.getJsonString(callbackInfo, "resultMessage", LanguageUtils.translate("本次支付未完成。"));
                                showResultDialog(curActivity, viewManager, msg);
                            }
                        } else {
                            // Without a current activity no result dialog can be built, so the
                            // flow just closes all pay views.
                            viewManager.dismissAll();
                        }
                    }
                });
                // The option's name goes with the URL into loadPage, and the view manager then
                // shows the web view.
                webView.loadPage(context, url, payOption.getName());
                viewManager.showWebView(webView);
                // Set as soon as the page is opened, before the payment outcome is known.
                PayManager.getInstance().setCurrentOption(context, payOption);
            }

            @Override
            public void onFailed(String content, JSONObject errorContent) {
                // A null message skips the toast but is still reported, together with the original
                // order request.
                Ut.logBaseE("result=" + content);
                if (content != null) {
                    Ut.toastMsg(context, content);
                }
                ReportManager.getInstance().report(104018, content, request);
            }

            @Override
            public void onException(Exception result) {
                Ut.logBaseE("result=" + result);
                // The toast and the report both use the exception's message.
                Ut.toastMsg(context, result.getMessage());
                ReportManager.getInstance().report(104018, result.getMessage(), request);
            }
        });
    }

    /**
     * Common end point for every page result. It clears all web views and pay views first, then
     * shows the message in a dialog over the given activity, so the message stays visible after
     * the pay views are gone.
     */
    protected void showResultDialog(final Activity activity, PayViewManager viewManager, String msg) {
        Ut.logBaseI(TAG, "showResultDialog");
        viewManager.removeAllWebViews();
        viewManager.dismissAll();
        // The overlay dialog hosts only the PayDialog's body layout. The PayDialog is built with
        // setActivity and build instead of create, and is never shown on its own.
        final Dialog toast = OverlayDialog.createDialog(activity);
        PayDialog dialog = new PayDialog.Builder()
                .setTitle(LanguageUtils.translate("提示"))
                .setMessage(msg)
                .setPositiveText(LanguageUtils.translate("確定"))
                .setPositiveListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The button dismisses only the overlay, since the pay views were already
                        // closed above.
                        toast.dismiss();
                    }
                })
                .setActivity(activity)
                .build();
        OverlayDialog.showInOverlay(activity, toast, dialog.getBodyLayout(), true);
        toast.show();

    }

    /**
     * A missing or empty resultCode, or any exception while reading it, counts as failure.
     */
    private boolean isSuccess(JSONObject callbackInfo) {
        try {
            if ("Success".equalsIgnoreCase(Ut.getJsonString(callbackInfo, "resultCode", ""))) {
                return true;
            }
        } catch (Exception e) {
            // ignore..
        }
        return false;
    }
}
