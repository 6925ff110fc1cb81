/*
 * Picks Vietnam and the Viettel card channel, then confirms the tips sheet. It checks that the
 * UPAY order carries no amount and that the web view was handed the server's card page as data.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.payment.dialog;

import android.app.Activity;
import android.view.View;

import com.welvaren.base.plugin.base.pay.third.PayTestBase;
import com.welvaren.stub.server.StandInServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A POINT_CARD2 channel (UPAY card): its confirm sheet, then the card page the server answers in the web view. */
public class PointCard2PayTest extends PayTestBase {

    @Test
    public void confirmSheetOpensTheCardPage() throws Exception {
        login();
        Activity act = openPayScreen("gem_300", "4.99");
        View r = act.getWindow().getDecorView();
        chooseRegion(act, "Vietnam");
        // 4.99 × 25000 = 124750.
        awaitText(r, "VND124750", 5000);
        payWith(act, "Viettel card");
        awaitText(r, "溫馨提示", 3000);
        click(r, "確定");
        StandInServer.Req order = awaitRequest("/api/pay/upay/sdk_card_pay", 0);
        assertEquals("upay", order.get("pay_type_key"));
        assertEquals("vtt", order.get("vendor"));
        assertNull(order.get("amount"));
        // Lets the order's answer be handled before the web view is read.
        pump(500);
        // Unlike a pay page opened by URL, this page arrives through loadDataWithBaseURL, so its
        // HTML is checked directly.
        String page = shadowOf(webView(act)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h3>upay</h3>") && page.contains("gem_300"));
    }
}
