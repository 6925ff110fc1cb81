/*
 * Bridges OneStore purchases between the FN third-party SDK factory and the game's order server.
 * pay hands the product details to the factory, and the factory reports purchases to the callback
 * registered by setPayListener. That callback posts the receipt data, purchase token and signature
 * to the URL set by setOrderUrl. It tells the factory's consume listener 0 only when the server
 * reply parses as success; a parse failure, parse exception or network error reports 1. The
 * PayListener gets the same outcome for the game.
 */
package com.welvaren.third.onestore.core;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkProduct;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.base.interfaces.PurchaseProvider;
import com.welvaren.third.entity.PayInfo;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.listener.PayListener;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.info.AppInfoHelper;
import com.welvaren.utils.sdk.request.RequestParams;

import org.json.JSONObject;

public class OneStorePurchaseImpl implements PurchaseProvider {
    private static final String TAG = "OneStorePurchaseImpl";
    /**
     * Created on the first setPayListener call and reused afterwards, so it keeps the PayListener
     * captured on that first call.
     */
    private FNThirdSdkCallback mCallback;
    /**
     * Read each time a purchase callback runs, so a URL set later still applies to later
     * purchases; stays empty until setOrderUrl is called.
     */
    private String mOrderUrl = "";

    /**
     * context must be an Activity or the cast throws ClassCastException; each product field is
     * copied from payInfo unchanged.
     */
    public void pay(Context context, PayInfo payInfo) {
        FNThirdSdkProduct fnThirdSdkProduct = new FNThirdSdkProduct();
        fnThirdSdkProduct.productId = payInfo.getProductId();
        fnThirdSdkProduct.token = payInfo.getToken();
        fnThirdSdkProduct.uid = payInfo.getUid();
        fnThirdSdkProduct.roleId = payInfo.getRoleId();
        fnThirdSdkProduct.serverId = payInfo.getServerId();
        fnThirdSdkProduct.callbackInfo = payInfo.getCallbackInfo();

        FNThirdSdkFactory.getInstance().pay((Activity) context, FNThirdSdkType.ONESTORE, fnThirdSdkProduct, new FNThirdSdkParams(), null);
    }

