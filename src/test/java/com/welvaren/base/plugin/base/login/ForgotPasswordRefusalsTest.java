/*
 * Walks one forgot-password view through three entries in turn, with the view and the server's
 * request log carried from step to step: a blank field, an unregistered address, then the
 * registered one, whose mailbox link is then followed.
 */
package com.welvaren.base.plugin.base.login;

import com.sg.pf.GameTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Forgot password: an empty field and an unknown email get no mail; a domain without a webmail page gets the search page. */
public class ForgotPasswordRefusalsTest extends GameTestBase {
    private static final String MAIL_PATH = "/api/user/password/get_back_by_mail_result";
    /**
     * The mailbox-view text. Its absence after the unknown address shows the view did not move on.
     */
    private static final String SENT = "請登錄email信箱，按照信件內的提示重置您的密碼。";

    @Test
    public void refusedAddressesStayOnTheFormAndOtherDomainsAreSearched() throws Exception {
        LoginDriver.registerEmail("who@example.org", "secret12");
        LoginDriver.switchToLoginView();
        assertTrue(LoginDriver.clickText("郵件"));
        assertTrue(AccountUi.clickText("忘記密碼?"));
        pump(1000);

        AccountUi.editByHint("電子郵件").setText("  ");
        assertTrue(AccountUi.clickText("確認"));
        pump(500);
        assertEquals("請輸入用戶名或郵箱", LoginDriver.lastToast());
        // A field of spaces is refused before any request is made, so nothing is logged at the
        // mail path.
        assertEquals(0, server.receivedAt(MAIL_PATH).size());

        AccountUi.editByHint("電子郵件").setText("nobody@example.org");
        assertTrue(AccountUi.clickText("確認"));
        pump(1500);
        // Unlike the blank field, an unknown address does reach the server, so exactly one request
        // is logged before the refusal toast.
        assertEquals(1, server.receivedAt(MAIL_PATH).size());
        assertEquals("該郵箱未註冊", LoginDriver.lastToast());
        assertNull(AccountUi.byText(SENT));

        AccountUi.editByHint("電子郵件").setText("who@example.org");
        assertTrue(AccountUi.clickText("確認"));
        pump(1500);
        assertNotNull(AccountUi.byText(SENT));
        assertTrue(AccountUi.clickText("登入"));
        pump(500);
        // example.org has no webmail page, so "登入" falls back to a web search for the address's
        // domain.
        assertEquals("https://www.google.com/search?q=example.org", AccountUi.lastWebPage());
    }
}
