// The in-memory store the four store stand-ins (Amazon, ONE store, Huawei, Samsung) share: a purchase is cancelled by
// the user unless a test armed it; bought items stay unconsumed until consumed.
package com.welvaren.stub.store;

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

public abstract class InMemoryStore {

    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;
    public static final int RESULT_CANCELED = 2;

    /** Purchase result; the bundle holds productId, purchaseId, purchaseToken, payload, purchaseTime, userId, originalJson, signature. */
    public interface PurchaseListener {
        void onResult(int code, String msg, Bundle purchase);
    }

    private final String prefix;
    private final List<Bundle> unconsumed = new ArrayList<>();
    private String nextPurchase;
    private int count;

    protected InMemoryStore(String prefix) {
        this.prefix = prefix;
    }

    /** Test hook: the next purchase of this product is paid (null: none is). */
    protected synchronized void arm(String productId) {
        nextPurchase = productId;
    }

    public void purchase(Activity activity, String productId, String payload, final PurchaseListener listener) {
        Bundle bought = null;
        synchronized (this) {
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
        synchronized (this) {
            for (Bundle b : unconsumed) {
                list.add(new Bundle(b));
            }
        }
        return list;
    }

    public boolean consume(String purchaseId) {
        synchronized (this) {
            for (int i = 0; i < unconsumed.size(); i++) {
                if (unconsumed.get(i).getString("purchaseId", "").equals(purchaseId)) {
                    unconsumed.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    private Bundle newPurchase(String productId, String payload) {
        int n = ++count;
        long time = System.currentTimeMillis();
        Bundle b = new Bundle();
        b.putString("productId", productId);
        b.putString("purchaseId", signedReceipt(productId, prefix + time + n));
        b.putString("purchaseToken", prefix + "_token_" + n + "_" + System.nanoTime());
        b.putString("payload", payload);
        b.putString("purchaseTime", String.valueOf(time));
        b.putString("userId", prefix + "_user");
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

    /** A receipt id the order server can check: the id, "." and the signature of product + ":" + id. */
    public static String signedReceipt(String productId, String id) {
        return id + "." + sign(productId + ":" + id);
    }

    /** The stand-in's receipt signature: Base64 of the SHA-256 of the purchase data. */
    public static String sign(String data) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(d, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
