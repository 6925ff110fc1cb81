// Stand-in for Google Play Billing Library (com.android.billingclient.api.BillingClient): a store
// in memory. Every product exists (priced in USD); a purchase flow is cancelled by the user unless a
// test armed it with setNextPurchase; bought products stay owned until consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private static final List<Purchase> owned = new ArrayList<>();
    private static String nextPurchase;
    private static int purchaseCount;

    /** Test hook: the next purchase flow of this product is paid (null: none is). */
    public static synchronized void setNextPurchase(String productId) {
        nextPurchase = productId;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with no listener and without pending purchases enabled, whereas the Play
         * Billing Library's build throws IllegalArgumentException in both cases.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "code " + code);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // The client is ready at once and setup always reports OK, whereas the real client
        // connects to the Play service first and that setup can fail.
        ready = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            list.add(new ProductDetails(p.productId, "USD"));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onProductDetailsResponse(result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_UNAVAILABLE), list);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready || params.products.isEmpty()) {
            // A client that is not ready gets SERVICE_UNAVAILABLE here, whereas the Play Billing
            // Library reports SERVICE_DISCONNECTED.
            return result(BillingResponseCode.SERVICE_UNAVAILABLE);
        }
        String productId = params.products.get(0).productDetails.getProductId();
        final List<Purchase> bought = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (productId.equals(nextPurchase)) {
                nextPurchase = null;
                Purchase p = newPurchase(activity.getPackageName(), productId, params.obfuscatedAccountId, params.obfuscatedProfileId);
                owned.add(p);
                bought.add(p);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bought.isEmpty()) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                } else {
                    listener.onPurchasesUpdated(result(BillingResponseCode.OK), bought);
                }
            }
        });
        return result(BillingResponseCode.OK);
    }

    /**
     * The product type in params is ignored, so every owned purchase is returned, whereas the
     * library returns only purchases of the type asked for.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> list;
        synchronized (BillingClient.class) {
            list = new ArrayList<>(owned);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), list);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        boolean removed = false;
        synchronized (BillingClient.class) {
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i).getPurchaseToken().equals(params.purchaseToken)) {
                    owned.remove(i);
                    removed = true;
                    break;
                }
            }
        }
        final int code = removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result(code), params.purchaseToken);
            }
        });
    }

    private static Purchase newPurchase(String packageName, String productId, String accountId, String profileId) {
        int n = ++purchaseCount;
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", "GPA.0000-" + n);
            json.put("packageName", packageName);
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", "gp_token_" + n + "_" + System.nanoTime());
            json.put("quantity", 1);
        } catch (Exception ignored) {
        }
        String data = json.toString();
        return new Purchase(data, sign(data), new AccountIdentifiers(accountId, profileId));
    }

    /** The stand-in's purchase signature: Base64 of the SHA-256 of the purchase data. */
    static String sign(String data) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(d, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
