/*
 * Logs in and opens the pay sheet to check the growth value: its amount, and the tip dialog behind
 * the button beside it. It then opens the VIP centre page, which must load in the web view for the
 * logged-in account. Closing that page must reload the coupons list.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.account;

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

/** The growth-value tip and the VIP centre web page of the pay sheet. */
public class VipCentreTest extends PayTestBase {

    @Test
    public void growthTipAndVipCentrePage() throws Exception {
        String uid = login();
        Activity act = openPayScreen("gem_300", "4.99");
        View r = act.getWindow().getDecorView();
        TextView growth = find(r, "成長值");
        awaitText(r, "NT$159.68", 5000);
        ViewGroup p = (ViewGroup) growth.getParent();
        // The label, the tip button and the amount are siblings in that order, so the amount sits
        // two places after the label.
        assertEquals("4", ((TextView) p.getChildAt(p.indexOfChild(growth) + 2)).getText().toString());
        p.getChildAt(p.indexOfChild(growth) + 1).performClick();
        pump(300);
        Dialog tip = awaitDialogWith("每儲值1TWD獲得1成長值", 3000);
        tip.dismiss();

        // Counting the coupon loads first means the wait below only passes on a load caused by
        // closing the page.
        int couponLoads = server.receivedAt("/api/pay/coupons/coupons_list").size();
        click(r, "VIP個人中心");
        String url = shadowOf(webView(act)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StandInServer.BASE + "webpay/userCenter?") && url.contains("visit=sdk"));
        assertTrue(fetch(url, null).contains("Account " + uid));
        // Closing the page reloads the coupons and prices.
        // The page's title bar (id 10801) holds its close button.
        for (View v : all(r.findViewById(10801), android.widget.ImageView.class)) {
            v.performClick();
        }
        awaitRequest("/api/pay/coupons/coupons_list", couponLoads);
    }
}
