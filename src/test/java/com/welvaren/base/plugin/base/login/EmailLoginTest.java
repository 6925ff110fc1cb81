/*
 * Covers email accounts in the login dialog. One test registers an account and checks the server's
 * stored password and token against the reply. It then switches to a guest and logs back in with
 * the password, counting only the requests sent after a mark. The other test walks the form's
 * refusals on the device, each shown as a toast with nothing sent. It then checks the error dialog
 * of a wrong password and the replenish dialog of a refunded account.
 */
package com.welvaren.base.plugin.base.login;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sg.pf.GameTestBase;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.stub.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import static com.welvaren.base.plugin.base.login.LoginDriver.byText;
import static com.welvaren.base.plugin.base.login.LoginDriver.clickText;
import static com.welvaren.base.plugin.base.login.LoginDriver.fillEmailForm;
import static com.welvaren.base.plugin.base.login.LoginDriver.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Email accounts in the login dialog: register, log in with the password, and the refusals. */
public class EmailLoginTest extends GameTestBase {

    @After
    public void closeDialogs() {
        LoginDriver.endSession();
    }

    @Test
    public void registerThenLogInWithThePassword() throws Exception {
        JSONObject reg = LoginDriver.registerEmail("reg1@mail.example", "secret12");
        Map<String, String> account = server.accounts.get("reg1@mail.example");
        assertNotNull("not registered on the server", account);
        assertEquals("secret12", account.get("password"));
        // The registration reply carries s2t3ate 1, the email as name and the uid the server
        // stored.
        assertEquals(1, reg.getInt("s2t3ate"));
        assertEquals("reg1@mail.example", reg.getString("name"));
        assertEquals(account.get("uid"), reg.getString("uid"));
        JSONObject ext = reg.getJSONObject("e2x3t");
        // isTempAccount is the string "0" for a registered account, and the reply's token is one
        // the server maps to this email.
        assertEquals("0", ext.getString("isTempAccount"));
        assertEquals("reg1@mail.example", server.tokens.get(ext.getString("access_token")));

        // Away to the guest, then back with the email and password.
        LoginDriver.switchToLoginView();
        LoginDriver.checkProtocol(true);
        assertTrue(clickText("遊客"));
        awaitReply(1, 15000);
        // Requests from here on belong to the password login alone.
        int mark = server.received.size();
        LoginDriver.switchToLoginView();
        JSONObject login = LoginDriver.loginEmail("reg1@mail.example", "secret12");
        assertEquals(reg.getString("uid"), login.getString("uid"));
        assertEquals("reg1@mail.example", login.getString("name"));
        // Exactly one password login was sent, and it named the email as user_name.
        List<StandInServer.Req> sent = LoginDriver.sentSince(server, mark, "/user/entry/login");
        assertEquals(1, sent.size());
        assertEquals("reg1@mail.example", sent.get(0).get("user_name"));
        String token = login.getJSONObject("e2x3t").getString("access_token");
        assertEquals("reg1@mail.example", server.tokens.get(token));
    }

    @Test
    public void emptyFieldsAreRefusedAndFailedLoginsShowTheirDialogs() throws Exception {
        LoginDriver.registerEmail("wrong@mail.example", "secret12");
        LoginDriver.switchToLoginView();
        assertTrue(clickText("郵件"));
        // Cleared so the last check can show that no try in this test sent the game a reply.
        CocosJavascriptJavaBridge.evaluated.clear();
        int mark = server.received.size();

        // A name of only spaces is refused as missing.
        fillEmailForm("  ", "secret12");
        clickText("進入遊戲");
        assertEquals("請輸入用戶名或郵箱", lastToast());
        fillEmailForm("wrong@mail.example", "");
        clickText("進入遊戲");
        assertEquals("請輸入密碼", lastToast());
        // Five characters falls below the 6 to 32 length that the toast states.
        fillEmailForm("wrong@mail.example", "12345");
        clickText("進入遊戲");
        assertEquals("請輸入6-32位密碼", lastToast());
        fillEmailForm("wrong@mail.example", "secret12");
        // With every field valid, the unchecked protocol box alone causes the refusal.
        LoginDriver.checkProtocol(false);
        clickText("進入遊戲");
        assertEquals("請先閱讀用戶協議和隱私協議，並將其選中", lastToast());
        // No request matching "/login" went out for any of the four refused forms.
        assertEquals("a refused form sends nothing", 0, LoginDriver.sentSince(server, mark, "/login").size());

        // "secret13" is not the registered "secret12", so the server refuses it and one login
        // request is counted.
        fillEmailForm("wrong@mail.example", "secret13");
        clickText("進入遊戲");
        assertEquals(1, LoginDriver.sentSince(server, mark, "/user/entry/login").size());
        assertNotNull("no error dialog: " + LoginDriver.texts(), byText("帳號或密碼輸入錯誤"));
        assertNotNull(byText("找回密碼"));
        // Retrying closes only the error dialog, and the email form stays for another try.
        assertTrue(clickText("再試一次"));
        assertNull(byText("帳號或密碼輸入錯誤"));
        assertNotNull("the email form stays", byText("郵件登錄"));

        // A refunded account: the right password, then the replenish dialog instead of the game.
        server.accounts.get("wrong@mail.example").put("refund", "1");
        fillEmailForm("wrong@mail.example", "secret12");
        clickText("進入遊戲");
        assertNotNull("no replenish dialog: " + LoginDriver.texts(), byText("該帳號存在退款記錄，請先補款"));
        assertNotNull(byText("客戶服務中心"));
        assertTrue(clickText("自助補款"));
        // Self-service replenish starts an activity whose data is the replenish address from the
        // init config.
        assertEquals(InitConfigManager.getInstance().getReplenishUrl(), shadowOf(game).getNextStartedActivity().getDataString());
        // Neither the wrong password nor the refunded account sent the game a reply.
        assertTrue("the game got no reply", CocosJavascriptJavaBridge.evaluated.isEmpty());
    }
}
