/*
 * Follows one forgot-password flow on the native view from start to end: it registers an account,
 * asks for the reset mail with a padded address, opens the domain's webmail page, then tries the
 * resend before and after its countdown. Every step shares the same dialog and the server's log at
 * MAIL_PATH, so each request count includes the earlier steps.
 */
package com.welvaren.base.plugin.base.login;

import android.os.Looper;

import com.sg.pf.GameTestBase;
import com.welvaren.stub.server.LoginRoutes;
import com.welvaren.stub.server.StandInServer;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password, the native view: the reset mail (type 7), the mailbox page and the resend (type 8). */
public class ForgotPasswordTest extends GameTestBase {
    private static final String MAIL_PATH = "/api/user/password/get_back_by_mail_result";

    @Test
    public void resetMailThenMailboxPageThenResendAfterTheCountdown() throws Exception {
        LoginDriver.registerEmail("lost@gmail.com", "secret12");
        LoginDriver.switchToLoginView();
        assertTrue(LoginDriver.clickText("郵件"));
        assertTrue(AccountUi.clickText("忘記密碼?"));
        pump(1000);
        assertNotNull("no forgot-password view: " + AccountUi.dump(), AccountUi.byText("將會向您註冊填寫的email信箱中發送信件"));
        // The surrounding spaces are trimmed before sending, as the check on the sent "email"
        // below shows.
        AccountUi.editByHint("電子郵件").setText(" lost@gmail.com ");
        assertTrue(AccountUi.clickText("確認"));
        pump(1500);

        List<StandInServer.Req> sent = server.receivedAt(MAIL_PATH);
        assertEquals(1, sent.size());
        assertEquals("lost@gmail.com", sent.get(0).get("email"));
        assertEquals("yes", sent.get(0).get("is_ajax"));
        // The server has recorded an issued code under type "2" for the trimmed address.
        assertNotNull(LoginRoutes.issuedCode("2", "lost@gmail.com"));
        assertEquals("郵件發送成功", LoginDriver.lastToast());
        assertNotNull("no mailbox view: " + AccountUi.dump(), AccountUi.byText("請登錄email信箱，按照信件內的提示重置您的密碼。"));

        // "登入": the webmail page of the address's domain, from the downloaded mail config.
        assertTrue(AccountUi.clickText("登入"));
        pump(500);
        assertNotNull(AccountUi.byText("信箱登錄"));
        assertEquals("https://mail.google.com/", AccountUi.lastWebPage());
        assertTrue(AccountUi.clickText("關閉"));
        pump(500);

        // Resend waits for the 30 s countdown.
        assertFalse(LoginDriver.clickable(AccountUi.byText("重發信件")).isEnabled());
        // The tap still finds a clickable view, yet no request follows while the countdown runs,
        // so the count stays at one.
        assertTrue(AccountUi.clickText("重發信件"));
        pump(500);
        assertEquals(1, server.receivedAt(MAIL_PATH).size());
        // Moving the main looper's clock on by 31 s runs the 30 s countdown to its end without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(LoginDriver.clickable(AccountUi.byText("重發信件")).isEnabled());
        assertTrue(AccountUi.clickText("重發信件"));
        pump(1500);
        // The resend posts to the same path, so the count that was one before the countdown is now
        // two.
        assertEquals(2, server.receivedAt(MAIL_PATH).size());
    }
}
