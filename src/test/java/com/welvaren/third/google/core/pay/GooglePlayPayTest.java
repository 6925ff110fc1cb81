package com.welvaren.third.google.core.pay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.welvaren.base.plugin.base.pay.GamePayTestBase;
import com.welvaren.stub.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Official pay through Google Play: the billing stand-in, the order on the pay server, the reply, and the re-check of unfinished orders. */
public class GooglePlayPayTest extends GamePayTestBase {

    /** Products the store still holds for this app (bought, not consumed). */
    private List<String> owned() {
        final List<String> out = new ArrayList<>();
        // A separate client; the purchase listener is left empty because only the query's callback
        // matters.
        BillingClient.newBuilder(game).setListener((r, p) -> { }).build().queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (r, list) -> {
                    for (Purchase p : list) {
                        // Only the first product of each purchase is taken.
                        out.add(p.getProducts().get(0));
                    }
                });
        // The query answers asynchronously, so the looper runs before the list is returned.
        pump(100);
        return out;
    }

    private void payInGooglePlay(String sku, String money) throws Exception {
        pay(sku, money, "10");
        tap(awaitDialogWith("Google Play", 8000), "Google Play");
    }

    @Test
    public void paidPurchaseIsOrderedOnTheServerConsumedAndReplied() throws Exception {
        JSONObject login = login();
        BillingClient.setNextPurchase("gem_300");
        payInGooglePlay("gem_300", "4.99");
        JSONObject reply = awaitReply(7, 10000);
        assertEquals(1, reply.getInt("s2t3ate"));

        List<StandInServer.Req> orders = received("/api/pay/gwallet/sdk_order_success");
        assertEquals(1, orders.size());
        StandInServer.Req order = orders.get(0);
        assertEquals("gem_300", order.get("productId"));
        assertEquals(uid, order.get("uid"));
        assertEquals("s1", order.get("server_id"));
        // "0" on the first send; an order sent again carries "1".
        assertEquals("0", order.get("replenish"));
        assertTrue(order.get("callback_info"), order.get("callback_info").matches("\\d+_" + uid + "SSJJcb_gem_300"));
        // The header may start with "OAuth", with or without a colon and spaces; only the token is
        // compared.
        assertEquals(login.getJSONObject("e2x3t").getString("access_token"), order.headers.get("authorization").replaceFirst("^OAuth:?\\s*", ""));
        assertTrue(new JSONObject(order.get("originalData")).getString("purchaseToken").equals(order.get("purchase_token")));
        // The server took it, so the store's purchase was consumed.
        assertTrue(owned().isEmpty());
    }

    @Test
    public void orderTheServerRefusedIsSentAgainOnStartAndOnTheNextPay() throws Exception {
        JSONObject login = login();
        String token = login.getJSONObject("e2x3t").getString("access_token");
        // The role is in the game: unfinished orders may now be replenished.
        send("{\"i2d\":16,\"p2a3ram\":{\"evtType\":\"5\",\"uid\":\"" + uid + "\",\"roleId\":\"r1\",\"roleName\":\"hero\","
                + "\"roleLevel\":\"10\",\"serverId\":\"s1\",\"serverName\":\"S1\"}}");
        pump(500);

        // The pay server has lost the session: the paid product is refused and stays with the store.
        String user = server.tokens.remove(token);
        BillingClient.setNextPurchase("gem_980");
        payInGooglePlay("gem_980", "14.99");
        // s2t3ate 0: the game is told the pay failed.
        assertEquals(0, awaitReply(7, 10000).getInt("s2t3ate"));
        assertEquals(1, received("/api/pay/gwallet/sdk_order_success").size());
        assertEquals(1, owned().size());

        // The session is back; the game comes to the front again: the order is sent again and credited.
        server.tokens.put(token, user);
        // Stopping and restarting the activity triggers the re-check of unfinished orders.
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(game);
        ShadowInstrumentation.getInstrumentation().callActivityOnStart(game);
        await(() -> owned().isEmpty(), 8000);
        StandInServer.Req again = received("/api/pay/gwallet/sdk_order_success").get(1);
        assertEquals("1", again.get("replenish"));
        // The same purchase token: the held purchase was sent again, not bought anew.
        assertEquals(received("/api/pay/gwallet/sdk_order_success").get(0).get("purchase_token"), again.get("purchase_token"));
        assertTrue(again.get("callback_info").endsWith(uid + "SSJJcb_gem_980"));
        // Its payer came from the order kept on the device at pay time (parseStatus starts with 1).
        assertTrue(again.get("parseStatus"), again.get("parseStatus").startsWith("1"));

        // Refused again; this time the player taps the same product: told to wait, the old order goes first.
        server.tokens.remove(token);
        BillingClient.setNextPurchase("gem_60");
        payInGooglePlay("gem_60", "0.99");
        // The second pay reply, the refusal of gem_60.
        await(() -> payReplies() == 2, 10000);
        server.tokens.put(token, user);
        // Tapping the same product while its order is held shows the wait toast and sends the old
        // order first.
        payInGooglePlay("gem_60", "0.99");
        await(() -> owned().isEmpty(), 8000);
        assertEquals("上一筆訂單正在儲值中，請稍後重試，如有疑問請聯繫客服", ShadowToast.getTextOfLatestToast());
        List<StandInServer.Req> orders = received("/api/pay/gwallet/sdk_order_success");
        // Four orders: gem_980 refused and sent again, then gem_60 refused and sent again.
        assertEquals(4, orders.size());
        assertEquals("1", orders.get(3).get("replenish"));
        assertEquals("gem_60", orders.get(3).get("productId"));
    }
}
