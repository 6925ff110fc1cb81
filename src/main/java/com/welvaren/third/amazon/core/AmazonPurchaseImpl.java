/*
 * Drives the Amazon purchase flow through the third-party SDK factory: pay starts a purchase, and
 * setPayListener registers a callback for receipts the Amazon client still holds unconsumed. For
 * each receipt, it posts the product, the encoded receipt and user ids, and role data to the
 * server order URL. Only after the server reply parses as success does it ask the SDK to consume
 * the purchase and report success. A failure at any stage is reported to the PayListener with code
 * 1.
 */
package com.welvaren.third.amazon.core;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkProduct;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.entity.PayInfo;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.base.interfaces.PurchaseProvider;
import com.welvaren.third.util.DataEncoder;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.info.AppInfoHelper;
import com.welvaren.utils.sdk.request.RequestParams;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.http.core.error.HttpError;

import org.json.JSONObject;

public class AmazonPurchaseImpl implements PurchaseProvider {

    // 下单地址
    private String orderUrl = "";

    public AmazonPurchaseImpl() {
    }

    /**
     * The registered callback reads orderUrl when it fires, not at registration, so setOrderUrl
     * must be called before any receipt arrives; until then the request uses the empty default.
     */
    public void setPayListener(final Activity act, final PayListener listener) {
        FNThirdSdkFactory
                .getInstance()
                .setPayListener(act, FNThirdSdkType.AMAZON, new FNThirdSdkParams(), new FNThirdSdkCallback() {
                    @Override
                    public void onCallback(int code, String message, FNThirdSdkParams extra) {
                        // Code 0 means the SDK handed over an unconsumed purchase, whose details
                        // arrive as string entries in extra.
                        if (code == 0) {
                            final String productId = extra.get("productId");
                            final String callbackInfo = extra.get("callbackInfo");
                            final String roleId = extra.get("roleId");
                            final String serverId = extra.get("serverId");
                            // The keys mix styles (receipt_id and amazon_user_id against
                            // productId), and each must match the name the SDK puts into extra.
                            final String receiptId = extra.get("receipt_id");
                            String amazonUserId = extra.get("amazon_user_id");
                            String token = extra.get("token");
                            Ut.logBaseI("AmazonPay", "Amazon客户端存未消耗订单：productId = " + productId + ", receiptId = "  + receiptId);

                            // Common request fields from AppInfoHelper go in as body and query
                            // parameters, and the purchase fields are added after them.
                            RequestParams requestParams = AppInfoHelper.getInstance().getCommonRequest();
                            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                                    .method(HttpRequest.HttpMethod.POST)
                                    .url(orderUrl)
                                    .params(requestParams.getParams())
                                    .queryParams(requestParams.getQueryParams())
                                    .addParam("product_id", productId)
                                    .addParam("originalData", DataEncoder.encode(receiptId))
                                    .addParam("amazon_id", DataEncoder.encode(amazonUserId))
                                    .addParam("callback_info", callbackInfo)
                                    .addParam("oauth_token", token)
                                    .addParam("roleId", roleId)
                                    .addParam("server_id", serverId)
                                    .build();

                            HttpHelper.getInstance().send(request, new HttpCallback() {
                                @Override
                                public void onSuccess(final HttpResponse response) {
                                    // Built before the status check so the parser can send a
                                    // successful body to consumeOrder and error bodies to the
                                    // failure handlers.
                                    final ResponseParser.ResultCallback resultCallback = new ResponseParser.ResultCallback() {

                                        @Override
                                        public void onSuccess(Object t) {
                                            String responseData = (String) t;
                                            // The purchase is consumed only after the server
                                            // accepts the order, so a rejected or unreachable
                                            // order leaves the receipt unconsumed in the Amazon
                                            // client.
                                            consumeOrder(responseData);
                                        }

                                        @Override
                                        public void onFailed(String message, JSONObject result) {
                                            Ut.logBaseE("AmazonPay", "Amazon下单失败: " + message);
                                            if (listener != null) listener.onCallback(1, "pay failed: "+message, new ThirdSdkResult());
                                        }

                                        @Override
                                        public void onException(Exception e) {
                                            Ut.logBaseException(e);
                                            Ut.logBaseE("AmazonPay", "Amazon下单异常：" + e.getMessage());
                                            if (listener != null) listener.onCallback(1, "pay exception: "+e.getMessage(), new ThirdSdkResult());
                                        }

                                        // Consumption is requested through the generic invoke with
                                        // a null callback, so success is reported to the listener
                                        // right away, without waiting for the SDK to confirm the
                                        // consume.
                                        public void consumeOrder(String response) {
                                            // request to finish the transaction
                                            FNThirdSdkParams hParams = new FNThirdSdkParams();
                                            hParams.add("productId", productId);
                                            hParams.add("receipt_id", receiptId);
                                            FNThirdSdkFactory
                                                    .getInstance()
                                                    .invoke(act, "HwAmazonConsumePurchase", FNThirdSdkType.AMAZON, hParams, null);
                                            Ut.logBaseI("AmazonPay", "Amazon下单成功，开始消费");
                                            if (listener != null) listener.onCallback(0, "pay suc", new ThirdSdkResult());
                                        }
                                    };

                                    // Only a successful HTTP status is parsed; for any other
                                    // status this callback returns without calling the listener.
                                    if(response.isSuccessful()) {
                                        ResponseParser.parseString(response.getBody(), resultCallback);
                                    }
                                }

                                @Override
                                public void onFailure(HttpError error) {
                                    Ut.logBaseE("AmazonPay", "Amazon下单失败，网络异常：" + error.getMessage());
                                    // Network failures are reported as code 1 with the error text,
                                    // the same code used for server-side rejections.
                                    if (listener != null) listener.onCallback(1, "pay internet error: " +error.getMessage(), new ThirdSdkResult());
                                }
                            });
                        } else if (code == 1) {
                            // Code 1 from the SDK is passed on with its own message.
                            if (listener != null) listener.onCallback(1, message, new ThirdSdkResult());
                        } else {
                            // Any other SDK code is logged and forwarded as is, so listeners may
                            // see codes other than 0 and 1.
                            Ut.logCommonI("AmazonPay", "其他code：" + code);
                            if (listener != null) listener.onCallback(code, message, new ThirdSdkResult());
                        }
                    }});
    }

