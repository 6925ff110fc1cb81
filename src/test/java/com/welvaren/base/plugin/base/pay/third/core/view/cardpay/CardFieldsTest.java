/*
 * Walks the 4399 card form through four cases: both fields empty, an empty password, a wrong
 * password and a valid card, each checked by its toast or the server's message. A second pay
 * screen then sends the same valid card again and expects it to be refused as used, so the server
 * keeps each card's state between pay screens. fillCard and cardPassword are shared from the
 * point-card test.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.cardpay;

import android.app.Activity;
import android.view.View;

import com.welvaren.base.plugin.base.pay.third.PayTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.welvaren.base.plugin.base.pay.third.core.view.cardpay.PointCardPayTest.cardPassword;
import static com.welvaren.base.plugin.base.pay.third.core.view.cardpay.PointCardPayTest.fillCard;
import static org.junit.Assert.assertEquals;

/** The platform card (4399 card): empty fields stop before the server, a wrong or used card is refused. */
public class CardFieldsTest extends PayTestBase {

    @Test
    public void emptyFieldsStopAndWrongOrUsedCardsAreRefused() throws Exception {
        login();
        Activity act = openPayScreen("gem_300", "4.99");
        View r = act.getWindow().getDecorView();
        chooseRegion(act, "Global");
        awaitText(r, "USD4.99", 5000);
        payWith(act, "4399 card");
        awaitText(r, "序號", 3000);
        click(r, "確定");
        assertEquals("請輸入卡號", ShadowToast.getTextOfLatestToast());
        fillCard(r, "P0001", "");
        click(r, "確定");
        assertEquals("請輸入儲值卡密碼", ShadowToast.getTextOfLatestToast());
        pump(300);
        // Neither empty case reached the server; the count is checked after a pump so that a late
        // request would still show.
        assertEquals(0, count("/api/pay/card4399/sdk_card4399"));

        fillCard(r, "P0001", "00000000");
        click(r, "確定");
        awaitRequest("/api/pay/card4399/sdk_card4399", 0);
        awaitText(r, "Wrong card number or password", 5000);
        click(r, "確定");

        // cardPassword derives the password that the test server accepts for P0001.
        fillCard(r, "P0001", cardPassword("P0001"));
        click(r, "確定");
        awaitRequest("/api/pay/card4399/sdk_card4399", 1);
        awaitText(r, "Payment complete", 5000);
        click(r, "確定");

        // The same card a second time: the pay screen was closed, so pay again.
        act = openPayScreen("gem_300", "4.99");
        r = act.getWindow().getDecorView();
        chooseRegion(act, "Global");
        awaitText(r, "USD4.99", 5000);
        payWith(act, "4399 card");
        awaitText(r, "序號", 3000);
        fillCard(r, "P0001", cardPassword("P0001"));
        click(r, "確定");
        // Index 2, because the wrong try and the first valid try were requests 0 and 1.
        awaitRequest("/api/pay/card4399/sdk_card4399", 2);
        awaitText(r, "This card has been used", 5000);
    }
}
