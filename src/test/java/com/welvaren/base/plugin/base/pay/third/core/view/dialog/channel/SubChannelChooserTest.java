/*
 * Picks Thailand, opens the Razer group, chooses its LINE Pay child and confirms. The order
 * request then names the child as the channel and the group as the pay type. The URL loaded in the
 * web view is fetched to check the server's pay page for that order.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.dialog.channel;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaren.base.plugin.base.pay.third.PayTestBase;
import com.welvaren.stub.server.StandInServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A channel group (Razer) asks for its sub-channel, then pays through it (BasePayTask order, pay page in the web view). */
public class SubChannelChooserTest extends PayTestBase {

    @Test
    public void subChannelChooserPaysThroughTheChosenChild() throws Exception {
        login();
        Activity act = openPayScreen("gem_300", "4.99");
        View r = act.getWindow().getDecorView();
        chooseRegion(act, "Thailand");
        // 4.99 × 36 = 179.64, and the same figure is sent as get_money below.
        awaitText(r, "THB179.64", 5000);
        assertTrue(rowText(r, "Razer").contains("點擊以選擇充值管道"));
        tapRow(r, "Razer");
        awaitText(r, "支付管道", 3000);
        tapRow(r, "LINE Pay");
        click(r, "確定");
        // Once a child is chosen, the row's prompt to pick a channel gives way to the child's name
        // and a prompt to change it.
        assertTrue(rowText(r, "Razer"), rowText(r, "Razer").contains("LINE Pay 【點擊更改】"));

        click(r, "確認支付");
        StandInServer.Req order = awaitRequest("/api/pay/easy2pay/new_pay", 0);
        assertEquals("linepay", order.get("channel_id"));
        assertEquals("razer", order.get("pay_type_key"));
        assertEquals("179.64", order.get("get_money"));
        assertEquals("THB", order.get("currency_code"));
        // Only the tail of callback_info is checked: cb_ followed by the product id.
        assertTrue(order.get("callback_info").endsWith("cb_gem_300"));
        // The server's own pay page for the order is shown in the pay web view.
        String url = shadowOf(webView(act)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StandInServer.BASE + "webpay/standin/pay?order_id="));
        assertTrue(fetch(url, null).contains("gem_300, 179.64 THB"));
    }
}
