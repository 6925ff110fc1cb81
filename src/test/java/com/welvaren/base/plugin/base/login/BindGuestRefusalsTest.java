/*
 * Checks two refusals of the {"i2d":2} bind. An email already held by another server account is
 * refused, and neither account changes. Closing the bind view with the back key replies 0 to the
 * game.
 */
package com.welvaren.base.plugin.base.login;

import com.sg.pf.GameTestBase;

import org.junit.Test;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** {"i2d":2} refused: the server refuses an email in use, and a bind view closed by the player replies failure. */
public class BindGuestRefusalsTest extends GameTestBase {
    @Test
    public void anEmailInUseIsRefusedAndClosingTheBindViewRepliesFailure() throws Exception {
        // A registered account put straight into the server's accounts map under the email that
        // the guest will try to bind.
        Map<String, String> taken = new ConcurrentHashMap<>();
        taken.put("uid", "777");
        taken.put("username", "taken@example.com");
        taken.put("type", "REGISTER");
        taken.put("password", "other123");
        server.accounts.put("taken@example.com", taken);
        String guest = AccountUi.loginGuest();
        AccountUi.openBindForm();
        AccountUi.fillBindForm("taken@example.com", "secret12");

        assertNotNull("no error shown: " + AccountUi.dump(), AccountUi.byText("該帳號已被註冊"));
        assertTrue(AccountUi.clickText("關閉"));
        // After the refusal the guest is still TMP on the server and a temp user in the SDK, and
        // the taken account keeps its password.
        assertEquals("TMP", server.accounts.get(guest).get("type"));
        assertTrue(BaseLoginAdapterImpl.getInstance().getUserInfo().isTempUser());
        assertEquals("other123", taken.get("password"));

        // The back key goes to the dialog that still shows the bind button once the error has been
        // closed.
        AccountUi.pressBack("註冊並綁定");
        pump(500);
        assertEquals(0, awaitReply(2, 5000).getInt("s2t3ate"));
        assertNull(AccountUi.byText("註冊並綁定"));
    }
}
