/*
 * Runs Samsung purchases through the FN third-party SDK factory and checks each one with the order
 * server before consuming it. pay starts the purchase, and the callback registered by
 * setPayListener receives the result. That callback posts product, purchase and payment ids, role,
 * server and token to the URL set by setOrderUrl. On server success it asks the factory to consume
 * the purchase through HwSMConsumePurchase and tells the game at once. A consume result is only
 * logged.
 */
package com.welvaren.third.samsung.core;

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

/**
 * 三星
 */
public class SamsungPurchaseImpl implements PurchaseProvider {

    /**
     * Read when a purchase callback runs, so it must be set before a purchase completes; stays
     * empty otherwise.
     */
    private String orderUrl = "";

    /**
     * Each call registers a new callback that captures this activity and listener; the activity is
     * needed later for the consume call.
     */
    public void setPayListener(final Activity activity, final PayListener listener) {
        FNThirdSdkParams params = new FNThirdSdkParams();
        FNThirdSdkFactory.getInstance().setPayListener(activity, FNThirdSdkType.SAMSUNG, params, new FNThirdSdkCallback() {
            @Override
            public void onCallback(int code, String msg, FNThirdSdkParams params) {
                // Code 0 means a purchase to verify: pay_type "1" is a fresh purchase, "2" and "3"
                // are recovered ones. Every variant only logs differently and then follows the
                // same path.
                if (code == 0) {
                    String payType = params.get("pay_type");
                    if ("1".equals(payType)) {
                        Ut.logBaseI("SmPay", "SM充值成功流程");
                    } else {
                        Ut.logBaseI("SmPay", "SM补单流程");
                        if ("3".equals(payType)) {
                            Ut.logBaseI("SmPay", "查单SM补单流程");
                        } else if ("2".equals(payType)) {
                            Ut.logBaseI("SmPay", "支付SM补单流程");
                        }
                    }

                    // Declared final because the nested HTTP and consume callbacks read them after
                    // this method returns.
                    final String productId = params.get("productId");
                    final String callbackInfo = params.get("callbackInfo");
                    final String roleId = params.get("roleId");
                    final String serverId = params.get("serverId");
                    final String purchaseId = params.get("purchase_id");
                    final String paymentId = params.get("payment_id");
                    final String token = params.get("token");

                    RequestParams commonP = AppInfoHelper.getInstance().getCommonRequest();
                    // The token travels as a header under this exact key. purchaseId is sent
                    // twice, as receipt_data and as receiptData, and paymentId as transaction_id.
                    HttpRequest request = new HttpRequest.HttpRequestBuilder().method(HttpRequest.HttpMethod.POST)
                            .url(orderUrl).params(commonP.getParams())
                            .queryParams(commonP.getQueryParams())
                            .addHeader("Authorization:OAuth", token)
                            .addParam("product_id", productId).addParam("receipt_data", purchaseId)
                            .addParam("receiptData", purchaseId).addParam("transaction_id", paymentId)
                            .addParam("callback_info", callbackInfo)
                            .addParam("roleId", roleId).addParam("server_id", serverId)
                            .build();

                    HttpHelper.getInstance().execute(request, new HttpCallback() {
                        @Override
                        public void onSuccess(HttpResponse httpResponse) {
                            // Only a successful HTTP status is parsed; ResponseParser then
                            // separates business success from failure and exceptions.
                            if (httpResponse.isSuccess()) {
                                ResponseParser.parseString(httpResponse.getBody(), new ResponseParser.ResultCallback<String>() {
                                    @Override
                                    public void onSuccess(String s) {
                                        // A fresh params object shadows the callback argument; the
                                        // consume call needs only productId and the purchase id as
                                        // original_data.
                                        FNThirdSdkParams params = new FNThirdSdkParams();
                                        params.add("productId", productId);
                                        params.add("original_data", purchaseId);
                                        // The consume call is only logged; whether it succeeds or
                                        // fails, it does not change what the game is told.
                                        FNThirdSdkFactory.getInstance().invoke(activity, "HwSMConsumePurchase", FNThirdSdkType.SAMSUNG, params, new FNThirdSdkCallback() {
                                            @Override
                                            public void onCallback(int code, String msg, FNThirdSdkParams params) {
                                                if (code == 0) {
                                                    Ut.logBaseI("SmPay", "SM消费成功：" + msg);
                                                } else {
                                                    Ut.logBaseE("SmPay", "SM消费失败：" + msg);
                                                }
                                            }
                                        });
                                        // The game is told of success right away, without waiting
                                        // for the consume result.
                                        if (listener != null)
                                            listener.onCallback(0, "pay suc", new ThirdSdkResult());
                                    }

                                    @Override
                                    public void onFailed(String str, JSONObject jsonObj) {
                                        // No consume call is made here, so a purchase the server
                                        // rejects stays unconsumed.
                                        Ut.logBaseE("SmPay", "SM下单失败: " + str);
                                        if (listener != null)
                                            listener.onCallback(1, "pay failed: " + str, new ThirdSdkResult());
                                    }

                                    @Override
                                    public void onException(Exception e) {
                                        Ut.logBaseException(e);
                                        Ut.logBaseE("SmPay", "SM下单异常：" + e.getMessage());
                                        if (listener != null)
                                            listener.onCallback(1, "pay exception: " + e.getMessage(), new ThirdSdkResult());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(HttpError error) {
                            // A network failure skips the parser and the consume step; the game
                            // gets code 1 with the error message.
                            Ut.logBaseE("SmPay", "SM下单失败，网络异常：" + error.getMessage());
                            if (listener != null)
                                listener.onCallback(1, "pay internet error: " + error.getMessage(), new ThirdSdkResult());
                        }
                    });

                } else if (code == 1) {
                    // Code 1 is a store-side failure, so no server call is made and the SDK's
                    // message is passed through.
                    if (listener != null)
                        listener.onCallback(1, msg, new ThirdSdkResult());
                } else {
                    // Any other code is logged and forwarded unchanged.
                    Ut.logCommonI("SmPay", "其他code：" + code);
                    if (listener != null)
                        listener.onCallback(code, msg, new ThirdSdkResult());
                }
            }
        });
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    /**
     * context must be an Activity or the cast throws ClassCastException; each field is copied from
     * payInfo unchanged.
     */
    public void pay(Context context, PayInfo payInfo) {
        FNThirdSdkProduct fnThirdSdkProduct = new FNThirdSdkProduct();
        fnThirdSdkProduct.productId = payInfo.getProductId();
        fnThirdSdkProduct.token = payInfo.getToken();
        fnThirdSdkProduct.uid = payInfo.getUid();
        fnThirdSdkProduct.roleId = payInfo.getRoleId();
        fnThirdSdkProduct.serverId = payInfo.getServerId();
        fnThirdSdkProduct.callbackInfo = payInfo.getCallbackInfo();
        FNThirdSdkFactory.getInstance().pay((Activity) context, FNThirdSdkType.SAMSUNG, fnThirdSdkProduct, new FNThirdSdkParams(), null);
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
