/*
 * Drives Google Play in-app purchases through one BillingClient, which also reports purchase
 * updates back to this object. Each public operation first calls connect, which reuses a ready
 * connection or opens one and then runs the given step. pay checks owned products, saves the order
 * in LocalOrderStore, queries the product and opens the store sheet. onPurchasesUpdated posts each
 * bought item to the order server; only an accepted item is consumed and its local order deleted.
 * Progress goes to the PayListener of the latest pay call as a 0/1/2 code plus a PayState code
 * under "code".
 */
package com.welvaren.third.google.core.pay.core;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.welvaren.third.google.core.pay.GooglePayManager;
import com.welvaren.third.google.core.pay.core.db.LocalOrderStore;
import com.welvaren.third.google.core.pay.core.model.PayRequest;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.report.ReportManager;
import com.welvaren.utils.sdk.request.RequestParams;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Google Play Billing 5+ purchase flow. A new order is kept locally, then bought through the
 * store; every bought product is sent to the game's order server and consumed only once the
 * server accepted it. Products still owned (app killed, server unreachable) are sent again by
 * restorePurchases; owned products the SDK did not sell (promo codes, pre-registration) are
 * redeemed through the promo server instead.
 */
public class SsjjHaiWaiGooglePayVersion5 extends BaseGooglePay implements PurchasesUpdatedListener {

    /**
     * Created by init and shared by every later call; protected so a subclass can query owned
     * purchases on it.
     */
    protected BillingClient client;

    /**
     * Receives the owned in-app purchases; implementations pass an empty list instead of null.
     */
    interface PurchasesCallback {
        void onPurchases(List<Purchase> purchases);
    }

    /**
     * Connects right away with no follow-up step, so a failed setup is not reported here and only
     * leaves the client unready for the next connect.
     */
    @Override
    public void init(Context context, String key) {
        this.context = context;
        client = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        connect(null);
    }

