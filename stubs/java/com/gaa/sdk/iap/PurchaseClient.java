// Stand-in for the ONE store In-App Purchase SDK (com.gaa.sdk.iap.PurchaseClient): a store in memory. A purchase is cancelled by the user
// unless a test armed it with setNextPurchase; bought items stay unconsumed until consumed.
package com.gaa.sdk.iap;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public final class PurchaseClient {

    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;
    public static final int RESULT_CANCELED = 2;

    /** Purchase result; the bundle holds productId, purchaseId, purchaseToken, payload, purchaseTime, userId, originalJson, signature. */
    public interface PurchaseListener {
        void onResult(int code, String msg, Bundle purchase);
    }

    private static final PurchaseClient INSTANCE = new PurchaseClient();
    private static final List<Bundle> unconsumed = new ArrayList<>();
    private static String nextPurchase;
    private static int count;

    /** Test hook: the next purchase of this product is paid (null: none is). */
    public static synchronized void setNextPurchase(String productId) {
        nextPurchase = productId;
    }

    public static PurchaseClient getInstance() {
        return INSTANCE;
    }

    public void purchase(Activity activity, String productId, String payload, final PurchaseListener listener) {
        Bundle bought = null;
        synchronized (PurchaseClient.class) {
            if (productId != null && productId.equals(nextPurchase)) {
                nextPurchase = null;
                bought = newPurchase(productId, payload);
                unconsumed.add(bought);
            }
        }
        final Bundle result = bought;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    listener.onResult(RESULT_CANCELED, "user canceled", null);
                } else {
                    listener.onResult(RESULT_OK, "ok", new Bundle(result));
                }
            }
        });
    }

    public List<Bundle> getUnconsumedPurchases() {
        List<Bundle> list = new ArrayList<>();
        synchronized (PurchaseClient.class) {
            for (Bundle b : unconsumed) {
                list.add(new Bundle(b));
            }
        }
        return list;
    }

    public boolean consume(String purchaseId) {
        synchronized (PurchaseClient.class) {
            for (int i = 0; i < unconsumed.size(); i++) {
                if (unconsumed.get(i).getString("purchaseId", "").equals(purchaseId)) {
                    unconsumed.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    private static Bundle newPurchase(String productId, String payload) {
        int n = ++count;
        long time = System.currentTimeMillis();
        Bundle b = new Bundle();
        b.putString("productId", productId);
        b.putString("purchaseId", "ONE" + time + n);
        b.putString("purchaseToken", "ONE_token_" + n + "_" + System.nanoTime());
        b.putString("payload", payload);
        b.putString("purchaseTime", String.valueOf(time));
        b.putString("userId", "ONE_user");
        JSONObject json = new JSONObject();
        try {
            json.put("productId", productId);
            json.put("purchaseId", b.getString("purchaseId"));
            json.put("purchaseToken", b.getString("purchaseToken"));
            json.put("purchaseTime", time);
            json.put("developerPayload", payload);
        } catch (Exception ignored) {
        }
        b.putString("originalJson", json.toString());
        b.putString("signature", sign(json.toString()));
        return b;
    }

    /** The stand-in's receipt signature: Base64 of the SHA-256 of the purchase data. */
    private static String sign(String data) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(d, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
