/*
 * Runs a pay order whose response is a nested object holding an encoded pay_url. pay posts the
 * order built by the subclass's buildRequest to getRequestPath, then decodes pay_url into a JSON
 * object. parsePayResult turns that object into the bridge payload of a PayWebView, and the page
 * is shown and the chosen option recorded. Network errors, parser failures and exceptions each
 * show a toast, and all three report the request. showResultDialog is a separate step that
 * subclasses call to close the popup and show a status icon.
 */
package com.welvaren.base.plugin.base.pay.third.core.order.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.channel.order.ChannelBase;
import com.welvaren.base.plugin.base.pay.third.core.request.RequestManager;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.PayUrlDecoder;
import com.welvaren.base.plugin.base.utils.dialog.CommonDialogs;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.request.RequestParams;
import com.welvaren.utils.sdk.report.ReportManager;
import com.welvaren.utils.common.UiThreadUtils;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.http.core.error.HttpError;

import org.json.JSONObject;

/**
 * Description : 支付流程基类
 */
public abstract class PayOrderBase extends ChannelBase {

    /**
     * 下单请求地址
     */
    protected abstract String getRequestPath();

    public void pay(final Context context, PopupView popupView, final PayViewManager viewManager, WelvarenTradeInfo tradeInfo,
                    String currentChannelCode, final PayOption option, String couponCode) {
        viewManager.setPopup(popupView);
        // The subclass supplies body and query parameters; pay_by_session and coupon_code are
        // added on top, with common parameters enabled.
        final RequestParams params = buildRequest(tradeInfo, currentChannelCode, option);
        final HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .method(HttpRequest.HttpMethod.POST)
                .withCommonParams(true)
                .params(params.getParams())
                .queryParams(params.getQueryParams())
                .param("pay_by_session", "1")
                .param("coupon_code", couponCode)
                .url(getRequestPath())
                .build();
        RequestManager.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                viewManager.hideLoading();
                // The parsed data arrives as a JSONObject and is cast so that openPayPage can read
                // pay_url.
                ResponseParser.parseNestedObject(httpResponse.getBody(), new ResponseParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        openPayPage((JSONObject) data);
                    }

                    public void openPayPage(JSONObject object) {
                        // A missing pay_url becomes an empty string. If the decoded value is not
                        // JSON object text, the constructor below throws and the catch only logs
                        // it, so no page opens and no message is shown.
                        String payUrl = Ut.getJsonString(object, "pay_url", "");
                        payUrl = PayUrlDecoder.decode(payUrl);
                        try {
                            JSONObject resp = new JSONObject(payUrl);
                            PayWebView webView = new PayWebView(context);
                            // getPayType and the option name label the page; parsePayResult
                            // decides the bridge payload from the decoded JSON.
                            webView.loadPageWithBridge(context, getPayType(), option.getName(), parsePayResult(viewManager, resp));
                            viewManager.showPage(webView);
                            //  保存当前的支付渠道
                            PayManager.getInstance().setPayOption(context, option);
                        } catch (Exception e) {
                            Ut.logBaseException(e);
                        }
                    }

                    @Override
                    public void onFailed(String msg, JSONObject jsonObject) {
                        Ut.logBaseE("result=" + msg);
                        // The toast needs a message, but the failure is reported with the request
                        // even when msg is null.
                        if (msg != null) {
                            Ut.toastMsg(context, msg);
                        }
                        ReportManager.getInstance().report(104018, msg, request);
                    }

                    @Override
                    public void onException(Exception e1) {
                        Ut.logBaseE("result=" + e1);
                        // Parser exceptions show the exception message as a toast and are reported
                        // under the same code as onFailed.
                        Ut.toastMsg(context, e1.getMessage());
                        ReportManager.getInstance().report(104018, e1.getMessage(), request);
                    }
                });
            }

            @Override
            public void onFailure(HttpError httpError) {
                // Transport failures are reported with the HTTP error code, under a different code
                // from parser failures.
                viewManager.hideLoading();
                Ut.toastMsg(context, LanguageUtils.translate("網路異常，請重新載入"));
                ReportManager.getInstance().report(204019, httpError.getCode(), httpError.getMessage(), request);
            }
        });

    }

    /**
     * The outcome shown by showResultDialog; only the icon depends on it.
     */
    public enum PayStatus {
        SUCCESS,
        FAIL,
        WAITING
    }

    protected void showResultDialog(final PayViewManager viewManager, final PayStatus status) {
        // Runs on the UI thread of the activity that PayManager holds as current; the cast
        // requires it to be an Activity.
        final Activity activity = (Activity) PayManager.getInstance().getCurrentActivity();
        UiThreadUtils.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                // A null viewManager skips closing and resetting, but the dialog is still shown.
                if(viewManager!=null){
                    viewManager.closePopup();//关闭界面
                    viewManager.reset();
                }
                Drawable drawable;
                if (status == PayStatus.SUCCESS) {
                    drawable = ResourceUtils.loadDrawable("ic_successed.png");
                } else if (status == PayStatus.WAITING) {
                    drawable = ResourceUtils.loadDrawable("ic_waiting.png");
                } else {
                    drawable = ResourceUtils.loadDrawable("ic_failed.png");
                }

                // Sizes are given in dp and converted to pixels for the current activity.
                CommonDialogs.showDrawableDialog(
                        activity,
                        drawable,
                        DimenUtils.dpToPx(activity, 64),
                        DimenUtils.dpToPx(activity, 72)
                ).show();
            }
        });
    }

    /**
     * 解析下单返回的支付参数，结果交给支付页面
     */
    protected abstract Object parsePayResult(PayViewManager controller, JSONObject resp);

    /**
     * 支付类型
     */
    public abstract String getPayType();


    /**
     * channelCode is the currentChannelCode passed to pay; the params and query params of the
     * result form the order request.
     */
    protected abstract RequestParams buildRequest(WelvarenTradeInfo tradeInfo, String channelCode, PayOption option);

}
