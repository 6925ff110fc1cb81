package com.welvaren.base.plugin.base.pay;

import android.app.Dialog;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.stub.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** i2d 7: the FN order, Welvaren.pay → DefaultPay.pay (its guards) → realPay routing and the pay-way chooser. */
public class DefaultPayTest extends GamePayTestBase {

    /**
     * Each chooser showing leaves one "show_select_pay_dialog" log, so this count stands for the
     * number of chooser showings in this test.
     */
    private int chooserLogs() {
        int n = 0;
        for (StandInServer.Req r : received("/fn/log")) {
            n += "show_select_pay_dialog".equals(r.get("eventname")) ? 1 : 0;
        }
        return n;
    }

    /**
     * The last matching log wins; null when the chooser never showed.
     */
    private StandInServer.Req lastChooserLog() {
        StandInServer.Req last = null;
        for (StandInServer.Req r : received("/fn/log")) {
            last = "show_select_pay_dialog".equals(r.get("eventname")) ? r : last;
        }
        return last;
    }

    @Test
    public void payGetsAnFnOrderAndShowsTheChooserWhoseAnswersOpenThirdPayOrTheStore() throws Exception {
        login();
        pay("gem_300", "4.99", "10");
        Dialog chooser = awaitDialogWith("官方儲值", 8000);
        StandInServer.Req order = received("/fn/order").get(0);
        assertEquals(uid, order.get("uid"));
        assertEquals("s1", order.get("serverId"));
        assertEquals("4.99", order.get("price"));
        // The trade's callback carries the FN order id and the payer: "<orderId>_<uid>SSJJ<callbackInfo>".
        assertTrue(lastChooserLog().get("eventvalue"), lastChooserLog().get("eventvalue").matches(".*callback = \\d+_" + uid + "SSJJcb_gem_300.*"));

        // "官方儲值": the third-party pay screen in the SDK activity.
        tap(chooser, "官方儲值");
        // The third-party screen is an SdkActivity, told apart from others by its "_ssjj_action_"
        // extra.
        Intent screen = shadowOf(game).getNextStartedActivity();
        assertNotNull(screen);
        assertEquals("com.welvaren.sdk.SdkActivity", screen.getComponent().getClassName());
        assertEquals("welvarenThirdPayActivity", screen.getStringExtra("_ssjj_action_"));
        assertNull(shownDialogWith("官方儲值"));

        // "Google Play": the store's billing; the user cancels, the game hears the pay failed.
        pay("gem_300", "4.99", "10");
        tap(awaitDialogWith("Google Play", 8000), "Google Play");
        // A cancel in the store answers i2d 7 with s2t3ate 0 and reports no order success.
        JSONObject reply = awaitReply(7, 8000);
        assertEquals(0, reply.getInt("s2t3ate"));
        assertTrue(received("/api/pay/gwallet/sdk_order_success").isEmpty());

        // "取消" closes it: nothing is bought, the game hears nothing more.
        pay("gem_300", "4.99", "10");
        tap(awaitDialogWith("取消", 8000), "取消");
        pump(1500);
        assertNull(shownDialogWith("取消"));
        assertNull(shadowOf(game).getNextStartedActivity());
        // The one reply is the Google Play cancel; "取消" adds none.
        assertEquals(1, payReplies());
    }

