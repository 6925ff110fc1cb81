/*
 * Drives the pay screen for gem_300 at 4.99 USD: it opens the coupon list, picks a coupon and
 * waits for the price lookup that carries the coupon's code. It then confirms and checks that the
 * order request carries the same code and the reduced amount in TWD.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.coupon.dialog;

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

/** The coupon chooser of the pay sheet: the price is looked up again with the coupon, the order carries it. */
public class CouponChooserTest extends PayTestBase {

    @Test
    public void couponChooserRepricesAndTheOrderCarriesTheCoupon() throws Exception {
        login();
        Activity act = openPayScreen("gem_300", "4.99");
        View r = act.getWindow().getDecorView();
        awaitText(r, "NT$159.68", 5000);
        click(r, "不使用優惠券");
        awaitText(r, "可使用(1)", 3000);
        // The count taken before the tap is passed to awaitRequest, so earlier lookups on this
        // path are not mistaken for the one the tap causes.
        int prices = count("/api/pay/coupons/prepaid_info");
        tapRow(r, "1 USD off, from 4.99 USD");
        StandInServer.Req price = awaitRequest("/api/pay/coupons/prepaid_info", prices);
        String coupon = price.get("coupon_code");
        assertTrue(coupon, coupon.endsWith("A"));
        // 3.99 USD after the coupon, struck-through original beside it.
        awaitText(r, "NT$127.68", 5000);
        assertNotNull(find(r, "NT$159.68"));

        click(r, "確認支付");
        StandInServer.Req order = awaitRequest("/api/pay/mycard520/billing_get_pay_url/", 0);
        assertEquals(coupon, order.get("coupon_code"));
        assertEquals("127.68", order.get("payment_amount"));
        assertEquals("TWD", order.get("currency_code"));
    }
}