    /**
     * 服务器下单地址
     * @param url 下单地址
     */
    public void setOrderUrl(String url) {
        // Affects every callback that fires after this call, because the callback reads the field
        // each time.
        orderUrl = url;
    }

    /**
     * 下单
     * @param context 上下文
     * @param info 下单必要信息
     */
    public void pay(Context context, PayInfo info) {
        // Copies the order fields from PayInfo into the SDK product one to one.
        FNThirdSdkProduct product = new FNThirdSdkProduct();
        product.productId = info.getProductId();
        product.token = info.getToken();
        product.uid = info.getUid();
        product.roleId = info.getRoleId();
        product.serverId = info.getServerId();
        product.callbackInfo = info.getCallbackInfo();

        // The cast requires context to be an Activity; any other Context throws
        // ClassCastException. No callback is given here; purchase results are handled in the
        // callback registered by setPayListener.
        FNThirdSdkFactory
                .getInstance()
                .pay((Activity) context, FNThirdSdkType.AMAZON, product, new FNThirdSdkParams(), null);
    }

    @Override
    public boolean init(Context context, ThirdSdkResult params, PayListener listener) {
        // Returns false without doing anything; setup happens through setPayListener.
        return false;
    }

    public boolean invoke(String method, ThirdSdkResult params, PayListener listener) {
        return false;
    }

    @Override
    public boolean hasLib() {
        // Returns false; AmazonEntry checks for the library itself in hasLibs.
        return false;
    }
}
