/*
 * Process-wide facade over Google Play billing. The init method picks a BaseGooglePay
 * implementation by probing the billing library at runtime, and pay, consume, restorePurchases and
 * disconnect forward to that implementation. Any call made before init has run with a non-null
 * context does nothing, because payImpl is still null. The class also holds session values (uid,
 * server id, OAuth token, role id, callback and extra info, common request params) that the pay
 * code reads back through getInstance. For example, BaseGooglePay.obtainSku takes its URL from
 * getExtraInfo, its OAuth header from getRoleId and its base parameters from getPayConfig.
 */
package com.welvaren.third.google.core.pay;

import android.content.Context;
import android.util.Log;

import com.welvaren.third.listener.PayListener;
import com.welvaren.third.google.core.pay.core.BaseGooglePay;
import com.welvaren.third.google.core.pay.core.SsjjHaiWaiGooglePayVersion3;
import com.welvaren.third.google.core.pay.core.SsjjHaiWaiGooglePayVersion5;
import com.welvaren.third.google.core.pay.core.model.PayRequest;
import com.welvaren.utils.sdk.request.RequestParams;

import java.util.List;

public class GooglePayManager {

    /**
     * Stays null until init runs with a non-null context; each forwarding method checks it and
     * silently does nothing while it is null.
     */
    private BaseGooglePay payImpl;
    private static GooglePayManager instance;

    private String uid;
    private String serverId;
    private String oauthToken;
    private String roleId;
    private String callbackInfo;
    private String extraInfo;
    private RequestParams payConfig;
    /**
     * Only restorePurchases checks this flag; it starts false and changes only through setReady.
     */
    private boolean ready = false;

    /**
     * Lazily creates the single instance, testing for null a second time while holding the class
     * lock.
     */
    public static GooglePayManager getInstance() {
        if (instance == null) {
            synchronized (GooglePayManager.class) {
                if (instance == null) {
                    instance = new GooglePayManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null context leaves any earlier implementation in place. A non-null one replaces it with a
     * freshly created implementation, without calling disconnect on the previous one.
     */
    public void init(Context context, String publicKey) {
        if (context != null) {
            payImpl = createPayImpl();
            payImpl.init(context, publicKey);
        }
    }

    public void pay(Context context, PayRequest orderInfo, PayListener callback) {
        if (payImpl != null) {
            payImpl.pay(context, orderInfo, callback);
        }
    }

    public void restorePurchases(Context context) {
        if (payImpl != null && ready) {
            payImpl.restorePurchases(context);
        }
    }

    public void consume(Context context, List<String> payloads, PayListener callback) {
        if (payImpl != null) {
            payImpl.consume(context, payloads, callback);
        }
    }

    public void disconnect() {
        if (payImpl != null) {
            payImpl.disconnect();
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getOauthToken() {
        return oauthToken;
    }

    public void setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setCommonParams(RequestParams payConfig) {
        this.payConfig = payConfig;
    }

    public RequestParams getPayConfig() {
        return payConfig;
    }

    // 按 BillingClient 是否还有 queryPurchases(String) 区分 3.0 与 5.0 版本
    private BaseGooglePay createPayImpl() {
        // If BillingClient lacks queryPurchases(String), Version5 is chosen. If the BillingClient
        // class itself cannot be loaded, the exception message is logged and Version3 is returned
        // anyway.
        try {
            Class<?> clazz = Class.forName("com.android.billingclient.api.BillingClient");

            try {
                clazz.getMethod("queryPurchases", String.class);
                Log.i("PayGoogle", "Google Play Billing 3.0");
                return new SsjjHaiWaiGooglePayVersion3();
            } catch (NoSuchMethodException nse) {
                Log.i("PayGoogle", "Google Play Billing 5.0");
                return new SsjjHaiWaiGooglePayVersion5();
            }

        } catch (ClassNotFoundException e) {
            Log.i("PayGoogle", e.getMessage());
            return new SsjjHaiWaiGooglePayVersion3();
        }
    }
}
