/*
 * Completes a card payment inside a web page. buildRequest posts the order to sAliPayUrl with the
 * key "alipay". parsePayResult turns the reply's payment_session_data into a bridge object whose
 * methods are marked @JavascriptInterface, so script in the page can call them. The page reads the
 * session data through getSessionData and reports the outcome through onSuccess, onFailed or
 * onCancel, which open a result dialog or close the full-screen view. getPayType returns the page
 * address, built from the configured domain.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.webkit.JavascriptInterface;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.constant.PayDisplayMode;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.order.dialog.PayOrderBase;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.request.RequestParams;

import org.json.JSONObject;

public class AliCardPayChannel extends PayOrderBase {

    @Override
    protected String getRequestPath() {
        return NetUrlConfig.sAliPayUrl;
    }

    @Override
    protected Object parsePayResult(final PayViewManager viewManager, JSONObject data) {
        try {
            // A missing key yields an empty string, which the page then receives from
            // getSessionData.
            String sessionData = Ut.getJsonString(data, "payment_session_data", "");

            Ut.logBaseI("AliCardPay", "sessionData = " + sessionData);

            // Kept in a final local so the anonymous bridge object below can capture it.
            final SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            params.add("sessionData", sessionData);
            // Page script calls each method, so this object is the only route from the page back
            // to the dialogs and the view manager.
            return new Object() {

                @JavascriptInterface
                public String getSessionData() {
                    String data = "";
                    if (params != null) {
                        data = params.get("sessionData");
                    }
                    return data;
                }

                @JavascriptInterface
                public void onSuccess() {
                    Ut.logBaseI("AliCardPay", "pay successful");
                    showResultDialog(viewManager, PayStatus.SUCCESS);
                }

                @JavascriptInterface
                public void onFailed(String errorCode, String errorMessage) {
                    Ut.logBaseE("AliCardPay", "pay failed: code = " + errorCode + ", msg = " + errorMessage);
                    // Both pending codes are matched case-insensitively and lead to the waiting
                    // dialog; any other code, including null, shows the failure dialog.
                    if ("SDK_PAYMENT_PENDING".equalsIgnoreCase(errorCode) || "SDK_PAYMENT_PROCESSING".equalsIgnoreCase(errorCode)) {
                        // 进入等待支付状态
                        showResultDialog(viewManager, PayStatus.WAITING);
                    } else {
                        // 失败---弹窗
                        showResultDialog(viewManager, PayStatus.FAIL);
                    }
                }

                @JavascriptInterface
                public void onCancel() {
                    Ut.logBaseI("AliCardPay", "pay cancel");
                    // Cancel only closes the full-screen view and shows no result dialog.
                    if (viewManager != null) {
                        viewManager.dismiss(PayDisplayMode.TYPE_FULL_SCREEN);
                    }
                }
            };
        } catch (Exception e) {
            // If building the bridge throws, the page gets a plain Object with no callable
            // methods, so it receives no session data.
            return new Object();
        }
    }

    @Override
    public String getPayType() {
        // The host is "sy-cdnres." followed by sDomainName; only the domain part changes with
        // configuration.
        return "https://sy-cdnres." + WelvarenLocalConfig.sDomainName + "/static/content/ali/index.html";
    }

    @Override
    protected RequestParams buildRequest(WelvarenTradeInfo tradeData, String number, PayOption payOption) {
        RequestParams params = buildCommonParams(tradeData, payOption);

        // Same key as AliPayChannel, but this request carries neither coupon_code nor pay_id.
        params.putQueryParam("pay_type_key", "alipay");
        params.putQueryParam("get_money", number);
        params.putQueryParam("currency_code", PayManager.getInstance().getCurrency().getCode());
        params.putQueryParam("callback_info", tradeData.callbackInfo);

        return params;
    }
}
