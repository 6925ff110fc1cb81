/*
 * Charges the order with a prepaid card. It first checks that a card number and password were
 * entered, then shows loading and POSTs the common trade parameters with the encrypted card number
 * and password to the card pay URL. A parsed success shows the server's message in a center dialog
 * whose button closes every pay view, and records this option as current. A parsed failure shows a
 * dialog that closes only itself. A transport error or a parse exception installs a retry action
 * that reruns handlePay with the same arguments, and shows a toast.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.order.flow.PayFlowBase;
import com.welvaren.base.plugin.base.pay.third.core.constant.PayDisplayMode;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.request.RequestManager;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
import com.welvaren.base.plugin.base.utils.CardCrypto;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpRequest.HttpMethod;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.request.RequestParams;

import org.json.JSONObject;

/**
 * 4399 Card Pay Channel
 */
public class Card4399PayChannel extends PayFlowBase {

    /**
     * Entry point for this channel. cardNumber and cardPass are the raw user input, and every
     * retry reuses them unchanged.
     */
    @Override
    public void handlePay(final Context context, final PopupView popup, final PayViewManager viewManager, final String cardNumber, final String cardPass
            , final WelvarenTradeInfo tradeInfo, final PayOption payOption) {
        // Checked before showLoading, so an empty field only toasts the translated prompt, with no
        // loading state and no request. The card number is checked first, so when both are empty
        // only its prompt appears.
        if (Ut.isStringEmpty(cardNumber)) {
            Ut.toastMsg(context, LanguageUtils.translate("請輸入卡號"));
            return;
        }
        if (Ut.isStringEmpty(cardPass)) {
            Ut.toastMsg(context, LanguageUtils.translate("請輸入儲值卡密碼"));
            return;
        }
        viewManager.showLoading(popup);
        // The common trade parameters come first, and the fields added on the builder below go on
        // top of them in the same request.
        RequestParams requestParams = buildCommonParams(tradeInfo, payOption);
        // The card number and password both pass through CardCrypto.encrypt rather than going into
        // the request as typed. pay_type_key fixes the channel key for the server.
        final HttpRequest httpRequest = new HttpRequest.HttpRequestBuilder()
                .setMethod(HttpMethod.POST)
                .setBody(requestParams.getParams())
                .setQuery(requestParams.getQueryParams())
                .addParam("callback_info", tradeInfo.callbackInfo)
                .addParam("card_id", CardCrypto.encrypt(cardNumber))
                .addParam("card_pwd", CardCrypto.encrypt(cardPass))
                .addParam("pay_type_key", "card4399")
                .setUrl(NetUrlConfig.sSsjjCardPayUrl)
                .build();
        HttpCallback httpCallback = new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse response) {
                // Loading is hidden as soon as any HTTP response arrives, before its body is
                // parsed, so none of the parse branches below has to hide it.
                viewManager.hideLoading();
                ResponseParser.parseString(response.getBody(), new ResponseParser.ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        // 儲值卡 4399
                        String content = (String) result;
                        // The dialog text is the string the parser yields, so the server decides
                        // what the user reads on success.
                        PayDialog dialog = new PayDialog.Builder()
                                .setTitle(LanguageUtils.translate("提示"))
                                .setMessage(content)
                                .setPositiveText(LanguageUtils.translate("確定"))
                                .setPositiveListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        // Closes the center dialog first and then every remaining
                                        // pay view, which ends the flow.
                                        viewManager.dismissDialog(PayDisplayMode.TYPE_CENTER);
                                        viewManager.dismissAll();
                                    }
                                })
                                .create(context);
                        viewManager.showDialog(dialog, PayDisplayMode.TYPE_CENTER);
                        // Recorded only on a parsed success, so the failure and exception branches
                        // leave the current option as it was.
                        PayManager.getInstance().setCurrentOption(context, payOption);
                    }

                    @Override
                    public void onFailed(String content, JSONObject errorContent) {
                        PayDialog dialog = new PayDialog.Builder()
                                .setTitle(LanguageUtils.translate("提示"))
                                .setMessage(content)
                                .setPositiveText(LanguageUtils.translate("確定"))
                                .setPositiveListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        // Only the center dialog closes here, so the user returns
                                        // to the card form and can correct the entry.
                                        viewManager.dismissDialog(PayDisplayMode.TYPE_CENTER);
                                    }
                                })
                                .create(context);
                        viewManager.showDialog(dialog, PayDisplayMode.TYPE_CENTER);
                    }

                    @Override
                    public void onException(Exception result) {
                        // The retry captures the original arguments and reruns the whole
                        // handlePay: the empty checks, showLoading and a fresh request.
                        viewManager.setRetryAction(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                handlePay(context, popup, viewManager, cardNumber, cardPass, tradeInfo, payOption);
                            }
                        });
                        Ut.logBaseException(result);
                        String errorContent = LanguageUtils.translate("網路異常，請重新載入");
                        Ut.toastMsg(context, errorContent);
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                viewManager.setRetryAction(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        handlePay(context, popup, viewManager, cardNumber, cardPass, tradeInfo, payOption);
                    }
                });
                Ut.logBaseException(error);
                // The toast shows the HttpError's own message, whereas the parse-exception branch
                // shows a fixed translated network notice.
                String errorContent = error.getMessage();
                Ut.toastMsg(context, errorContent);
            }
        };
        RequestManager.getInstance().send(httpRequest, httpCallback);
    }
}
