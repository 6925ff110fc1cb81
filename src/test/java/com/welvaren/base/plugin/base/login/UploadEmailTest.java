/*
 * Binds an email to a logged-in guest through hw_api_uploadEmail. openCollectEmail opens the view
 * and returns the list that gathers callback codes. requestCode types the address, asks for a code
 * and solves the captcha that comes first. The test then types the issued code and checks the
 * callback and the server's account record. The refusal tests reuse both helpers, calling
 * openCollectEmail before requestCode.
 */
package com.welvaren.base.plugin.base.login;

import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.sg.pf.GameTestBase;
import com.welvaren.stub.server.LoginRoutes;
import com.welvaren.stub.server.StandInServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** hw_api_uploadEmail: the collect-email view, the code mailed after the captcha, the bind request. */
public class UploadEmailTest extends GameTestBase {
    /** Opens the collect-email view for the logged-in player; the game's callback codes go to the list. */
    static List<Integer> openCollectEmail() {
        List<Integer> backs = new ArrayList<>();
        // The callback only records the code, so the list's size counts the answers the game
        // received.
        FNSDK.invoke("hw_api_uploadEmail", null, (code, msg, p) -> backs.add(code));
        pump(1000);
        assertNotNull("no collect-email view: " + AccountUi.dump(), AccountUi.byText("綁定電子郵件"));
        return backs;
    }

    /** Types the email and asks for a code: the captcha first, then the code is mailed. */
    static void requestCode(String email) throws Exception {
        AccountUi.editByHint("電子郵件").setText(email);
        assertTrue(AccountUi.clickText("取得"));
        pump(1500);
        // The captcha appears after the tap on "取得", and the code is mailed once it is solved.
        AccountUi.solveCaptcha();
    }

    @Test
    public void aCodeMailedAfterTheCaptchaBindsTheEmail() throws Exception {
        String guest = AccountUi.loginGuest();
        List<Integer> backs = openCollectEmail();
        requestCode("Mine@Example.com");

        StandInServer.Req send = server.receivedAt("/api/user/util/send_verify_code").get(0);
        assertEquals("3", send.get("send_type"));
        // The mixed-case address is found in lower case, both here and in the stored email, so it
        // is lowercased before it is sent.
        String code = LoginRoutes.issuedCode("3", "mine@example.com");
        assertNotNull("no code mailed", code);
        assertEquals("驗證碼已發送", LoginDriver.lastToast());
        assertNull("the countdown replaces 取得", AccountUi.byText("取得"));

        AccountUi.editByHint("驗證碼").setText(code);
        assertTrue(AccountUi.clickText("確認"));
        pump(1500);
        // Exactly one callback, the success code, comes once the bind has gone through.
        assertEquals(1, backs.size());
        assertEquals(FNCode.SUCC, (int) backs.get(0));
        Map<String, String> account = server.accounts.get(guest);
        assertEquals("mine@example.com", account.get("email"));
        assertEquals("1", account.get("mail_status"));
        assertNull(AccountUi.byText("綁定電子郵件"));
    }
}
