// Stand-in for the AppCoins billing client (wallet/web payment): the store connects at once; a billing flow ends
// unpaid (USER_CANCELED) unless a test called setNextPurchasePaid(true), then the purchase is owned until consumed.
// Results arrive on the main thread.
package com.appcoins.sdk.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener;
import com.appcoins.sdk.billing.listeners.ConsumeResponseListener;
import com.appcoins.sdk.billing.listeners.SkuDetailsResponseListener;
import com.welvaren.stub.store.InMemoryStore;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class CatapultAppcoinsClient implements AppcoinsBillingClient {
    /** Purchases made and not yet consumed, shared by every client of the process. */
    public static final List<Purchase> owned = new CopyOnWriteArrayList<>();
    private static volatile boolean sNextPaid;

    private final PurchasesUpdatedListener mListener;

    public CatapultAppcoinsClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /** Test hook: the next billing flow is paid. */
    public static void setNextPurchasePaid(boolean paid) {
        sNextPaid = paid;
    }

    @Override
    public void startConnection(final AppCoinsBillingStateListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(ResponseCode.OK.getValue());
            }
        });
    }

    @Override
    public PurchasesResult queryPurchases(String skuType) {
        return new PurchasesResult(ResponseCode.OK.getValue(), new ArrayList<>(owned));
    }

    @Override
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final boolean paid = sNextPaid;
        sNextPaid = false;
        final List<Purchase> purchases = new ArrayList<>();
        if (paid) {
            String token = InMemoryStore.signedReceipt(params.sku, UUID.randomUUID().toString());
            String json;
            try {
                json = new JSONObject().put("productId", params.sku).put("purchaseToken", token)
                        .put("developerPayload", params.developerPayload).put("orderId", "catappult-" + token).toString();
            } catch (Exception e) {
                json = "{}";
            }
            Purchase purchase = new Purchase(params.sku, token, json, InMemoryStore.sign(json), params.developerPayload);
            // Held only in process memory in this stub, so owned purchases vanish on restart,
            // whereas the real store keeps them on its server.
            owned.add(purchase);
            purchases.add(purchase);
        }
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onPurchasesUpdated(paid ? ResponseCode.OK.getValue() : ResponseCode.USER_CANCELED.getValue(), purchases);
            }
        });
        return ResponseCode.OK.getValue();
    }

    @Override
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        Purchase found = null;
        for (Purchase p : owned) {
            if (p.getToken().equals(purchaseToken)) {
                found = p;
            }
        }
        final boolean ok = found != null && owned.remove(found);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(ok ? ResponseCode.OK.getValue() : ResponseCode.ITEM_NOT_OWNED.getValue(), purchaseToken);
            }
        });
    }

    @Override
    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        // Details carry only type and SKU here, with no price or title, unlike the real
        // SkuDetails.
        for (String sku : params.skus == null ? Collections.<String>emptyList() : params.skus) {
            details.add(new SkuDetails(params.itemType, sku));
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(ResponseCode.OK.getValue(), details);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