    public void setPayListener(final Activity activity, final PayListener purchaseListener) {
        // Later calls skip building and register the existing callback object again.
        if (mCallback == null) {
            mCallback = new FNThirdSdkCallback() {
                @Override
                public void onCallback(int code, String msg, FNThirdSdkParams params) {
                    // Code 0 covers both a fresh purchase (pay_type "1") and a recovered one; both
                    // take the same server-verification path and differ only in the log line.
                    if (code == 0) {
                        String payType = params.get("pay_type");
                        if ("1".equals(payType)) {
                            Ut.logBaseI(TAG, "oneStore充值成功流程");
                        } else {
                            Ut.logBaseI(TAG, "oneStore补单流程");
                        }

                        String productId = params.get("productId");
                        String originalData = params.get("original_data");
                        String purchaseToken = params.get("purchase_token");
                        String signature = params.get("signature");
                        String callbackInfo = params.get("callbackInfo");
                        params.get("purchase_time");

                        // Optional hook supplied by the factory; it gets 0 only after the order
                        // server accepts the order, and 1 with a reason on failure, so consumption
                        // goes ahead only for verified orders.
                        final FNThirdSdkParams.TransformCallback consumeCallback = (params.getObj("consume_listener") != null ? (FNThirdSdkParams.TransformCallback) params.getObj("consume_listener") : null);

                        // Common app parameters form the base of the request; the four purchase
                        // fields are added on top.
                        RequestParams commonP = AppInfoHelper.getInstance().getCommonRequest();
                        HttpRequest request = new HttpRequest.HttpRequestBuilder().method(HttpRequest.HttpMethod.POST)
                                .url(mOrderUrl).params(commonP.getParams())
                                .queryParams(commonP.getQueryParams())
                                .addParam("originalData", originalData)
                                .addParam("purchaseToken", purchaseToken)
                                .addParam("product_id", productId).addParam("signature", signature)
                                .build();

                        // Runs after build because it edits the built request's body params and
                        // headers, and before execute so those additions are sent.
                        parseDevelopmentPayload(request, callbackInfo);

                        // The request runs asynchronously; all results come back through the
                        // nested callbacks below.
                        HttpHelper.getInstance().execute(request, new HttpCallback() {
                            @Override
                            public void onSuccess(HttpResponse response2) {
                                // Only a successful HTTP status reaches ResponseParser, which then
                                // separates business success from failure and exceptions.
                                if (response2.isSuccess()) {
                                    ResponseParser.parseString(response2.getBody(), new ResponseParser.ResultCallback<String>() {
                                        @Override
                                        public void onSuccess(String origin) {
                                            //下单成功，进行消费
                                            Ut.logBaseI(TAG, "下单成功，进行消费");
                                            //消费监听
                                            if (consumeCallback != null)
                                                consumeCallback.onCallback(0, "pay suc", new FNThirdSdkParams());
                                            // The game is told only after the consume listener has
                                            // been notified, in the same order on every branch.
                                            if (purchaseListener != null)
                                                purchaseListener.onCallback(0, "pay suc", new ThirdSdkResult());
                                        }

                                        @Override
                                        public void onFailed(String str, JSONObject jsonObj) {
                                            //下单失败了，不进行消费
                                            Ut.logBaseE(TAG, "下单失败，不进行消费");
                                            // The failure text from the server is passed to both
                                            // listeners with a fixed prefix.
                                            if (consumeCallback != null) {
                                                consumeCallback.onCallback(1, "pay failed: " + str, new FNThirdSdkParams());
                                            }
                                            if (purchaseListener != null)
                                                purchaseListener.onCallback(1, "pay failed: " + str, new ThirdSdkResult());
                                        }

                                        @Override
                                        public void onException(Exception e) {
                                            Ut.logBaseException(TAG, e);
                                            if (consumeCallback != null)
                                                consumeCallback.onCallback(1, "pay exception", new FNThirdSdkParams());
                                            if (purchaseListener != null)
                                                purchaseListener.onCallback(1, "pay exception: " + e.getMessage(), new ThirdSdkResult());
                                        }
                                    });
                                }
                            }

                            // A network failure never reaches the parser; both listeners get code
                            // 1 and the error message.
                            @Override
                            public void onFailure(HttpError error) {
                                Ut.logBaseE(TAG, "下单失败，网络错误,不进行消费");
                                if (consumeCallback != null)
                                    consumeCallback.onCallback(1, "pay internet error", new FNThirdSdkParams());
                                if (purchaseListener != null)
                                    purchaseListener.onCallback(1, "pay internet error: " + error.getMessage(), new ThirdSdkResult());
                            }
                        });

                    } else if (code == 1) {
                        // Code 1 is a store-side failure, so no server call is made and the SDK's
                        // message passes straight through.
                        if (purchaseListener != null)
                            purchaseListener.onCallback(1, msg, new ThirdSdkResult());
                    } else {
                        // Any other code is logged and forwarded unchanged to the game.
                        Ut.logCommonI(TAG, "其他code：" + code);
                        if (purchaseListener != null)
                            purchaseListener.onCallback(code, msg, new ThirdSdkResult());
                    }
                }
            };
        }

        // Registration repeats on every call, even when the callback already existed.
        FNThirdSdkFactory.getInstance().setPayListener(activity, FNThirdSdkType.ONESTORE, new FNThirdSdkParams(), mCallback);
    }

    // The payload is joined with "_SSJJ_": [1] callback info, [2] auth token, [3] server id, [4] role id
    private void parseDevelopmentPayload(HttpRequest request, String callbackInfo) {
        // Without the separator the string is not split: callback_info is sent empty and no auth
        // header, server id or role id is added.
        if (callbackInfo != null && callbackInfo.contains("_SSJJ_")) {
            String[] temp = callbackInfo.split("_SSJJ_");
            // size counts the parts after the first; part 0 is never sent. String.split drops
            // trailing empty strings, so "a_SSJJ_cb_SSJJ_tok" gives three parts (size 2) and sends
            // callback_info "cb" plus the header token "tok", while "a_SSJJ_cb_SSJJ_" gives two
            // parts (size 1) and sends only callback_info.
            int size = temp.length - 1;
            if (size >= 1) {
                String callbackInfo1 = temp[1];
                request.getBodyParams().add("callback_info", callbackInfo1);
            }
            if (size >= 2) {
                String token = temp[2];
                // The token goes into the headers under this exact key, not into the body.
                request.getHeaders().put("Authorization:OAuth", token);
            }
            if (size >= 3) {
                String serverId = temp[3];
                request.getBodyParams().add("server_id", serverId);
            }
            if (size >= 4) {
                String roleId = temp[4];
                request.getBodyParams().add("role_id", roleId);
            }

        } else {
            Ut.logBaseI("developmentpayload为空,使用当前参数");
            request.getBodyParams().add("callback_info", "");
        }
    }

    /**
     * Must be set before a purchase callback fires; the new value is picked up at the next
     * callback.
     */
    public void setOrderUrl(String mOrderUrl) {
        this.mOrderUrl = mOrderUrl;
    }

    /**
     * Always returns false, as do init and invoke below.
     */
    @Override
    public boolean hasLib() {
        return false;
    }

    @Override
    public boolean init(Context activity, ThirdSdkResult result, PayListener listener) {
        return false;
    }

    public boolean invoke(String type, ThirdSdkResult result, PayListener listener) {
        return false;
    }
}
