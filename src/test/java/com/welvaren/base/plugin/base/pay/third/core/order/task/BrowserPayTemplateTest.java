/*
 * Pays the same gem_300 trade through two gateways whose pages open in the browser: first Alipay
 * in the Global region, then MoMo after switching to Vietnam. For each one it checks the fields of
 * the order request. assertPageInBrowser then checks that the screen started a VIEW intent whose
 * address is a pay page of the test server showing the trade.
 */
package com.welvaren.base.plugin.base.pay.third.core.order.task;

import android.app.Activity;
import android.content.Intent;

import com.welvaren.base.plugin.base.pay.third.PayTestBase;
import com.welvaren.stub.server.StandInServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gateways whose pay page opens in the browser: Alipay (FormPostPayTemplate, JSON answer) and UPAY (RawUrlPayTemplate, the address itself). */
public class BrowserPayTemplateTest extends PayTestBase {

    @Test
    public void orderPageIsHandedToTheBrowser() throws Exception {
        login();
        Activity act = openPayScreen("gem_300", "4.99");
        chooseRegion(act, "Global");
        awaitText(act.getWindow().getDecorView(), "USD4.99", 5000);
        payWith(act, "Alipay");
        StandInServer.Req order = awaitRequest("/api/pay/alipay/sdk_pay", 0);
        assertEquals("alipay", order.get("pay_type_key"));
        assertEquals("4.99", order.get("get_money"));
        assertEquals("USD", order.get("currency_code"));
        assertPageInBrowser(act, "gem_300, 4.99 USD");

        // The same activity serves the second order; 4.99 USD is priced at 124750 VND, which is
        // sent as a whole amount with no decimals.
        chooseRegion(act, "Vietnam");
        awaitText(act.getWindow().getDecorView(), "VND124750", 5000);
        payWith(act, "MoMo");
        order = awaitRequest("/api/pay/upay/sdk_card_pay", 0);
        assertEquals("momo", order.get("vendor"));
        assertEquals("124750", order.get("amount"));
        assertPageInBrowser(act, "gem_300, 124750");
    }

    private static void assertPageInBrowser(Activity act, String text) throws Exception {
        // The pump lets the order answer arrive and the intent start; getNextStartedActivity takes
        // the next queued intent, so each call checks the newest order's page.
        pump(500);
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String url = view.getDataString();
        assertTrue(url, url.startsWith(StandInServer.BASE + "webpay/standin/pay?order_id="));
        assertTrue(fetch(url, null).contains(text));
    }
}
