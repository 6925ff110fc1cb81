/*
 * Logs in twice through the game bridge against the test server. The first pass registers an email
 * account, checks that the restriction request carries the right user and signature, and checks
 * that no warning shows. Marking the account with pay_limit "1" on the server affects only later
 * checks, so the test ends the session and boots a new game activity before logging in again. That
 * second login must show the warning with the account id, and its only button must close the
 * dialog and open the configured self-service page.
 */
package com.welvaren.base.plugin.base.login.limit;

import android.content.Intent;

import com.cocos.game.AppActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sg.pf.GameTestBase;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.login.LoginDriver;
import com.welvaren.stub.server.StandInServer;
import com.welvaren.utils.Ut;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static com.welvaren.base.plugin.base.login.LoginDriver.byText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The restriction check after each login: a restricted account is warned, any other is not. */
public class LoginLimitTest extends GameTestBase {

    @Test
    public void aRestrictedAccountIsWarnedAfterLogin() throws Exception {
        JSONObject reg = LoginDriver.registerEmail("limit@mail.example", "secret12");
        pump(1000);
        List<StandInServer.Req> checks = server.receivedAt("/api/api/user/check_user_pay");
        // Only asks that at least two restriction checks reached the server; the last one is taken
        // as this account's login.
        assertTrue(checks.size() >= 2);
        StandInServer.Req check = checks.get(checks.size() - 1);
        assertEquals(reg.getString("uid"), check.get("user_id"));
        // The sign is the MD5 of user_id, did, client_id and timestamp joined in that order, then
        // the app's client key; changing the field order on either side would make the digests
        // differ.
        assertEquals(Ut.md5(check.get("user_id") + check.get("did") + check.get("client_id") + check.get("timestamp")
                + AppInfo.getInstance().getClientKey()), check.get("sign"));
        assertNull("no warning for an account without restriction", byText("警告"));

        // Changes only the server's account record, so what is already on screen is untouched
        // until the next login.
        server.accounts.get("limit@mail.example").put("pay_limit", "1");
        LoginDriver.endSession();
        // A fresh AppActivity makes the game boot again, and awaitScript waits for its
        // window.inRoll call before the login message is sent.
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        awaitScript("window.inRoll(", 15000);
        pump(1500);
        // Dropping the first session's evaluated scripts lets awaitReply(1, ...) match only the
        // new login's reply.
        CocosJavascriptJavaBridge.evaluated.clear();
        send("{\"i2d\":1}");
        // The uid matches the registered one, so the second login is for the same account.
        assertEquals(reg.getString("uid"), awaitReply(1, 15000).getString("uid"));
        pump(1000);
        assertNotNull("no warning: " + LoginDriver.texts(), byText("警告"));
        assertNotNull(byText("暫時凍結處理"));
        assertNotNull(byText("id: L" + reg.getString("uid")));
        // The platform's dialog offers only the self-service page (the server's re_p_url).
        assertTrue(LoginDriver.clickText("自助補款"));
        assertNull(byText("警告"));
        Intent page = shadowOf(game).getNextStartedActivity();
        assertNotNull("no page opened", page);
        // The browser intent carries the init config's self-service URL as its data string.
        assertEquals(InitConfigManager.getInstance().getSelfServiceUrl(), page.getDataString());
        assertTrue(page.getDataString().contains("/mobile/pay/replenish"));
    }
}
