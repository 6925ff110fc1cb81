package com.welvaren.base.plugin.base.pay.third.core.view.account;

import android.app.Activity;
import android.view.View;

import com.welvaren.base.plugin.base.pay.third.PayTestBase;
import com.welvaren.stub.server.StandInServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Which channel a tap chooses: a coupon rules out channels without coupons, a price limit rules out the channel. */
public class ChannelRulesTest extends PayTestBase {

    @Test
    public void couponAndPriceLimitDecideWhatATapChooses() throws Exception {
        login();
        Activity act = openPayScreen("gem_300", "4.99");
        View r = act.getWindow().getDecorView();
        awaitText(r, "NT$159.68", 5000);
        click(r, "不使用優惠券");
        tapRow(r, "1 USD off, from 4.99 USD");
        awaitText(r, "NT$127.68", 5000);
        act.onBackPressed();
        // The point card takes no coupon: choosing it drops the coupon, after asking.
        int prices = count("/api/pay/coupons/prepaid_info");
        tapRow(r, "MyCard point card");
        awaitText(r, "確定不使用優惠券，繼續下單嗎？", 3000);
        click(r, "確認");
        // Dropping the coupon sends coupon_code as an empty string, not a missing field.
        assertEquals("", awaitRequest("/api/pay/coupons/prepaid_info", prices).get("coupon_code"));
        // Back to the full price: 159.68 against 127.68 with the coupon.
        awaitText(r, "NT$159.68", 5000);
        click(r, "確認支付");
        awaitText(r, "序號", 3000);
        act.onBackPressed();

        // Bank card starts at 10 USD: shown with its limit, a tap does not choose it.
        chooseRegion(act, "Global");
        awaitText(r, "USD4.99", 5000);
        assertTrue(rowText(r, "Bank card").contains("限額 大於等於10"));
        payWith(act, "Bank card");
        // Index 0 is the first PayPal order of the test. It carries the full 4.99, and the
        // bank-card endpoint must see no request.
        StandInServer.Req order = awaitRequest("/api/pay/paypal/pay", 0);
        assertEquals("4.99", order.get("amount"));
        assertEquals(0, count("/api/pay/xsollapay/sdk_pay"));
    }
}
