package com.welvaren.base.plugin.base.pay.third.core.view;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The third-party pay screen the game's pay (i2d 7) opens: the VIP centre sheet, its prices per region, leaving it. */
public class ThirdPayActivityTest extends PayTestBase {

    @Test
    public void paySheetShowsTheTradePricedInEachRegionAndAsksBeforeLeaving() throws Exception {
        login();
        Activity act = openPayScreen("gem_300", "4.99");
        View r = act.getWindow().getDecorView();
        // This extra, set on the intent the chooser fired, routes SdkActivity to the third-party
        // pay screen.
        assertEquals("welvarenThirdPayActivity", act.getIntent().getStringExtra("_ssjj_action_"));
        // A see-through sheet over the game: no title bar, the window translucent.
        assertNull(act.getActionBar());
        assertTrue(act.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent}).getBoolean(0, false));
        // Prices are first asked in TWD, the currency of the region shown first.
        StandInServer.Req price = awaitRequest("/api/pay/coupons/prepaid_info", 0);
        assertEquals("gem_300", price.get("product_id"));
        assertEquals("TWD", price.get("to_currency_code"));
        assertNotNull(find(r, "gem_300"));
        // 4.99 USD at the stand-in's 32 TWD a dollar; the language (zh_tw) puts Taiwan first.
        awaitText(r, "NT$159.68", 5000);
        assertTrue(rowText(r, "MyCard point card").contains("MyCard point card"));

        // Counts the conversions first, so the wait is for the one that the region switch causes.
        int convs = count("/api/pay/util/currency_exchange");
        chooseRegion(act, "Global");
        StandInServer.Req conv = awaitRequest("/api/pay/util/currency_exchange", convs);
        assertEquals("USD", conv.get("to_currency_code"));
        awaitText(r, "USD4.99", 5000);
        assertNotNull(row(r, "PayPal"));

        // Back does not finish the screen at once; it first asks for confirmation in a dialog.
        act.onBackPressed();
        pump(300);
        click(root(awaitDialogWith("本次支付未完成，確認退出本次支付？", 3000)), "確認");
        assertTrue(act.isFinishing());
    }
}
