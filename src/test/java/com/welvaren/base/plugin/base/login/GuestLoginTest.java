/*
 * Checks that a device keeps a single guest. The first start logs in silently as a guest. Then an
 * email account is registered in between, and the guest button returns the same uid and name. The
 * server's accounts map and its log of direct_login requests are read after each step.
 */
package com.welvaren.base.plugin.base.login;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sg.pf.GameTestBase;
import com.welvaren.stub.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The guest: the silent login of a first start, and the guest button of the login dialog. */
public class GuestLoginTest extends GameTestBase {

    @Test
    public void silentLoginAndTheGuestButtonGiveTheDevicesGuest() throws Exception {
        awaitScript("window.inRoll(", 15000);
        pump(1500);
        // i2d 1 asks the game to log in. On a first start the reply arrives without any click.
        send("{\"i2d\":1}");
        JSONObject first = awaitReply(1, 15000);
        String name = first.getString("name");
        // The reply's name is the key into the server's accounts map.
        Map<String, String> guest = server.accounts.get(name);
        assertNotNull("no guest on the server: " + name, guest);
        assertEquals("TMP", guest.get("type"));
        assertEquals(guest.get("uid"), first.getString("uid"));
        assertEquals("1", first.getJSONObject("e2x3t").getString("isTempAccount"));
        List<StandInServer.Req> sent = server.receivedAt("/api/user/entry/direct_login");
        assertEquals(1, sent.size());
        // The login sends the device id the server stored with the guest, which ties the later
        // guest login to this same account.
        assertEquals(guest.get("did"), sent.get(0).get("did"));

        // Another account in between, then the guest button: the device's guest again.
        LoginDriver.switchToLoginView();
        assertTrue(LoginDriver.clickText("郵件"));
        assertTrue(LoginDriver.clickText("註冊新帳號"));
        LoginDriver.fillEmailForm("between@mail.example", "secret12");
        // Cleared before the click so that awaitReply returns the registration's reply and not the
        // guest's earlier one.
        CocosJavascriptJavaBridge.evaluated.clear();
        assertTrue(LoginDriver.clickText("註冊"));
        assertEquals("between@mail.example", awaitReply(1, 15000).getString("name"));

        LoginDriver.switchToLoginView();
        LoginDriver.checkProtocol(true);
        assertTrue(LoginDriver.clickText("遊客"));
        JSONObject again = awaitReply(1, 15000);
        assertEquals("one guest per device", first.getString("uid"), again.getString("uid"));
        assertEquals(name, again.getString("name"));
        // Two direct_login requests, both for the same guest: the silent login and the guest
        // button.
        assertEquals(2, server.receivedAt("/api/user/entry/direct_login").size());
    }
}
