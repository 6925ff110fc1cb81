/*
 * Runs a prepaid-card payment in two requests. handlePay checks the card number and password,
 * shows the popup and asks sMycardGetOrderIdUrl for an order id. submitCardPay then posts that id
 * with the card credentials to sMycardIngamePayUrl. Both steps share one PayViewManager, which
 * shows the popup, the retry prompts and the result dialogs. A network error or an unparsable
 * reply offers a retry that repeats only the failed step with the same arguments, so retrying the
 * second step reuses the order id already obtained. notifyPaySuccess is called only when the
 * second reply parses as a success.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.constant.PayDisplayMode;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.order.flow.PayFlowBase;
import com.welvaren.base.plugin.base.pay.third.core.request.RequestManager;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.common.CommonDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.request.RequestParams;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.http.core.error.HttpError;

import org.json.JSONObject;

public class MycardIngamePayChannel extends PayFlowBase {
    @Override
    public void handlePay(final Context context, final PopupView popup, final PayViewManager viewManager,
            final String cardId, final String cardPwd, final WelvarenTradeInfo tradeInfo, final PayOption payOption) {
        // The card number is checked before the password, so when both are empty only the
        // card-number prompt appears.
        if (Ut.isStringEmpty(cardId)) {
            Ut.toastMsg(context, LanguageUtils.translate("請輸入卡號"));
            return;
        }
        if (Ut.isStringEmpty(cardPwd)) {
            Ut.toastMsg(context, LanguageUtils.translate("請輸入儲值卡密碼"));
            return;
        }

        // The popup opens only after both fields pass, so an empty field never shows it.
        viewManager.show(popup);

        // 获取到订单信息
        RequestParams params = buildCommonParams(tradeInfo, payOption);

        // Here callback_info and pay_type_key are added through the builder's param() on top of
        // the common params, whereas submitCardPay sets them with putQueryParam.
        HttpRequest request = new HttpRequest.HttpRequestBuilder().method(HttpRequest.HttpMethod.POST).params(params.getParams()).queryParams(params.getQueryParams()).param("callback_info", tradeInfo.callbackInfo).param("pay_type_key", "mycard_ingame").url(NetUrlConfig.sMycardGetOrderIdUrl).build();
        RequestManager.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                String data = response.getBody();
                // A body of exactly invalid_token means the login has expired: the view is closed
                // and there is no parsing and no retry.
                if (data.equals("invalid_token")) {
                    viewManager.dismiss();
                    Ut.toastMsg(context, LanguageUtils.translate("驗證過期，請重新登錄"));
                    return;
                }
                ResponseParser.parseNestedObject(data, new ResponseParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // The nested object from the reply is cast to JSONObject and passed to
                        // handleOrder, which starts the second request.
                        handleOrder((JSONObject) object);
                    }

                    public void handleOrder(JSONObject data) {
                        // A missing order_id becomes an empty string and is still submitted.
                        String orderId = Ut.getJsonString(data, "order_id", "");
                        submitCardPay(context, popup, viewManager, tradeInfo, orderId, cardId, cardPwd, payOption);
                    }

                    @Override
                    public void onFailed(String message, JSONObject data) {
                        // A server-reported failure closes the view without offering a retry, and
                        // the message is toasted only when it is non-null.
                        viewManager.dismiss();
                        Ut.logBaseE("content=" + message);
                        if (message != null) {
                            Ut.toastMsg(context, message);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // Retry restarts from handlePay, so the checks run again and a new order
                        // id is requested.
                        viewManager.showRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MycardIngamePayChannel.this.handlePay(context, popup, viewManager, cardId, cardPwd, tradeInfo, payOption);
                            }
                        });
                        Ut.logBaseException(e);
                        Ut.toastMsg(context, LanguageUtils.translate("網路異常，請重新載入"));
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                // A transport failure offers the same full restart, but toasts the error's own
                // message instead of a translated text.
                viewManager.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MycardIngamePayChannel.this.handlePay(context, popup, viewManager, cardId, cardPwd, tradeInfo, payOption);
                    }
                });
                Ut.logBaseException(error);
                Ut.toastMsg(context, error.getMessage());
            }
        });
    }

    private void submitCardPay(final Context context, final PopupView popup, final PayViewManager viewManager,
            final WelvarenTradeInfo tradeInfo, final String orderId, final String carId, final String cardPwd,
            final PayOption payOption) {
        // The popup is shown on entry, including when this step is re-run from a retry click.
        viewManager.show(popup);

        RequestParams params = buildCommonParams(tradeInfo, payOption);
        params.putQueryParam("callback_info", tradeInfo.callbackInfo);
        params.putQueryParam("pay_type_key", "mycard_ingame");
        // order_id ties this submission to the order created in handlePay.
        params.putQueryParam("order_id", orderId);
        params.putQueryParam("card_id", carId);
        params.putQueryParam("card_pwd", cardPwd);

        HttpRequest request = new HttpRequest.HttpRequestBuilder().method(HttpRequest.HttpMethod.POST).params(params.getParams())
                .queryParams(params.getQueryParams()).url(NetUrlConfig.sMycardIngamePayUrl).build();
        RequestManager.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Loading is hidden before parsing, so each outcome below starts without the
                // loading indicator.
                viewManager.hideLoading();
                String data = response.getBody();
                // Unlike the nested-object parse in handlePay, parseString gives the success
                // branch a String, which becomes the dialog message.
                ResponseParser.parseString(data, new ResponseParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // 支付成功之类的
                        showResult((String) object);
                    }

                    public void showResult(String msg) {
                        // Confirming closes the centre dialog and then clears the view manager,
                        // which ends the payment view.
                        CommonDialog dialog = new CommonDialog.Builder().setTitle(LanguageUtils.translate("提示")).setMessage(msg)
                                .setConfirmText(LanguageUtils.translate("確定")).setOnConfirm(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        viewManager.dismiss(PayDisplayMode.TYPE_CENTER);
                                        viewManager.clear();
                                    }
                                }).build(context);
                        viewManager.show(dialog, PayDisplayMode.TYPE_CENTER);

                        // Success is reported as soon as the dialog is shown, not when the user
                        // confirms it.
                        PayManager.getInstance().notifyPaySuccess(context, payOption);
                    }

                    @Override
                    public void onFailed(String message, JSONObject data) {
                        // 支付失败之类的
                        CommonDialog dialog = new CommonDialog.Builder().setTitle(LanguageUtils.translate("提示")).setMessage(message)
                                .setConfirmText(LanguageUtils.translate("確定")).setOnConfirm(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Failure closes only the centre dialog and does not call
                                        // clear(), so the rest of the payment view stays open.
                                        viewManager.dismiss(PayDisplayMode.TYPE_CENTER);
                                    }
                                }).build(context);
                        viewManager.show(dialog, PayDisplayMode.TYPE_CENTER);
                    }

                    @Override
                    public void onException(Exception e) {
                        // Retry repeats only this step with the same order id, card number and
                        // password; unlike handlePay, no toast is shown.
                        viewManager.showRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MycardIngamePayChannel.this.submitCardPay(context, popup, viewManager, tradeInfo, orderId, carId,
                                        cardPwd, payOption);
                            }
                        });
                        Ut.logBaseException(e);
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                // A transport failure here also retries only this step and shows no toast.
                viewManager.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MycardIngamePayChannel.this.submitCardPay(context, popup, viewManager, tradeInfo, orderId, carId, cardPwd,
                                payOption);
                    }
                });
                Ut.logBaseException(error);
            }
        });
    }
}
