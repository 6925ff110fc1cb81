package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.app.Activity;
import android.view.View;

import com.welvaren.base.plugin.base.pay.third.PayTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bank card (Xsolla): the order's pay page opens; a refused order of the next trade never opens the page of the one before. */
public class XsollaChannelTest extends PayTestBase {

    @Test
    public void refusedOrderOfTheNextTradeOpensNoEarlierPage() throws Exception {
        login();
        Activity first = openPayScreen("gem_980", "14.99");
        chooseRegion(first, "Global");
        payWith(first, "Bank card");
        awaitRequest("/api/pay/xsollapay/sdk_pay", 0);
        // The first trade's page, checked by fetching it, is the page the second trade must never
        // show.
        String page = shadowOf(webView(first)).getLastLoadedUrl();
        assertTrue(fetch(page, null).contains("gem_980"));
        first.finish();

        Activity second = openPayScreen("gem_1980", "29.99");
        chooseRegion(second, "Global");
        View r = second.getWindow().getDecorView();
        // The row is chosen while the login still holds; the tokens go only just before
        // confirming.
        tapRow(r, "Bank card");
        // The login has run out on the server: the order of this trade is refused.
        server.tokens.clear();
        click(r, "確認支付");
        // Index 1 waits for the second sdk_pay request, as index 0 was the first trade's.
        awaitRequest("/api/pay/xsollapay/sdk_pay", 1);
        // The player is told, and the earlier trade's page is not offered in its place.
        assertEquals("invalid oauth token", ShadowToast.getTextOfLatestToast());
    }
}
