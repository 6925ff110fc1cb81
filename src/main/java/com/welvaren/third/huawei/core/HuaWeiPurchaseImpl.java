/*
 * Drives Huawei IAP through the third-SDK factory. pay copies a PayInfo into a factory product and
 * starts the purchase. setPayListener registers a factory callback that, for each successful
 * purchase, posts the receipt fields to orderUrl. It then calls the factory's consume_listener
 * with 0 or 1 according to the server's parsed answer, and the game's PayListener with the same
 * code. setOrderUrl must be called before a purchase is reported, or the post goes to an empty
 * URL.
 */
package com.welvaren.third.huawei.core;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkProduct;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.entity.PayInfo;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.model.ThirdSdkResult;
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

/**
 * Huawei IAP through the third-SDK factory, as for OneStore: a paid purchase is reported to the
 * order server, and consumed (consume_listener code 0) only when the server accepts it.
 */
public class HuaWeiPurchaseImpl {
    private static final String TAG = "HuaWeiPurchaseImpl";
    /**
     * Empty until setOrderUrl is called.
     */
    private String orderUrl = "";

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public void pay(Context context, PayInfo payInfo) {
        FNThirdSdkProduct product = new FNThirdSdkProduct();
        product.productId = payInfo.getProductId();
        product.token = payInfo.getToken();
        product.uid = payInfo.getUid();
        product.roleId = payInfo.getRoleId();
        product.serverId = payInfo.getServerId();
        product.callbackInfo = payInfo.getCallbackInfo();
        // The context must be an Activity, or the cast throws.
        FNThirdSdkFactory.getInstance().pay((Activity) context, FNThirdSdkType.HUAWEI, product, new FNThirdSdkParams(), null);
    }

    public void setPayListener(Activity activity, final PayListener listener) {
        FNThirdSdkFactory.getInstance().setPayListener(activity, FNThirdSdkType.HUAWEI, new FNThirdSdkParams(), new FNThirdSdkCallback() {
            @Override
            public void onCallback(int code, String msg, FNThirdSdkParams params) {
                // A non-zero factory code reaches the listener unchanged, with no server call and
                // no consume.
                if (code != 0) {
                    answer(listener, code, msg);
                    return;
                }
                // pay_type "1" marks a fresh purchase and anything else a replenished order; it
                // only selects the log line.
                Ut.logBaseI(TAG, "1".equals(params.get("pay_type")) ? "huawei充值成功流程" : "huawei补单流程");
                // May be null; consumed() ignores a null callback.
                final FNThirdSdkParams.TransformCallback consume = (FNThirdSdkParams.TransformCallback) params.getObj("consume_listener");
                RequestParams common = AppInfoHelper.getInstance().getCommonRequest();
                // Common SDK request params plus the receipt fields the factory returned.
                HttpRequest request = new HttpRequest.HttpRequestBuilder().method(HttpRequest.HttpMethod.POST)
                        .url(orderUrl).params(common.getParams()).queryParams(common.getQueryParams())
                        .addParam("originalData", params.get("original_data"))
                        .addParam("purchaseToken", params.get("purchase_token"))
                        .addParam("product_id", params.get("productId"))
                        .addParam("signature", params.get("signature"))
                        .build();
                // Player fields come from splitting the callbackInfo the factory hands back.
                addPayload(request, params.get("callbackInfo"));
                HttpHelper.getInstance().execute(request, new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        ResponseParser.parseString(response.getBody(), new ResponseParser.ResultCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                // Code 0 to the consume callback happens only on a server success;
                                // the game is answered after the consume call.
                                consumed(consume, 0, "pay suc");
                                answer(listener, 0, "pay suc");
                            }

                            @Override
                            public void onFailed(String str, JSONObject json) {
                                // Server rejection, parse exception and network failure all send
                                // code 1 to the consume callback and the game.
                                consumed(consume, 1, "pay failed: " + str);
                                answer(listener, 1, "pay failed: " + str);
                            }

                            @Override
                            public void onException(Exception e) {
                                consumed(consume, 1, "pay exception");
                                answer(listener, 1, "pay exception: " + e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        consumed(consume, 1, "pay internet error");
                        answer(listener, 1, "pay internet error: " + error.getMessage());
                    }
                });
            }
        });
    }

    /** The payload is "x_SSJJ_callbackInfo_SSJJ_token_SSJJ_serverId_SSJJ_roleId". */
    private void addPayload(HttpRequest request, String payload) {
        // For "x_SSJJ_abc_SSJJ_tok_SSJJ_s1_SSJJ_r9" the five parts give callback_info "abc", the
        // header value "tok", server_id "s1" and role_id "r9"; part 0 is ignored. A null payload
        // yields callback_info "" and nothing else.
        String[] parts = payload == null ? new String[0] : payload.split("_SSJJ_");
        request.getBodyParams().add("callback_info", parts.length > 1 ? parts[1] : "");
        if (parts.length > 2) {
            request.getHeaders().put("Authorization:OAuth", parts[2]);
        }
        if (parts.length > 3) {
            request.getBodyParams().add("server_id", parts[3]);
        }
        if (parts.length > 4) {
            request.getBodyParams().add("role_id", parts[4]);
        }
    }

    private static void consumed(FNThirdSdkParams.TransformCallback consume, int code, String msg) {
        if (consume != null) {
            consume.onCallback(code, msg, new FNThirdSdkParams());
        }
    }

    /**
     * The game always receives an empty ThirdSdkResult, never the purchase details.
     */
    private static void answer(PayListener listener, int code, String msg) {
        if (listener != null) {
            listener.onCallback(code, msg, new ThirdSdkResult());
        }
    }
}
