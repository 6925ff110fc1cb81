/*
 * Walks one session through four refusals of the {"i2d":11} deletion request, each replying 0. A
 * guest is refused by a toast before any view. Closing the deletion view replies failure. An empty
 * password is stopped on the device with no request sent. A wrong password is refused by the
 * server. The registered account stays logged in with no cancel_pending mark.
 */
package com.welvaren.base.plugin.base.login;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sg.pf.GameTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** {"i2d":11} refused: a guest, a player who backs out, no password, a wrong password. */
public class DeleteAccountRefusalsTest extends GameTestBase {
    private static final String CANCEL_PATH = "/api/user/util/cancel_user";

    @Test
    public void refusalsReplyFailureAndLeaveTheAccount() throws Exception {
        AccountUi.loginGuest();
        send("{\"i2d\":11}");
        assertEquals(0, awaitReply(11, 5000).getInt("s2t3ate"));
        assertEquals("遊客帳號需要先綁定正式帳號，才能提交註銷申請", LoginDriver.lastToast());
        assertNull(AccountUi.byText("申請註銷"));

        // Registers an email account from the login view, so the later requests get past the guest
        // refusal to the deletion view.
        LoginDriver.switchToLoginView();
        assertTrue(LoginDriver.clickText("郵件"));
        assertTrue(LoginDriver.clickText("註冊新帳號"));
        LoginDriver.fillEmailForm("keep@example.com", "secret12");
        assertTrue(LoginDriver.clickText("註冊"));
        awaitReply(1, 15000);

        // Backing out of the deletion view.
        CocosJavascriptJavaBridge.evaluated.clear();
        send("{\"i2d\":11}");
        pump(1500);
        // The close icon sits beside the view's title.
        assertTrue(AccountUi.click(AccountUi.closeButtonOf("註銷帳號")));
        assertEquals(0, awaitReply(11, 5000).getInt("s2t3ate"));
        assertNull(AccountUi.byText("申請註銷"));

        // No password: refused on the device.
        DeleteAccountTest.applyForDeletion();
        assertTrue(AccountUi.clickText("確認"));
        pump(500);
        assertEquals("請輸入密碼", LoginDriver.lastToast());
        // Zero cancel_user requests shows that the empty password was refused on the device.
        assertEquals(0, server.receivedAt(CANCEL_PATH).size());

        // A wrong password: the server refuses, the check stays open for another try.
        AccountUi.editByHint("密碼").setText("wrong123");
        assertTrue(AccountUi.clickText("確認"));
        assertEquals(0, awaitReply(11, 5000).getInt("s2t3ate"));
        assertEquals("密碼錯誤", LoginDriver.lastToast());
        assertEquals(1, server.receivedAt(CANCEL_PATH).size());
        // The server's refusal leaves no cancel_pending mark, and the check still shows the
        // account for another try.
        assertNull(server.accounts.get("keep@example.com").get("cancel_pending"));
        assertNotNull(AccountUi.byText("帳號：keep@example.com"));
        assertTrue(BaseLoginAdapterImpl.getInstance().isLogin());
    }
}
