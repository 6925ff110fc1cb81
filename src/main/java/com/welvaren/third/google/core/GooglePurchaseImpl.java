/*
 * Puts the PurchaseProvider interface in front of the GooglePayManager singleton, which does the
 * billing work. init hands the manager the context and the public key from params. The payment,
 * restore, consume and setting methods pass their arguments straight to the manager, and release
 * disconnects it. init must succeed before the manager is used through this class.
 */
package com.welvaren.third.google.core;

import android.content.Context;

import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.base.interfaces.PurchaseProvider;
import com.welvaren.third.google.core.pay.GooglePayManager;
import com.welvaren.third.google.core.pay.core.model.PayRequest;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.request.RequestParams;

import java.util.Arrays;

public class GooglePurchaseImpl implements PurchaseProvider {
    /**
     * Returns false, and leaves the manager uninitialised, when context or params is null or
     * "keyGooglePublicKey" is empty.
     */
    @Override
    public boolean init(Context context, ThirdSdkResult params, PayListener callback) {
        if(context != null && params != null){
            String keyGooglePublicKey = params.get("keyGooglePublicKey");
            if(!Ut.isStringEmpty(keyGooglePublicKey)){
                GooglePayManager.getInstance().init(context, keyGooglePublicKey);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasLib() {
        try {
            Class.forName("com.android.billingclient.api.BillingClient");
            Ut.logCommonI("GooglePurchaseImpl", "Google Play Billing");
            return true;
        }catch (ClassNotFoundException e){
            Ut.logBaseE("GooglePurchaseImpl", "Google Play Billing is not exist!!!");
            return false;
        }
    }

    /**
     * No method names are handled; always false.
     */
    public boolean invoke(String method, ThirdSdkResult params, PayListener callback) {
        return false;
    }

    /**
     * An empty token gives callback code 1 with an empty result. Otherwise the token may hold
     * several purchase tokens joined by "|": "t1|t2" is consumed as ["t1", "t2"]. The pipe is
     * escaped because split takes a regex, and a bare "|" would split between every character.
     */
    public void checkPurchaseInfo(Context context, String token, PayListener callback){
        if(Ut.isStringEmpty(token)){
            if (callback != null) {
                callback.onCallback(1, "参数错误", new ThirdSdkResult());
            }
            return;
        }

        try {
            String[] tokens = token.split("\\|");
            GooglePayManager.getInstance().consume(context, Arrays.asList(tokens), callback);
        }catch (Exception e){
            if (callback != null) {
                // Any exception from splitting or consuming gives code 1, and the callback is
                // skipped if it is null.
                callback.onCallback(1,"解析错误", new ThirdSdkResult());
            }
        }
    }

    public void setOrderUrl(String url){
        GooglePayManager.getInstance().setCallbackInfo(url);
    }

    public void setPromoUrl(String promoInfo){
        GooglePayManager.getInstance().setExtraInfo(promoInfo);
    }

    /**
     * The manager reports the payment result through callback.
     */
    public void pay(Context activity, PayRequest params, PayListener callback) {
        GooglePayManager.getInstance().pay(activity, params,callback);
    }

    public void setEnterGame(boolean isEnterGame) {
        GooglePayManager.getInstance().setReady(isEnterGame);
    }

    /**
     * Asks the manager to restore purchases still outstanding for this app.
     */
    public void checkOrder(Context context) {
        GooglePayManager.getInstance().restorePurchases(context);
    }

    public void setClientKey(String key) {
        GooglePayManager.getInstance().setUid(key);
    }

    public void setUid(String uid) {
        GooglePayManager.getInstance().setServerId(uid);
    }

    public void setServerId(String serverId) {
        GooglePayManager.getInstance().setOauthToken(serverId);
    }

    public void setAccessToken(String accessToken) {
        GooglePayManager.getInstance().setRoleId(accessToken);
    }

    public void setCommonParams(RequestParams commonParams){
        GooglePayManager.getInstance().setCommonParams(commonParams);
    }

    /**
     * Disconnects the shared manager; init is needed before it is used again.
     */
    public void release() {
        GooglePayManager.getInstance().disconnect();
    }
}
