/*
 * Tests changing an email account's password with a code mailed for FIND_PASSWORD. The account is
 * registered, the game switches to a guest, the code is requested through sendEmailVerify and read
 * back from LoginRoutes. changePassword is then called first with a wrong code and then with the
 * issued code. The server's accounts map shows whether the password changed, and a final email
 * login shows the new password works.
 */
package com.welvaren.base.plugin.base.login;

import com.sg.pf.GameTestBase;
import com.welvaren.base.plugin.base.login.captcha.EmailVerifier;
import com.welvaren.stub.server.LoginRoutes;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** BaseLoginAdapterImpl.changePassword (public, no caller in the tree): the mailed code sets a new password. */
public class ChangePasswordTest extends GameTestBase {
    /**
     * Calls changePassword and pumps the looper in 50 ms steps until its callback adds
     * "code:message" or 10 seconds pass. An empty list means the callback never came.
     */
    private static List<String> change(String email, String pwd, String confirm, String code) {
        List<String> result = new ArrayList<>();
        BaseLoginAdapterImpl.getInstance().changePassword(email, pwd, confirm, code, (c, msg, p) -> result.add(c + ":" + msg));
        long end = System.currentTimeMillis() + 10000;
        while (result.isEmpty() && System.currentTimeMillis() < end) {
            pump(50);
        }
        return result;
    }

    @Test
    public void theMailedCodeSetsTheNewPasswordAWrongCodeIsRefused() throws Exception {
        LoginDriver.registerEmail("chg@example.com", "secret12");
        // The game plays as the guest meanwhile (a login to the same account is not reported again).
        LoginDriver.switchToLoginView();
        LoginDriver.checkProtocol(true);
        assertTrue(LoginDriver.clickText("遊客"));
        awaitReply(1, 15000);
        List<String> mailed = new ArrayList<>();
        assertTrue(BaseLoginAdapterImpl.getInstance().sendEmailVerify(game, "chg@example.com", "", "", "", "",
                EmailVerifier.EmailCodeType.FIND_PASSWORD, new EmailVerifier.EmailVerifyListener() {
                    @Override
                    public void onSuccess2(String s) {
                        mailed.add("ok");
                    }

                    @Override
                    public void onFailure2(String s) {
                        mailed.add(s);
                    }
                }));
        // The mail request is answered through the looper. This pump lets onSuccess2 or onFailure2
        // run before the list is read.
        pump(1500);
        assertEquals("[ok]", mailed.toString());
        // The code the server issued to this email under type "2". A null means no mail was sent.
        String code = LoginRoutes.issuedCode("2", "chg@example.com");
        assertNotNull(code);

        // The wrong code is whichever of "111111" and "222222" differs from the issued code, so it
        // cannot match by chance. Example: if the issued code is "111111", "222222" is sent.
        assertEquals("[1:驗證碼錯誤]", change("chg@example.com", "newpass1", "newpass1", code.equals("111111") ? "222222" : "111111").toString());
        // The refused code leaves the stored password as it was registered.
        assertEquals("secret12", server.accounts.get("chg@example.com").get("password"));
        assertEquals("[0:password change successful]", change("chg@example.com", "newpass1", "newpass1", code).toString());
        assertEquals("newpass1", server.accounts.get("chg@example.com").get("password"));

        // The new password logs in.
        LoginDriver.switchToLoginView();
        assertEquals("chg@example.com", LoginDriver.loginEmail("chg@example.com", "newpass1").getString("name"));
    }
}
