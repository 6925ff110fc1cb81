/*
 * Each test arms one store's purchase. storePay then logs in, sets the installer package, starts a
 * pay and taps the chooser's Google Play button, and it checks the order that reaches the store's
 * path for the token and the callback before returning it. The tests then wait for the purchase to
 * be consumed and cover refusals. An unarmed Samsung pay orders nothing, and a forged Amazon
 * receipt is answered with code -1. A Huawei order refused while the session is gone stays
 * unconsumed and is sent again on the next pay of that product.
 */
package com.welvaren.third;

import android.util.Base64;

import com.amazon.device.iap.PurchasingService;
import com.appcoins.sdk.billing.CatapultAppcoinsClient;
import com.gaa.sdk.iap.PurchaseClient;
import com.huawei.hms.iap.Iap;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.welvaren.base.plugin.base.pay.GamePayTestBase;
import com.welvaren.stub.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Official pay in the store that installed the game (com.lanvelor.common.thrid_sdk_factory): the
 * chooser's "Google Play" button goes to that store, its billing stand-in sells, the order goes to
 * the store's order path, and the purchase is consumed once the server took it.
 */
public class StorePayTest extends GamePayTestBase {
    /**
     * Set by storePay from the login answer and read afterwards by the tests and by the Huawei
     * session removal.
     */
    private String token;

    /** Installed from the store; pays the product there through the chooser's store button; the order sent. */
    @SuppressWarnings("deprecation")
    private StandInServer.Req storePay(String installer, String sku, String orderPath) throws Exception {
        token = login().getJSONObject("e2x3t").getString("access_token");
        // The installer is set before the pay starts, since it decides which store the button goes
        // to.
        game.getPackageManager().setInstallerPackageName(game.getPackageName(), installer);
        pay(sku, "4.99", "10");
        tap(awaitDialogWith("Google Play", 8000), "Google Play");
        await(() -> !received(orderPath).isEmpty(), 8000);
        List<StandInServer.Req> orders = received(orderPath);
        assertEquals(1, orders.size());
        StandInServer.Req order = orders.get(0);
        assertTrue(order.headers.get("authorization").endsWith(token));
        // For example, 123_ followed by the uid and then SSJJcb_gem_60 for gem_60: digits, an
        // underscore, the uid, then SSJJcb_ and the sku.
        assertTrue(order.get("callback_info"), order.get("callback_info").matches("\\d+_" + uid + "SSJJcb_" + sku));
        return order;
    }

    @Test
    public void samsungPurchaseIsOrderedAndConsumedAndACancelledOneIsNot() throws Exception {
        IapHelper.setNextPurchase("gem_60");
        StandInServer.Req order = storePay("com.sec.android.app.samsungapps", "gem_60", "/api/pay/samsung/sdk_order_success");
        assertEquals("gem_60", order.get("product_id"));
        assertTrue(order.get("receipt_data").startsWith("SM"));
        // Consumption follows the server's answer, so it is polled before the final check.
        await(() -> IapHelper.getInstance().getUnconsumedPurchases().isEmpty(), 5000);
        assertTrue(IapHelper.getInstance().getUnconsumedPurchases().isEmpty());

        // Not armed: the user cancels in the store, nothing is ordered.
        pay("gem_300", "4.99", "10");
        tap(awaitDialogWith("Google Play", 8000), "Google Play");
        // Gives a cancelled purchase time to surface; the count below must still be the one order
        // from before.
        pump(1500);
        assertEquals(1, received("/api/pay/samsung/sdk_order_success").size());
    }

    @Test
    public void amazonPurchaseIsOrderedAndConsumedAndAForgedReceiptIsRefused() throws Exception {
        PurchasingService.setNextPurchase("gem_300");
        StandInServer.Req order = storePay("com.amazon.venezia", "gem_300", "/api/pay/amazon/sdk_order_success");
        assertEquals("gem_300", order.get("product_id"));
        assertEquals(token, order.get("oauth_token"));
        String receipt = new String(Base64.decode(order.get("originalData"), Base64.DEFAULT), "UTF-8");
        assertTrue(receipt, receipt.startsWith("AMZ"));
        await(() -> PurchasingService.getInstance().getUnconsumedPurchases().isEmpty(), 5000);
        assertTrue(PurchasingService.getInstance().getUnconsumedPurchases().isEmpty());

        // The same order sent again with a changed receipt: the server refuses it.
        StringBuilder form = new StringBuilder();
        // Every recorded parameter is sent again unchanged except originalData, whose receipt has
        // AMZ turned into AMZ1 and is re-encoded without line breaks. Keys and values are
        // URL-encoded, and a trailing & is left.
        for (Map.Entry<String, String> e : order.params.entrySet()) {
            String value = "originalData".equals(e.getKey())
                    ? Base64.encodeToString(receipt.replaceFirst("AMZ", "AMZ1").getBytes("UTF-8"), Base64.NO_WRAP) : e.getValue();
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8")).append('&');
        }
        // The order's own path is resolved against the server base, so the request hits the same
        // endpoint.
        HttpURLConnection c = (HttpURLConnection) new URL(new URL(StandInServer.BASE), order.path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        // A delimiter that matches only the start of the input makes next() return the whole
        // answer body.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            assertEquals(-1, new JSONObject(in.next()).getInt("code"));
        }
    }

