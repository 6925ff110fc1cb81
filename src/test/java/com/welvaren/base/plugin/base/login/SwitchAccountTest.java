/*
 * Registers one email account and reopens the account dialog with i2d 3. It checks that entering
 * with the same account makes one auto_login and sends the game no reply. It then registers a
 * second account from the same dialog and checks its reply against the server's records.
 */
package com.welvaren.base.plugin.base.login;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sg.pf.GameTestBase;

import org.json.JSONObject;
import org.junit.Test;

import static com.welvaren.base.plugin.base.login.LoginDriver.byText;
import static com.welvaren.base.plugin.base.login.LoginDriver.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** i2d 3: the welcome-back view of the logged-in account, and switching to another account. */
public class SwitchAccountTest extends GameTestBase {

    @Test
    public void welcomeBackViewThenAnotherAccount() throws Exception {
        JSONObject a = LoginDriver.registerEmail("one@mail.example", "secret12");

        // Cleared here so that the emptiness check after entering sees only what this step
        // produced.
        CocosJavascriptJavaBridge.evaluated.clear();
        send("{\"i2d\":3}");
        pump(1000);
        assertNotNull("no welcome-back view: " + LoginDriver.texts(), byText("登錄其他帳號"));
        assertNotNull("the view names the account", byText("one@mail.example"));
        // Entering with the same account: the dialog closes, the game is not told again.
        assertTrue(clickText("進入遊戲"));
        pump(1500);
        // One auto_login request shows the same account was logged in again from the welcome-back
        // view.
        assertEquals(1, server.receivedAt("/api/service/user/auto_login").size());
        assertNull(byText("登錄其他帳號"));
        assertTrue("same account, no reply", CocosJavascriptJavaBridge.evaluated.isEmpty());

        LoginDriver.switchToLoginView();
        assertTrue(clickText("郵件"));
        assertTrue(clickText("註冊新帳號"));
        LoginDriver.fillEmailForm("two@mail.example", "secret12");
        // No clear is needed before this click because switchToLoginView has already emptied the
        // evaluated scripts.
        assertTrue(clickText("註冊"));
        JSONObject b = awaitReply(1, 15000);
        assertEquals("two@mail.example", b.getString("name"));
        // The new reply must carry the uid the server gave the new name, and it must differ from
        // the first account's uid.
        assertEquals(server.accounts.get("two@mail.example").get("uid"), b.getString("uid"));
        assertTrue(!a.getString("uid").equals(b.getString("uid")));
        assertEquals(1, b.getInt("s2t3ate"));
        assertEquals("two@mail.example", b.getJSONObject("e2x3t").getString("username"));
    }
}
