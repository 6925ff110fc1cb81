/*
 * Drives logins from saved accounts. Each test registers an email account through LoginDriver,
 * then either rebuilds the game activity so the {"i2d":1} message logs in with the saved token, or
 * picks the saved account from the email form's list. Requests are checked against the server's
 * received log from a mark taken before the step, so the registration's own requests are not
 * counted. Replies reach the game as evaluated scripts, which are cleared before any step whose
 * reply is awaited or whose absence is checked.
 */
package com.welvaren.base.plugin.base.login;

import android.widget.TextView;

import com.cocos.game.AppActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sg.pf.GameTestBase;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.stub.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.welvaren.base.plugin.base.login.LoginDriver.byText;
import static com.welvaren.base.plugin.base.login.LoginDriver.clickText;
import static com.welvaren.base.plugin.base.login.LoginDriver.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Logins from the saved accounts: the saved token on the next start, and an account picked from the list. */
public class AutoLoginTest extends GameTestBase {

    /** The game ends (the SDK release of its exit) and starts again: a new game activity, whose onCreate runs initMr. */
    private void restartGame() {
        // Ends the running session before the activity is rebuilt, so the new start does not meet
        // the old dialogs.
        LoginDriver.endSession();
        CocosJavascriptJavaBridge.evaluated.clear();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Waits for the game's start script, then clears the evaluated scripts, so later checks
        // see only replies to the test's own messages.
        awaitScript("window.inRoll(", 15000);
        pump(1500);
        CocosJavascriptJavaBridge.evaluated.clear();
    }

    /**
     * Runs after every test, so no dialog or session carries into the next one.
     */
    @After
    public void closeDialogs() {
        LoginDriver.endSession();
    }

    @Test
    public void nextStartLogsInWithTheSavedTokenAndWelcomesBack() throws Exception {
        // Turned on so that the auto-login ends with the welcome-back toast checked at the end of
        // this test.
        WelvarenLocalConfig.sShowWelBackToast = true;
        JSONObject reg = LoginDriver.registerEmail("auto@mail.example", "secret12");
        String token = reg.getJSONObject("e2x3t").getString("access_token");

        // Size of the request log before the restart. sentSince counts only requests after this
        // index, which leaves out the registration's requests.
        int mark = server.received.size();
        restartGame();
        send("{\"i2d\":1}");
        assertNotNull("no auto-login panel", byText("auto@mail.example"));
        JSONObject reply = awaitReply(1, 15000);
        assertEquals(reg.getString("uid"), reply.getString("uid"));
        assertEquals("auto@mail.example", reply.getString("name"));
        List<StandInServer.Req> auto = LoginDriver.sentSince(server, mark, "/api/service/user/auto_login");
        assertEquals(1, auto.size());
        // The saved token goes in the authorization header. endsWith allows a scheme word in front
        // of it.
        assertTrue(auto.get(0).headers.get("authorization").endsWith(token));
        // The saved token replaces the silent guest login that a first start makes.
        assertEquals("no guest login", 0, LoginDriver.sentSince(server, mark, "/api/user/entry/direct_login").size());
        assertEquals("auto@mail.example,歡迎回來", lastToast());
        // Index 0 of getCompoundDrawables is the left drawable, which is where the icon must be.
        assertNotNull("the toast shows the mail icon", ((TextView) ShadowToast.getLatestToast().getView()).getCompoundDrawables()[0]);
    }

    @Test
    public void switchingOnTheAutoLoginPanelDropsItsAnswer() throws Exception {
        LoginDriver.registerEmail("panel@mail.example", "secret12");
        restartGame();
        send("{\"i2d\":1}");
        // The panel names the account while the request is out; its answer waits on the main looper.
        assertNotNull("no auto-login panel: " + LoginDriver.texts(), byText("panel@mail.example"));
        // The tap comes while the auto-login request is still unanswered. The pump that follows
        // lets that answer arrive after the switch.
        assertTrue(LoginDriver.tap(byText("切換帳號")));
        pump(2000);
        assertNotNull("no login view: " + LoginDriver.texts(), byText("郵件"));
        // restartGame cleared the evaluated scripts, so any reply that came from the dropped
        // answer would show up here.
        assertTrue("the late answer is dropped", CocosJavascriptJavaBridge.evaluated.isEmpty());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsOpensTheEmailForm() throws Exception {
        LoginDriver.registerEmail("expired@mail.example", "secret12");
        // Emptying the server's token map makes the saved token unknown, so the auto-login is
        // refused.
        server.tokens.clear();

        int mark = server.received.size();
        restartGame();
        send("{\"i2d\":1}");
        pump(2000);
        assertEquals(1, LoginDriver.sentSince(server, mark, "/api/service/user/auto_login").size());
        assertEquals("登入失敗，請重新登入", lastToast());
        assertNotNull("no email form: " + LoginDriver.texts(), byText("郵件登錄"));
        // The refused auto-login sends the game no reply. The reply comes only from the password
        // login below.
        assertTrue("the game got no reply", CocosJavascriptJavaBridge.evaluated.isEmpty());

        LoginDriver.fillEmailForm("expired@mail.example", "secret12");
        assertTrue(clickText("進入遊戲"));
        assertEquals("expired@mail.example", awaitReply(1, 15000).getString("name"));
    }

    @Test
    public void aSavedAccountPickedFromTheList() throws Exception {
        JSONObject first = LoginDriver.registerEmail("saved1@mail.example", "secret12");
        // A second account is registered from the login view, so the list offers two saved
        // accounts.
        LoginDriver.switchToLoginView();
        assertTrue(clickText("郵件"));
        assertTrue(clickText("註冊新帳號"));
        LoginDriver.fillEmailForm("saved2@mail.example", "secret12");
        assertTrue(clickText("註冊"));
        awaitReply(1, 15000);

        LoginDriver.switchToLoginView();
        assertTrue(clickText("郵件"));
        LoginDriver.pickSavedAccount("saved1@mail.example");
        LoginDriver.checkProtocol(true);
        // Cleared so awaitReply finds the reply to this login and not the registration's reply.
        CocosJavascriptJavaBridge.evaluated.clear();
        int mark = server.received.size();
        assertTrue(clickText("進入遊戲"));
        JSONObject reply = awaitReply(1, 15000);
        assertEquals(first.getString("uid"), reply.getString("uid"));
        assertEquals("saved1@mail.example", reply.getString("name"));
        // The picked account logs in with its saved token: no password login is sent and exactly
        // one auto_login is sent.
        assertEquals("no password sent", 0, LoginDriver.sentSince(server, mark, "/user/entry/login").size());
        List<StandInServer.Req> auto = LoginDriver.sentSince(server, mark, "/api/service/user/auto_login");
        assertEquals(1, auto.size());
        assertTrue(auto.get(0).headers.get("authorization").endsWith(first.getJSONObject("e2x3t").getString("access_token")));
    }
}
