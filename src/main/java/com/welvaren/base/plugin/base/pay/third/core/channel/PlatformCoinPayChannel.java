/*
 * Pays the order from the platform coin balance. pay shows loading and POSTs the common parameters
 * with the product id and the price in hundredths to the coin pay URL. On a parsed success it
 * lowers the locally held balance by that same figure and shows a completion dialog. A parsed
 * failure shows the server message in a dialog that closes only itself, a parse exception toasts a
 * network notice, and a transport failure installs a retry action that reruns pay. Each of these
 * three cases also sends a report with the request.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.order.task.PayTemplate;
import com.welvaren.base.plugin.base.pay.third.core.constant.PayDisplayMode;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.request.RequestManager;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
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
 * Platform Coin Pay Channel
 */
public class PlatformCoinPayChannel extends PayTemplate {

    /**
     * Overrides pay to send this channel's own request to the coin pay URL.
     */
    @Override
    public void pay(final Context context, PopupView popup, final PayViewManager viewManager, final WelvarenTradeInfo tradeInfo, String amount, PayOption payOption, String couponCode) {
        viewManager.showLoading(popup);
        // buildParams returns only the common parameters, and the coin-specific fields are added
        // on the builder below.
        RequestParams requestParams = buildParams(context, tradeInfo, amount, payOption, couponCode);
        // plat_money is the money parsed as a decimal, multiplied by 100 and rounded: "6.99" gives
        // 699 and "10" gives 1000. A non-numeric value throws NumberFormatException before any
        // request is sent.
        final HttpRequest httpRequest = new HttpRequest.HttpRequestBuilder()
                .setMethod(HttpMethod.POST)
                .setUrl(NetUrlConfig.sPlatformCoinPayUrl)
                .setBody(requestParams.getParams())
                .setQuery(requestParams.getQueryParams())
                .addParam("product_id", tradeInfo.sku)
                .addParam("plat_money", String.valueOf(Math.round(Double.parseDouble(tradeInfo.money) * 100)))
                .addParam("callback_info", tradeInfo.callbackInfo)
                .addParam("pay_type_key", "plat_money")
                .build();

        HttpCallback httpCallback = new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse response) {
                viewManager.hideLoading();
                ResponseParser.parseString(response.getBody(), new ResponseParser.ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        // The parsed string is not used. The cached balance then drops by the same
                        // scaled price, so a balance of 1000 and money "6.99" leave "301", stored
                        // as a string, and only after a parsed success.
                        String content = (String) result;
                        // 扣钱
                        String balance = String.valueOf(PayManager.getInstance().getBalance() - Math.round(Double.parseDouble(tradeInfo.money) * 100));
                        PayManager.getInstance().setBalance(balance);
                        PayDialog dialog = new PayDialog.Builder()
                                .setTitle(LanguageUtils.translate("提示"))
                                .setMessage(LanguageUtils.translate("本次支付完成"))
                                .setPositiveText(LanguageUtils.translate("我知道了"))
                                .setPositiveListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        // Closes every pay view, which ends the flow.
                                        viewManager.dismissAll();
                                    }
                                })
                                .create(context);
                        // The option becomes current before the completion dialog is shown.
                        PayManager.getInstance().setCurrentOption(context, payOption);
                        viewManager.showDialog(dialog, PayDisplayMode.TYPE_CENTER);
                    }

                    @Override
                    public void onFailed(String content, JSONObject errorContent) {
                        PayDialog dialog = new PayDialog.Builder()
                                .setTitle(LanguageUtils.translate("提示"))
                                .setMessage(content)
                                .setPositiveText(LanguageUtils.translate("繼續支付"))
                                .setPositiveListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        // Only the dialog closes, so the user stays on the pay
                                        // view and can try again.
                                        viewManager.dismissDialog(PayDisplayMode.TYPE_CENTER);
                                    }
                                })
                                .create(context);
                        viewManager.showDialog(dialog, PayDisplayMode.TYPE_CENTER);

                        ReportManager.getInstance().report(104016, content, httpRequest);
                    }

                    @Override
                    public void onException(Exception result) {
                        Ut.logBaseException(result);
                        String errorContent = LanguageUtils.translate("網路異常，請重新載入");
                        Ut.toastMsg(context, errorContent);
                        ReportManager.getInstance().report(104016, result.getMessage(), httpRequest);
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                // The retry reruns the whole pay with the same trade, amount, option and coupon,
                // recomputing the parameters and the scaled price.
                viewManager.setRetryAction(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        pay(context, popup, viewManager, tradeInfo, amount, payOption, couponCode);
                    }
                });
                // This report carries the error's code as well as its message, unlike the two
                // parse branches.
                ReportManager.getInstance().report(204017, error.getCode(), error.getMessage(), httpRequest);
            }
        };
        RequestManager.getInstance().send(httpRequest, httpCallback);
    }

    @Override
    protected RequestParams buildParams(Context context, WelvarenTradeInfo tradeInfo, String amount, PayOption option, String couponCode) {
        return buildCommonParams(tradeInfo, option);
    }

}
