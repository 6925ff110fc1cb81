package com.welvaren.base.plugin.base.login.protocol;

import android.os.Process;

import com.cocos.game.AppActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sg.pf.GameTestBase;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.login.LoginDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

import static com.welvaren.base.plugin.base.login.LoginDriver.byText;
import static com.welvaren.base.plugin.base.login.LoginDriver.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The terms gate before login (the server's open_privacy_guide): refusing ends the game, agreeing is kept. */
public class ProtocolTest extends GameTestBase {

    private void startLogin() {
        awaitScript("window.inRoll(", 15000);
        pump(1500);
        InitConfigManager.getInstance().setPrivacyGuideOpen(true);
        CocosJavascriptJavaBridge.evaluated.clear();
        send("{\"i2d\":1}");
        pump(500);
    }

    @Test
    public void refusingEndsTheGameAndAgreeingIsKept() throws Exception {
        startLogin();
        assertNotNull("no terms: " + LoginDriver.texts(), byText("請先閱讀用戶協議"));
        assertTrue(clickText("不同意"));
        assertNotNull("no second chance: " + LoginDriver.texts(), byText("同意條款後可直接進入遊戲"));
        assertTrue(clickText("退出遊戲"));
        assertEquals(0, awaitReply(1, 5000).getInt("s2t3ate"));
        assertTrue("the process was not ended", ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("no login before consent", 0, server.receivedAt("/api/user/entry/direct_login").size());

        // The next start asks again; agreeing (here at the second chance) logs in.
        LoginDriver.endSession();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        startLogin();
        assertTrue(clickText("不同意"));
        assertTrue(clickText("同意"));
        JSONObject reply = awaitReply(1, 15000);
        assertEquals(1, reply.getInt("s2t3ate"));
        assertTrue(reply.getString("name").endsWith("@tmp"));

        // The agreement is kept: a switch goes straight to the welcome-back view.
        send("{\"i2d\":3}");
        pump(1000);
        assertNull(byText("請先閱讀用戶協議"));
        assertNotNull(byText("切換帳號"));
    }
}
