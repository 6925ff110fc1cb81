package com.welvaren.base.plugin.base.pay.third.core.view.cardpay;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.welvaren.base.plugin.base.pay.third.PayTestBase;
import com.welvaren.stub.server.StandInServer;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The point-card form (MyCard in-game card, PayFlowBase): an order id first, then the card is charged to it. */
public class PointCardPayTest extends PayTestBase {

    @Test
    public void pointCardPaysTheOrderWithTheCard() throws Exception {
        login();
        Activity act = openPayScreen("gem_300", "4.99");
        View r = act.getWindow().getDecorView();
        // Waits until the screen shows the price before a channel is chosen.
        awaitText(r, "NT$159.68", 5000);
        payWith(act, "MyCard point card");
        awaitText(r, "序號", 3000);
        // A wrong password: the server's refusal is shown; confirming it leaves the form open for another try.
        fillCard(r, "MC0001", "00000000");
        click(r, "確定");
        click(root(awaitDialogWith("Wrong card number or password", 5000)), "確定");
        assertNotNull("the card form closed", find(r, "序號"));
        fillCard(r, "MC0001", cardPassword("MC0001"));
        click(r, "確定");
        // Index 1 because the wrong-password try already made the first order-id request.
        StandInServer.Req first = awaitRequest("/api/pay/mycard520/ingame_get_order_id/", 1);
        assertEquals("mycard_ingame", first.get("pay_type_key"));
        // Only the end is checked: the game's callback data for gem_300, whatever precedes it.
        assertTrue(first.get("callback_info").endsWith("cb_gem_300"));
        // Index 1 likewise, after the refused charge of the wrong password.
        StandInServer.Req charge = awaitRequest("/api/pay/mycard520/ingame_pay/", 1);
        assertEquals("MC0001", charge.get("card_id"));
        // The charge carries the game's callback data too.
        assertEquals(first.get("callback_info"), charge.get("callback_info"));
        String orderId = charge.get("order_id");
        // The server's answer is shown; confirming it ends the pay screen.
        click(root(awaitDialogWith("Payment complete, order " + orderId, 5000)), "確定");
        assertTrue(act.isFinishing());
    }

    /** Types the card number and password into the form. */
    public static void fillCard(View root, String number, String password) {
        // The form needs at least two EditTexts, the card number first and the password second, or
        // this throws.
        List<EditText> fields = all(root, EditText.class);
        fields.get(0).setText(number);
        fields.get(1).setText(password);
    }

    /** A card the stand-in accepts: the first 8 hex digits of md5("card:" + number). */
    public static String cardPassword(String number) throws Exception {
        StringBuilder sb = new StringBuilder();
        // MD5 and UTF-8 lookups declare checked exceptions, hence throws Exception.
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(("card:" + number).getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        // Each byte gives two lowercase hex digits, so these 8 characters are the digest's first 4
        // bytes.
        return sb.substring(0, 8);
    }
}
