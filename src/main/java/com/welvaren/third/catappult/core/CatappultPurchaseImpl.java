/*
 * Connects the FN third-party SDK's Catappult payment to the game's order server. pay copies
 * PayInfo fields into an FNThirdSdkProduct and starts the SDK purchase; the outcome arrives later
 * in the callback registered by setPayListener. On code 0, that callback POSTs the purchase token
 * and product id to orderUrl, with extra fields taken from callbackInfo by applyPayload. Only when
 * the server accepts the order does it report success to both the SDK's consume listener and the
 * game's PayListener; parse errors, server rejections and network failures send code 1 to both.
 * orderUrl is read when the callback runs, so setOrderUrl must be called before a purchase
 * completes.
 */
package com.welvaren.third.catappult.core;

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
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.info.AppInfoHelper;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.request.RequestParams;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.http.core.error.HttpError;

import org.json.JSONObject;

public class CatappultPurchaseImpl implements PurchaseProvider {

    private FNThirdSdkCallback payCallback;
    /**
     * Starts empty and is read inside the payment callback when a purchase is reported, not when
     * the callback is built, so a later setOrderUrl still takes effect.
     */
    private String orderUrl;
    public CatappultPurchaseImpl(){
        orderUrl = "";
    }

    @Override
    public boolean init(Context cxt, ThirdSdkResult result, PayListener listener) {
        // Returns false without doing anything; this provider is set up through setPayListener and
        // setOrderUrl instead.
        return false;
    }

    /**
     * 设置补单接口地址
     */
    public void setOrderUrl(String url){
        this.orderUrl = url;
    }


    /**
     * 支付
     */
    public void pay(Context cxt, PayInfo info) {
        FNThirdSdkProduct product = new FNThirdSdkProduct();
        product.productId = info.getProductId();
        product.token = info.getToken();
        product.uid = info.getUid();
        product.roleId = info.getRoleId();
        product.serverId = info.getServerId();
        //透传参数
        product.callbackInfo = info.getCallbackInfo();
        // cxt must be an Activity, since it is cast here. No result is returned; the outcome comes
        // through the callback registered in setPayListener.
        FNThirdSdkFactory.getInstance().pay((Activity) cxt, FNThirdSdkType.CATAPPULT, product, new FNThirdSdkParams(),null);
    }



