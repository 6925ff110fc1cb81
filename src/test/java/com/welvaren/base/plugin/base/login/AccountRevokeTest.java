/*
 * Registers an e-mail account, applies for its deletion and confirms with the password, waiting
 * for reply 11. Then it logs in to the same account from the i2d 1 login screen, and the server's
 * 206 answer makes the SDK offer to withdraw the application. "取消登入" leaves cancel_pending at "1"
 * and sends no revoke request. "繼續登入" sends exactly one revoke_cancel_user request, clears
 * cancel_pending and shows a notice; after its confirm, still no i2d 1 reply reaches the game. A
 * third login then succeeds with the same uid.
 */
package com.welvaren.base.plugin.base.login;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sg.pf.GameTestBase;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Code 206: logging in to an account that applied for deletion offers to withdraw the application. */
public class AccountRevokeTest extends GameTestBase {
    private static void loginOnForm(String email, String pwd) {
        LoginDriver.fillEmailForm(email, pwd);
        assertTrue(LoginDriver.clickText("進入遊戲"));
        // Gives the login request and its answer time to arrive before the test looks at the
        // screen.
        pump(1000);
    }

    @Test
    public void cancelKeepsTheApplicationAndContinueWithdrawsIt() throws Exception {
        String uid = LoginDriver.registerEmail("back@example.com", "secret12").getString("uid");
        DeleteAccountTest.applyForDeletion();
        // Confirms the deletion with the account's password, then accepts the second confirmation.
        AccountUi.editByHint("密碼").setText("secret12");
        assertTrue(AccountUi.clickText("確認"));
        pump(1500);
        assertTrue(AccountUi.clickText("確認"));
        awaitReply(11, 5000);

        // Cleared so the noneMatch check further down only sees replies sent after this point.
        CocosJavascriptJavaBridge.evaluated.clear();
        send("{\"i2d\":1}");
        pump(1500);
        assertTrue(LoginDriver.clickText("郵件"));
        loginOnForm("back@example.com", "secret12");
        assertNotNull("no revoke offer: " + AccountUi.dump(), AccountUi.byText("該帳號已申請註銷"));

        // "取消登入": the application stands, nobody is logged in.
        assertTrue(AccountUi.clickText("取消登入"));
        assertEquals("取消登入", LoginDriver.lastToast());
        assertEquals("1", server.accounts.get("back@example.com").get("cancel_pending"));
        assertEquals(0, server.receivedAt("/api/user/util/revoke_cancel_user").size());

        // "繼續登入": the application is withdrawn with the token of the 206 answer; the player logs in again.
        loginOnForm("back@example.com", "secret12");
        assertTrue(AccountUi.clickText("繼續登入"));
        pump(1500);
        assertNotNull(AccountUi.byText("註銷申請已取消，請重新登入"));
        assertEquals(1, server.receivedAt("/api/user/util/revoke_cancel_user").size());
        assertEquals(null, server.accounts.get("back@example.com").get("cancel_pending"));
        assertTrue(AccountUi.clickText("確認"));
        // Withdrawing the application logs nobody in; the game gets no i2d 1 reply until the next
        // login.
        assertTrue(CocosJavascriptJavaBridge.evaluated.stream().noneMatch(s -> s.contains("\"i2d\":1")));

        loginOnForm("back@example.com", "secret12");
        JSONObject reply = awaitReply(1, 15000);
        assertEquals(1, reply.getInt("s2t3ate"));
        // The same uid as at registration shows the account itself was kept.
        assertEquals(uid, reply.getString("uid"));
    }
}