    @Test
    public void oneStorePurchaseIsOrderedAndConsumed() throws Exception {
        PurchaseClient.setNextPurchase("gem_980");
        StandInServer.Req order = storePay("com.skt.skaf.A000Z00040", "gem_980", "/api/pay/tstore/sdk_order_success");
        // OneStore's originalData is the purchase as JSON, and its token must match the
        // purchaseToken parameter.
        JSONObject data = new JSONObject(order.get("originalData"));
        assertEquals("gem_980", data.getString("productId"));
        assertEquals(data.getString("purchaseToken"), order.get("purchaseToken"));
        // The developer payload carries the access token between _SSJJ_ separators, followed by s1
        // and r1.
        assertTrue(data.getString("developerPayload").contains("_SSJJ_" + token + "_SSJJ_s1_SSJJ_r1"));
        await(() -> PurchaseClient.getInstance().getUnconsumedPurchases().isEmpty(), 5000);
        assertTrue(PurchaseClient.getInstance().getUnconsumedPurchases().isEmpty());
    }

    @Test
    public void huaweiPurchaseIsOrderedAndConsumed() throws Exception {
        Iap.setNextPurchase("gem_1980");
        StandInServer.Req order = storePay("com.huawei.appmarket", "gem_1980", "/api/pay/huawei/sdk_order_success");
        JSONObject data = new JSONObject(order.get("originalData"));
        assertEquals("gem_1980", order.get("product_id"));
        assertEquals(data.getString("purchaseToken"), order.get("purchaseToken"));
        await(() -> Iap.getInstance().getUnconsumedPurchases().isEmpty(), 5000);
        assertTrue(Iap.getInstance().getUnconsumedPurchases().isEmpty());

        // The server refuses (session lost): the purchase stays with the store ...
        String user = server.tokens.remove(token);
        Iap.setNextPurchase("gem_60");
        pay("gem_60", "0.99", "10");
        tap(awaitDialogWith("Google Play", 8000), "Google Play");
        await(() -> received("/api/pay/huawei/sdk_order_success").size() == 2, 8000);
        // Gives any consume time to run, so the one purchase still held shows it was not consumed.
        pump(500);
        assertEquals(1, Iap.getInstance().getUnconsumedPurchases().size());
        // ... and the next pay of that product sends the held one instead of buying again.
        server.tokens.put(token, user);
        // No new purchase is armed for this pay, so the order can only carry the held one.
        pay("gem_60", "0.99", "10");
        tap(awaitDialogWith("Google Play", 8000), "Google Play");
        await(() -> Iap.getInstance().getUnconsumedPurchases().isEmpty(), 8000);
        List<StandInServer.Req> orders = received("/api/pay/huawei/sdk_order_success");
        assertEquals(3, orders.size());
        // The second and third orders share one purchase token: the held purchase was sent again,
        // not bought anew.
        assertEquals(orders.get(1).get("purchaseToken"), orders.get(2).get("purchaseToken"));
    }

    @Test
    public void catappultPurchaseGoesThroughTheFnToolAndIsOrderedAndConsumed() throws Exception {
        // Arms a paid purchase for the next Catappult buy.
        CatapultAppcoinsClient.setNextPurchasePaid(true);
        StandInServer.Req order = storePay("cm.aptoide.pt", "gem_3280", "/api/pay/catappult/sdk_order_success");
        assertEquals("gem_3280", order.get("product_id"));
        assertTrue(order.get("purchaseToken").length() > 0);
        // The owned set empties once the purchase is consumed.
        await(CatapultAppcoinsClient.owned::isEmpty, 5000);
        assertTrue(CatapultAppcoinsClient.owned.isEmpty());
    }
}
