/*
 * Pays gem_300 with Airwallex in the Global region, checks the order posted to the show endpoint,
 * and checks that the web view then shows the HTML the server returned.
 */
package com.welvaren.base.plugin.base.pay.third.core.order.task;

import android.app.Activity;

import com.welvaren.base.plugin.base.pay.third.PayTestBase;
import com.welvaren.stub.server.StandInServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Airwallex (WebViewPayTemplate): the web view posts the order itself and shows the page the server answers. */
public class WebViewPayTemplateTest extends PayTestBase {

    @Test
    public void orderPostedByThePayPageShowsTheServersPage() throws Exception {
        login();
        Activity act = openPayScreen("gem_300", "4.99");
        chooseRegion(act, "Global");
        awaitText(act.getWindow().getDecorView(), "USD4.99", 5000);
        payWith(act, "Airwallex");
        StandInServer.Req order = awaitRequest("/api/pay/airwallexpay/show", 0);
        assertEquals("airwallexpay", order.get("pay_type_key"));
        assertEquals("4.99", order.get("get_money"));
        // callback_info ends with the game's callback data for the product, here cb_gem_300.
        assertTrue(order.get("callback_info").endsWith("cb_gem_300"));
        pump(500);
        // The page is loaded as data with a base URL rather than by address, so its HTML is read
        // from the last loadDataWithBaseURL call.
        String page = shadowOf(webView(act)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("airwallexpay") && page.contains("gem_300, 4.99 USD"));
    }
}