    @Test
    public void roleFieldsLeftEmptyComeFromTheRoleInGameAndSetTheRoute() throws Exception {
        login();
        // No role level yet: the level gate cannot pass, the official store is used at once.
        BillingClient.setNextPurchase("gem_60");
        pay("gem_60", "0.99", "");
        JSONObject reply = awaitReply(7, 10000);
        // With no level, the pay goes straight to the store: s2t3ate 1 and no chooser log.
        assertEquals(1, reply.getInt("s2t3ate"));
        assertEquals(0, chooserLogs());

        // The role enters the game at level 12: an empty level is taken from it, so the chooser shows.
        send("{\"i2d\":16,\"p2a3ram\":{\"evtType\":\"5\",\"uid\":\"" + uid + "\",\"roleId\":\"r9\",\"roleName\":\"hero\","
                + "\"roleLevel\":\"12\",\"serverId\":\"s9\",\"serverName\":\"S9\"}}");
        pump(500);
        BillingClient.setNextPurchase("gem_980");
        pay("gem_980", "14.99", "");
        tap(awaitDialogWith("Google Play", 8000), "Google Play");
        // The first order success came from the level-less pay, so index 1 is this one.
        await(() -> received("/api/pay/gwallet/sdk_order_success").size() == 2, 8000);
        StandInServer.Req order = received("/api/pay/gwallet/sdk_order_success").get(1);
        assertEquals("gem_980", order.get("productId"));
        // The pay left the level empty, so "12" comes from the i2d 16 role event.
        assertEquals("12", order.get("roleLevel"));
    }

    @Test
    public void doubleTapReviewModeAndPayBanStopThePay() throws Exception {
        login();
        // A second tap within 1 s is dropped; after it, a tap counts again.
        pay("gem_60", "0.99", "10");
        // 500 ms after the first tap is inside the 1 s guard; payNow skips pay's clock move.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        payNow("gem_60", "0.99", "10");
        // Both taps get an FN order, but only one chooser log: the guard drops the second after
        // its order is made.
        await(() -> received("/fn/order").size() == 2, 8000);
        pump(1000);
        assertEquals(1, chooserLogs());
        pay("gem_60", "0.99", "10");
        // pay moves the clock 2 s on, so this tap counts again.
        await(() -> chooserLogs() == 2, 8000);

        // Review mode: no pay at all.
        WelvarenLocalConfig.sIsOpenExamineMode = true;
        try {
            pay("gem_60", "0.99", "10");
            // Review mode still makes the FN order (four in all), but no chooser shows.
            await(() -> received("/fn/order").size() == 4, 8000);
            pump(1000);
            assertEquals(2, chooserLogs());
        } finally {
            WelvarenLocalConfig.sIsOpenExamineMode = false;
        }

        // A top-up ban found at login: the pay shows the warning, closing it buys nothing.
        for (Map<String, String> account : server.accounts.values()) {
            if (uid.equals(account.get("uid"))) {
                account.put("pay_limit", "2");
            }
        }
        send("{\"i2d\":1}");
        await(() -> shownDialogWith("警告") != null, 10000);
        // The warning shown at login is closed before paying.
        tap(shownDialogWith("警告"), "自助補款");
        pay("gem_60", "0.99", "10");
        Dialog warning = awaitDialogWith("警告", 8000);
        assertNotNull(findContaining(warning.getWindow().getDecorView(), "系統無法提交您的儲值申請"));
        tap(warning, "自助補款");
        pump(1000);
        assertEquals(2, chooserLogs());
        // The ban sends the game no pay reply at all.
        assertEquals(0, payReplies());
    }

    @Test
    public void payWithoutLoginAndPayWithoutFnOrderEndAsTheCodeSays() throws Exception {
        // With no login, uid is set by hand so the pay message still carries a suid.
        awaitScript("window.inRoll(", 15000);
        // Not logged in: the FN order is made, then the SDK pays nothing and the game hears nothing.
        uid = "10001";
        pay("gem_60", "0.99", "10");
        await(() -> !received("/fn/order").isEmpty(), 8000);
        pump(1500);
        assertEquals(0, chooserLogs());
        assertEquals(0, payReplies());

        // No FN order (the FN server refuses a zero price): the pay is not started, the game hears it failed.
        login();
        // A zero price gets no FN order: the game hears s2t3ate 0 and no chooser shows.
        pay("gem_60", "0", "10");
        JSONObject reply = awaitReply(7, 8000);
        assertEquals(0, reply.getInt("s2t3ate"));
        assertEquals(0, chooserLogs());
    }
}
