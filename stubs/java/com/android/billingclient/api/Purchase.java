// Stand-in for Google Play Billing Library (com.android.billingclient.api.Purchase): a bought product, its token and the
// signed purchase data.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String originalJson, String signature, AccountIdentifiers accountIdentifiers) {
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject parsed;
        try {
            parsed = new JSONObject(originalJson);
        } catch (Exception e) {
            // Unparsable JSON is swallowed here; the library's constructor throws JSONException.
            parsed = new JSONObject();
        }
        this.json = parsed;
        this.accountIdentifiers = accountIdentifiers;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public List<String> getProducts() {
        return Collections.singletonList(json.optString("productId"));
    }

    public int getPurchaseState() {
        // Nonzero states all give 2 here; the library maps only 4 to PENDING, others to 0.
        return json.optInt("purchaseState") == 0 ? PurchaseState.PURCHASED : 2;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }
}