    /**
     * 设置充值回调
     */
    public void setPayListener(final Activity act, final PayListener listener) {
        // The callback is built only on the first call and then kept, so it holds the act and
        // listener from that first call; later calls re-register the same callback.
        if(payCallback == null) {
            payCallback = new FNThirdSdkCallback() {

                @Override
                public void onCallback(int returnCode, String desc, FNThirdSdkParams params) {
                    // Code 0 means the SDK reports a paid purchase, and it is confirmed with the
                    // order server before either listener is told.
                    if (returnCode == 0) {
                        //充值成功

                        if ("1".equals(params.get("pay_type"))){
                            // pay_type "1" selects the fresh-purchase message and any other value
                            // the replenishment message; both cases then take the same server path
                            // below.
                            Ut.logBaseI("CatappultPay", "Catappult充值成功流程");
                        }else{
                            Ut.logBaseI("CatappultPay", "Catappult补单流程");
                        }

                        String productId = params.get("productId");
                        String purchaseToken = params.get("purchase_token");
                        String callbackInfo = params.get("callbackInfo");
                        // The SDK's consume callback is optional; when it is absent, the server
                        // result still reaches the PayListener.
                        final FNThirdSdkParams.TransformCallback consumeListener =
                                params.getObj("consume_listener") != null
                                        ? (FNThirdSdkParams.TransformCallback) params.getObj("consume_listener")
                                        : null;
                        //补单参数
                        RequestParams commonParams = AppInfoHelper.getInstance().getCommonRequest();

                     
                        // Common body fields and query parameters from AppInfoHelper are merged
                        // with the token and product id, and applyPayload adds more fields before
                        // the request is sent.
                        HttpRequest request = new HttpRequest.HttpRequestBuilder()
                                .method(HttpRequest.HttpMethod.POST)
                                .url(orderUrl)
                                .params(commonParams.getParams())
                                .queryParams(commonParams.getQueryParams())
                                .addParam("purchaseToken", purchaseToken)
                                .addParam("product_id", productId)
                                .build();

                        // Must run after build() and before execute(), because it edits the built
                        // request's params and headers in place.
                        applyPayload(request, callbackInfo);

                        HttpHelper.getInstance().execute(request, new HttpCallback() {
                            @Override
                            public void onSuccess(HttpResponse response) {
                                if (response.isSuccessful()) {

                                    // Only the parser's success branch consumes the purchase, with
                                    // code 0. The failure and exception branches send code 1 plus
                                    // the message, so the shown code never consumes an order the
                                    // server did not confirm.
                                    ResponseParser.parseString(response.getBody(), new ResponseParser.ResultCallback() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            // data is cast to String, so the parser's success
                                            // value must be a string.
                                            consume((String) data);
                                        }

                                        public void consume(String data) {
                                            Ut.logBaseI("CatappultPay", "下单成功，进行消费");

                                            // The consume listener is called first and then the
                                            // game listener, with the same code and message.
                                            if (consumeListener != null){
                                                consumeListener.onCallback(0,"pay suc",new FNThirdSdkParams());
                                            }

                                            if (listener != null) {
                                                listener.onCallback(0, "pay suc", new ThirdSdkResult());
                                            }
                                        }

                                        @Override
                                        public void onFailed(String msg, JSONObject json) {
                                            Ut.logBaseE("CatappultPay", "下单失败，不进行消费");


                                            if (consumeListener != null){
                                                consumeListener.onCallback(1,"pay failed: "+msg,new FNThirdSdkParams());
                                            }


                                            if (listener != null) {
                                                listener.onCallback(1, "pay failed: " + msg, new ThirdSdkResult());
                                            }
                                        }

                                        @Override
                                        public void onException(Exception e) {
                                            Ut.logBaseException("CatappultPay", e);

                                            if (consumeListener != null){
                                                consumeListener.onCallback(1,"pay exception: "+e.getMessage(),new FNThirdSdkParams());
                                            }

                                            if (listener != null) {
                                                listener.onCallback(1, "pay exception: " + e.getMessage(), new ThirdSdkResult());
                                            }
                                        }
                                    });

                                }
                            }

                            @Override
                            public void onFailure(HttpError error) {
                                // A network error also holds back consumption: both listeners get
                                // code 1 with the error message.
                                Ut.logBaseE("CatappultPay", "下单失败，网络错误,不进行消费");

                                if (consumeListener != null){
                                    consumeListener.onCallback(1,"pay internet error: "+error.getMessage(),new FNThirdSdkParams());
                                }

                                if (listener != null) {
                                    listener.onCallback(1, "pay internet error: " + error.getMessage(), new ThirdSdkResult());
                                }
                            }
                        });
                    } else if (returnCode == 1) {
                        //充值失败
                        if (listener != null) {
                            // Code 1 is a payment failure from the SDK; no server call is made,
                            // and desc is passed on as is.
                            listener.onCallback(1, desc, new ThirdSdkResult());
                        }
                    } else {
                        // Any other code is passed on to the listener unchanged.
                        Ut.logCommonI("CatappultPay", "其他code：" + returnCode);

                        if (listener != null) {
                            listener.onCallback(returnCode, desc, new ThirdSdkResult());
                        }
                    }
                }
            };
        }

        // Runs on every call, even when the callback already existed.
        FNThirdSdkFactory.getInstance().setPayListener(act, FNThirdSdkType.CATAPPULT,new FNThirdSdkParams(),payCallback);
    }



    /**
     * Splits callbackInfo on the literal _SSJJ_ and skips piece 0. Pieces 1 to 4, where present,
     * fill callback_info, the Authorization:OAuth header, server_id and role_id, in that order.
     * Example: "x_SSJJ_u_SSJJ_t" gives [x,u,t] and lastIndex 2, so callback_info=u and the header
     * is t, while server_id and role_id are not set. String.split drops trailing empty pieces, so
     * "x_SSJJ_u_SSJJ_" yields only [x,u].
     */
    private void applyPayload(HttpRequest request,String mPayLoad) {
        if (mPayLoad != null &&  mPayLoad.contains("_SSJJ_")){
            String[] tmp = mPayLoad.split("_SSJJ_");
            int lastIndex = tmp.length- 1;
            if (lastIndex >= 1) {
                String callbackUrl = tmp[1];
                request.getParams().putParam("callback_info", callbackUrl);
            }
            if (lastIndex >= 2) {
                String accessToken = tmp[2];
                request.getHeaders().put("Authorization:OAuth", accessToken);
            }
            if (lastIndex >= 3) {
                String serverId = tmp[3];
                request.getParams().putParam("server_id", serverId);
            }
            if (lastIndex >= 4) {
                String roleId = tmp[4];
                request.getParams().putParam("role_id", roleId);
            }
        }else{
            // When the input is null or has no delimiter, callback_info is sent as an empty
            // string.
            Ut.logBaseI("developmentpayload为空,使用当前参数");
            request.getParams().putParam("callback_info", "");
        }
    }

    @Override
    public boolean hasLib() {
        // Returns false whatever libraries are installed; CatappultEntry does its own check in
        // hasLibs.
        return false;
    }

    public boolean invoke(String methodName, ThirdSdkResult result, PayListener listener) {
        // Does nothing and returns false for every method name.
        return false;
    }
}
