/*
 * Abstract base for the billing implementations: subclasses supply init, pay, consume,
 * restorePurchases and disconnect, while the base holds the shared context, listener and order
 * fields plus some helpers. It offers a process-wide one-second debounce and a timestamp
 * formatter. Its obtainSku method builds a POST to the manager's extra-info URL, adds the purchase
 * details and an activity type, sends the request, and reports the outcome to an
 * ObtainSkuCallback. obtainSku needs GooglePayManager to have received common params first,
 * because it dereferences getPayConfig directly.
 */
package com.welvaren.third.google.core.pay.core;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Time;

import com.welvaren.third.listener.PayListener;
import com.welvaren.third.google.core.pay.GooglePayManager;
import com.welvaren.third.google.core.pay.core.model.PayRequest;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.request.RequestParams;
import com.welvaren.utils.sdk.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.http.core.error.HttpError;

import java.util.List;

import org.json.JSONObject;

public abstract class BaseGooglePay {
    protected Context context;
    protected PayListener callback;
    protected PayRequest orderInfo;

    public abstract void pay(Context context, PayRequest orderInfo, PayListener callback);

    public abstract void restorePurchases(Context context);

    public abstract void consume(Context context, List<String> payloads, PayListener callback);

    public abstract void init(Context context, String key);

    public abstract void disconnect();

    /**
     * Static, so every instance and subclass shares one debounce window.
     */
    static long lastCallTime = 0L;

    /**
     * Returns true when fewer than 1000 ms have passed since the last accepted call. Only accepted
     * calls move lastCallTime, so a burst is measured from its first call. Example: after a call
     * accepted at 5000, a call at 5600 is a duplicate, while a call at 6100 (offset 1100) is
     * accepted and becomes the new reference. An offset of exactly 0 is not treated as a
     * duplicate.
     */
    static boolean isDuplicateCall() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long offset = elapsedRealtime - lastCallTime;
        if (0L < offset && offset < 1000) {
            return true;
        } else {
            lastCallTime = elapsedRealtime;
            return false;
        }
    }

    boolean isNotEmpty(String str) {
        return !Ut.isStringEmpty(str);
    }

    String lastOrderId = null;

    /**
     * 兑换码接口
     */
    void obtainSku(final Object choice, String productId, String originalData, String purchaseToken, String signature, final ObtainSkuCallback callback) {
        Ut.logCommonI("PayGoogle", "兑换码接口");
        // This value is dereferenced without a check because its params and query params seed the
        // request, so setCommonParams must run before any obtainSku call.
        RequestParams payConfig = GooglePayManager.getInstance().getPayConfig();
        final HttpRequest orderRequest = new HttpRequest.HttpRequestBuilder()
                .url(GooglePayManager.getInstance().getExtraInfo())
                .method(HttpRequest.Method.POST)
                .secure(true)
                .params(payConfig.getParams())
                .queryParams(payConfig.getQueryParams())
                .build();
        // The header value is whatever was stored through GooglePayManager.setRoleId.
        orderRequest.getHeaders().put("Authorization:OAuth", GooglePayManager.getInstance().getRoleId());

        orderRequest.getParams().putParam("productId", productId);
        orderRequest.getParams().putParam("originalData", originalData);
        orderRequest.getParams().putParam("purchase_token", purchaseToken);
        orderRequest.getParams().putParam("signature", signature);

        Ut.logCommonI("PayGoogle", "obtainSku parameters: " +
                "oauth_token = ***" +
                ", productId = " + productId +
                ", originalData = " + originalData +
                ", purchaseToken = " + purchaseToken +
                ", signature = " + signature);
        // A null or empty productId takes the else branch. For example, "pre_reg_x" yields
        // pre-registration, and any other id yields promo-gif.
        if (!TextUtils.isEmpty(productId) && productId.startsWith("pre_reg")) {
            orderRequest.getParams().putParam("activity_type", "pre-registration");
        } else {
            orderRequest.getParams().putParam("activity_type", "promo-gif");
        }

        sendObtainSkuRequest(choice, orderRequest, callback);
    }

    /**
     * The callback may be null and is invoked at most once per request. A parsed success calls
     * obtainSuc with the same choice object that was passed in. A parse failure or exception calls
     * obtainFailed and reports code 104009. A transport failure calls obtainFailed and reports
     * code 204010 along with the error code.
     */
    private void sendObtainSkuRequest(final Object choice, final HttpRequest request, final ObtainSkuCallback callback) {
        HttpHelper.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                String resp = response.getContent();
                Ut.logCommonI("PayGoogle", "send obtaion sku reuslt:" + resp);
                ResponseParser.parseString(resp, new ResponseParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((String) result);
                    }

                    @Override
                    public void onFailed(String msg, JSONObject data) {
                        if (callback != null) {
                            callback.obtainFailed(msg);
                        }

                        ReportManager.getInstance().report(104009, "obtainSku failed: " + msg, request);
                    }

                    @Override
                    public void onException(Exception result) {
                        if (callback != null) {
                            callback.obtainFailed(result.getMessage());
                        }

                        ReportManager.getInstance().report(104009, "obtainSku failed: " + result.getMessage(), request);
                    }

                    public void handleSuccess(String result) {
                        Ut.logCommonI("PayGoogle", "获取道具成功...");
                        if (callback != null) {
                            callback.obtainSuc(choice);
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                if (callback != null) {
                    callback.obtainFailed(error.getMessage());
                }

                ReportManager.getInstance().report(204010, "obtainSku exception code: " + error.getCode() + " msg: " + error.getMessage(), request);
            }
        });
    }

    /**
     * Builds a local timestamp with no zero padding. Time.month is zero-based, hence the +1, and
     * no field is zero-filled, so 9:05:03 renders as "9:5:3". Any exception is printed and the
     * empty string is returned.
     */
    public static String getNowTime() {
        String res = "";
        try {
            Time time = new Time();
            time.setToNow();
            res = time.year + "-" + (time.month + 1) + "-" + time.monthDay + " " + time.hour + ":" + time.minute + ":" + time.second;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Receives the obtainSku result; obtainSuc gets back the caller's choice object unchanged.
     */
    public interface ObtainSkuCallback {
        void obtainSuc(Object obj);

        void obtainFailed(String msg);
    }
}
