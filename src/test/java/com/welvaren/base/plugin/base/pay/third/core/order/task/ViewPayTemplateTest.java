/*
 * Pays gem_300 with Boleto in the Brazil region, where 4.99 USD shows as BRL24.95. It checks each
 * field of the pay-centre order request, then that the in-app web view loaded the test server's
 * pay page for that trade.
 */
package com.welvaren.base.plugin.base.pay.third.core.order.task;

import android.app.Activity;

import com.welvaren.base.plugin.base.pay.third.PayTestBase;
import com.welvaren.stub.server.StandInServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A pay-centre gateway (Pagsmile, ViewPayTemplate): the order's pay page opens in the app. */
public class ViewPayTemplateTest extends PayTestBase {

    @Test
    public void orderPageOfTheGatewayOpensInTheApp() throws Exception {
        login();
        Activity act = openPayScreen("gem_300", "4.99");
        chooseRegion(act, "Brazil");
        awaitText(act.getWindow().getDecorView(), "BRL24.95", 5000);
        payWith(act, "Boleto");
        StandInServer.Req order = awaitRequest("/api/pay/center/pay", 0);
        assertEquals("pagsmile", order.get("pay_type_key"));
        assertEquals("boleto", order.get("pay_type"));
        // The price sent is the converted BRL amount, not the USD list price.
        assertEquals("24.95", order.get("get_money"));
        assertEquals("BRL", order.get("currency_code"));
        // pay_id joins the gateway key and the pay type with an underscore.
        assertEquals("pagsmile_boleto", order.get("pay_id"));
        String url = shadowOf(webView(act)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StandInServer.BASE + "webpay/standin/pay?order_id="));
        assertTrue(fetch(url, null).contains("gem_300, 24.95 BRL"));
    }
}
