package com.welvaren.base.plugin.base.pay.third.core.view.recharge;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welvaren.base.plugin.base.pay.third.PayTestBase;
import com.welvaren.sdk.SdkActivity;
import com.welvaren.stub.server.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Too few platform coins for the trade: the recharge sheet opens a second pay, for coins, whose paid order credits them. */
public class CoinRechargeTest extends PayTestBase {

    @Test
    public void rechargeBuysCoinsThroughASecondPay() throws Exception {
        String token = loginToken();
        Activity act = openPayScreen("gem_300", "4.99");
        chooseRegion(act, "Global");
        awaitText(act.getWindow().getDecorView(), "USD4.99", 5000);
        Activity coins = buyCoins(this, act, "500");
        assertTrue(fetch(StandInServer.BASE + "webpay/userCenter?oauth_token=" + token, null).contains("coins 500"));
        // A coin trade's screen closes on back without asking.
        int dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        coins.onBackPressed();
        assertTrue(coins.isFinishing());
        assertEquals(dialogs, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
    }

    /** Picks the coin channel, buys the coins in the recharge sheet with PayPal and pays the order's page. */
    public static Activity buyCoins(PayTestBase t, Activity act, String amount) throws Exception {
        View r = act.getWindow().getDecorView();
        payWith(act, "Coin");
        awaitText(r, "帳號資訊：", 3000);
        click(r, amount + " coins");
        click(r, "確定");
        // The recharge starts a second SdkActivity. Robolectric does not launch started
        // activities, so it is built from the intent by hand.
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals("welvarenThirdPayActivity", intent.getStringExtra("_ssjj_action_"));
        Activity second = Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
        View r2 = second.getWindow().getDecorView();
        // For 500 coins the second pay shows USD5.00, and its order carries amount 5.0.
        awaitText(r2, "USD5.00", 5000);
        assertEquals(amount + " coin", find(r2, "coin").getText().toString());
        // The coin channel itself is not offered for a coin trade.
        assertNull(find(r2, "Coin"));
        // Baseline, so the await below needs this pay's own order.
        int orders = t.count("/api/pay/paypal/pay");
        payWith(second, "PayPal");
        StandInServer.Req order = t.awaitRequest("/api/pay/paypal/pay", orders);
        assertEquals("100", order.get("game_id"));
        assertEquals("5.0", order.get("amount"));
        String url = shadowOf(webView(second)).getLastLoadedUrl();
        fetch(StandInServer.BASE + "webpay/standin/confirm", url.substring(url.indexOf('?') + 1));
        return second;
    }
}