    /**
     * A null client fails with STATE_NOT_SUPPORTED. A ready client runs then at once on the
     * calling thread. Otherwise then runs from the setup callback on OK, and a failed setup is
     * reported only when a step is waiting.
     */
    private void connect(final Runnable then) {
        if (client == null) {
            result(1, PayState.STATE_NOT_SUPPORTED, "billing not initialised");
            return;
        }
        if (client.isReady()) {
            if (then != null) {
                then.run();
            }
            return;
        }
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (then != null) {
                        then.run();
                    }
                } else if (then != null) {
                    result(1, PayState.STATE_NOT_SUPPORTED, billingResult.getDebugMessage());
                }
            }

            // A dropped connection is only logged; the next connect call finds isReady false and
            // starts a new connection.
            @Override
            public void onBillingServiceDisconnected() {
                Ut.logCommonE("PayGoogle", "billing service disconnected");
            }
        });
    }

    /**
     * When isDuplicateCall says so, the call returns without any callback.
     */
    @Override
    public void pay(final Context context, final PayRequest order, PayListener callback) {
        if (isDuplicateCall()) {
            return;
        }
        // Kept on the instance because onPurchasesUpdated and result run later with no reference
        // to this call, and result reports to this callback.
        this.context = context;
        this.orderInfo = order;
        this.callback = callback;
        connect(new Runnable() {
            @Override
            public void run() {
                queryOwnedPurchases(new PurchasesCallback() {
                    @Override
                    public void onPurchases(List<Purchase> purchases) {
                        for (Purchase p : purchases) {
                            // An unconsumed purchase of the same product blocks buying it again,
                            // so it is resent to the server as a replenish. The caller first gets
                            // code 1 with STATE_REPLENISH_UN_CONSUME_ORDER_EXIST, then the outcome
                            // of that replenish.
                            if (p.getProducts().contains(order.getProductId())) {
                                result(1, PayState.STATE_REPLENISH_UN_CONSUME_ORDER_EXIST, "unconsumed order exists");
                                sendOrder(p, true);
                                return;
                            }
                        }
                        // Saved before the sheet opens, so restorePurchases can recognise the
                        // purchase by product id if the app dies before the server is told.
                        LocalOrderStore.getInstance(context).saveOrder(order);
                        launch(context, order);
                    }
                });
            }
        });
    }

    /**
     * Queries the single product's details, then opens the purchase sheet; the purchase itself
     * arrives later in onPurchasesUpdated.
     */
    private void launch(final Context context, final PayRequest order) {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(order.getProductId()).setProductType(BillingClient.ProductType.INAPP).build();
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(product)).build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        // launchBillingFlow needs an Activity, so a non-Activity context fails
                        // just like a failed query or an unknown product.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null
                                || list.isEmpty() || !(context instanceof Activity)) {
                            result(1, PayState.STATE_ORDER_CLIENT_UNSUCCESSFUL, "product not available: " + order.getProductId());
                            return;
                        }
                        // The account id is the Base64 of "u__" + uid + "s__" + serverId; the
                        // profile id is the plain text "c__" + callbackInfo + "t__" + oauthToken.
                        // restorePurchases takes a non-empty account id as proof that the purchase
                        // came from this flow.
                        BillingFlowParams params = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(Collections.singletonList(
                                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(list.get(0)).build()))
                                .setObfuscatedAccountId(Ut.encodeBase64ToString("u__" + order.getUid() + "s__" + order.getServerId()))
                                .setObfuscatedProfileId("c__" + order.getCallbackInfo() + "t__" + order.getOauthToken())
                                .build();
                        BillingResult launched = client.launchBillingFlow((Activity) context, params);
                        // Only a failure to open the sheet is reported here; success waits for
                        // onPurchasesUpdated.
                        if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            result(1, PayState.STATE_ORDER_CLIENT_UNSUCCESSFUL, launched.getDebugMessage());
                        }
                    }
                });
    }

    /**
     * Each PURCHASED item first gets code 0 with STATE_ORDER_CLIENT_SUCCESSFUL and is then sent to
     * the server. Pending items, allowed by enablePendingPurchases, get no callback here.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase p : purchases) {
                if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    result(0, PayState.STATE_ORDER_CLIENT_SUCCESSFUL, "paid");
                    sendOrder(p, false);
                }
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            result(2, PayState.STATE_ORDER_CLIENT_CANCEL, "cancelled");
        } else {
            result(1, PayState.STATE_ORDER_CLIENT_UNSUCCESSFUL, billingResult.getDebugMessage());
        }
    }

    /** Sends every owned product again: ours to the order server, the others to the promo server. */
    @Override
    public void restorePurchases(final Context context) {
        // A null context keeps the one from an earlier call, which LocalOrderStore and the order
        // request then use.
        if (context != null) {
            this.context = context;
        }
        connect(new Runnable() {
            @Override
            public void run() {
                queryOwnedPurchases(new PurchasesCallback() {
                    @Override
                    public void onPurchases(List<Purchase> purchases) {
                        // Each purchase is handled on its own, so several owned items produce
                        // several result callbacks.
                        for (final Purchase p : purchases) {
                            // Only the first product id is used, as everywhere else in this class.
                            String productId = p.getProducts().get(0);
                            boolean ours = LocalOrderStore.getInstance(SsjjHaiWaiGooglePayVersion5.this.context).queryOrder(productId) != null
                                    || (p.getAccountIdentifiers() != null && !Ut.isStringEmpty(p.getAccountIdentifiers().getObfuscatedAccountId()));
                            if (ours) {
                                sendOrder(p, true);
                            } else {
                                // On success the returned object is cast to Purchase and consumed
                                // as a replenish, with no post to the order server.
                                obtainSku(p, productId, p.getOriginalJson(), p.getPurchaseToken(), p.getSignature(), new ObtainSkuCallback() {
                                    @Override
                                    public void obtainSuc(Object obj) {
                                        consumePurchase((Purchase) obj, true);
                                    }

                                    @Override
                                    public void obtainFailed(String msg) {
                                        result(1, PayState.STATE_REPLENISH_UNSUCCESSFUL, msg);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * A failed query cannot be told apart from owning nothing, because the response code is not
     * checked and a null list becomes an empty one.
     */
    protected void queryOwnedPurchases(final PurchasesCallback then) {
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        then.onPurchases(purchases == null ? new ArrayList<Purchase>() : purchases);
                    }
                });
    }

    /** Sends the purchase to the order server; consumed once the server accepted it. */
    private void sendOrder(final Purchase p, final boolean replenish) {
        final String productId = p.getProducts().get(0);
        GooglePayManager manager = GooglePayManager.getInstance();
        RequestParams common = manager.getPayConfig();
        // The order server's URL is the manager's callback info, and the manager's shared
        // parameters are carried over when it has a config.
        final HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .url(manager.getCallbackInfo())
                .method(HttpRequest.Method.POST)
                .params(common == null ? null : common.getParams())
                .queryParams(common == null ? null : common.getQueryParams())
                .build();
        request.getParams().putParam("productId", productId);
        request.getParams().putParam("originalData", p.getOriginalJson());
        request.getParams().putParam("purchase_token", p.getPurchaseToken());
        request.getParams().putParam("signature", p.getSignature());
        request.getParams().putParam("order_id", p.getOrderId());
        // Lets the server tell a resend ("1") from a fresh purchase ("0").
        request.getParams().putParam("replenish", replenish ? "1" : "0");
        // GooglePayParamsParser adds further order fields from the manager's server id, OAuth
        // token and role id.
        GooglePayParamsParser.parseOrder(context, p, productId, request, manager.getServerId(), manager.getOauthToken(), manager.getRoleId());
        // Consumption waits for the server: only a body that ResponseParser accepts leads to
        // consumePurchase. Any failure leaves the item owned for restorePurchases to resend, gives
        // code 1 and is sent to ReportManager with the request.
        HttpHelper.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                ResponseParser.parseString(response.getBody(), new ResponseParser.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        consumePurchase(p, replenish);
                    }

                    @Override
                    public void onFailed(String msg, JSONObject jResult) {
                        result(1, replenish ? PayState.STATE_REPLENISH_UNSUCCESSFUL : PayState.STATE_ORDER_UNSUCCESSFUL, msg);
                        ReportManager.getInstance().report(104011, "google order failed: " + msg, request);
                    }

                    @Override
                    public void onException(Exception e) {
                        result(1, replenish ? PayState.STATE_REPLENISH_UNSUCCESSFUL : PayState.STATE_ORDER_UNSUCCESSFUL, e.getMessage());
                        ReportManager.getInstance().report(104011, "google order failed: " + e.getMessage(), request);
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                result(1, replenish ? PayState.STATE_REPLENISH_UNSUCCESSFUL : PayState.STATE_ORDER_UNSUCCESSFUL, error.getMessage());
                ReportManager.getInstance().report(204012, error.getCode(), error.getMessage(), request);
            }
        });
    }

    /**
     * Consuming lets the product be bought again. On OK the local order for its product id is
     * deleted and the caller gets the final code 0; otherwise the order stays and the caller gets
     * code 1.
     */
    private void consumePurchase(final Purchase p, final boolean replenish) {
        client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LocalOrderStore.getInstance(context).deleteOrder(p.getProducts().get(0));
                    result(0, replenish ? PayState.STATE_REPLENISH_SUCCESSFUL : PayState.STATE_ORDER_SUCCESSFUL, "order done");
                } else {
                    result(1, replenish ? PayState.STATE_REPLENISH_UNSUCCESSFUL : PayState.STATE_ORDER_UNSUCCESSFUL, billingResult.getDebugMessage());
                }
            }
        });
    }

    /** Looks up the products (ids in the list) and answers each one's price currency under its id. */
    @Override
    public void consume(Context context, final List<String> productIds, final PayListener callback) {
        // Each id becomes one INAPP product query. Each product found is answered as a PayRequest
        // holding only its id and currency, so of two ids with only one known, one entry comes
        // back.
        connect(new Runnable() {
            @Override
            public void run() {
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                for (String id : productIds) {
                    products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id)
                            .setProductType(BillingClient.ProductType.INAPP).build());
                }
                client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                                ThirdSdkResult res = new ThirdSdkResult();
                                // A failed query still hands back an empty result, with code 1;
                                // callback is called without a null check.
                                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                                    callback.onCallback(1, billingResult.getDebugMessage(), res);
                                    return;
                                }
                                for (ProductDetails d : list) {
                                    PayRequest info = new PayRequest(d.getProductId(), "", "", "", "", "", "", "");
                                    // The currency comes from the one-time offer details of the
                                    // INAPP product.
                                    info.setPriceCurrencyCode(d.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                    res.put(d.getProductId(), (Object) info);
                                }
                                callback.onCallback(0, "ok", res);
                            }
                        });
            }
        });
    }

    @Override
    public void disconnect() {
        // With no client, nothing happens.
        if (client != null) {
            client.endConnection();
        }
    }

    /**
     * Every report goes through here. Reports go to the callback of the latest pay call, so before
     * any pay, restorePurchases and init failures are only logged.
     */
    private void result(int code, PayState state, String msg) {
        Ut.logCommonI("PayGoogle", "result " + code + " " + state.getCode() + " " + msg);
        if (callback != null) {
            ThirdSdkResult res = new ThirdSdkResult();
            res.put("code", state.getCode());
            callback.onCallback(code, msg, res);
        }
    }
}
