/*
 * Checks the terms gate that appears before login. The first start refuses twice and exits: the
 * game gets a login reply with s2t3ate 0, the process is recorded as killed, and no direct login
 * reaches the server. A second start refuses once and then agrees, which logs in. After that, an
 * account switch (i2d 3) skips the gate, and the login view's privacy link opens the same page the
 * gate linked to. startLogin must run after each new activity, because it waits for the game's
 * boot script and clears old replies before sending i2d 1.
 */
package com.welvaren.base.plugin.base.login.protocol;

import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.cocos.game.AppActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sg.pf.GameTestBase;
import com.welvaren.base.plugin.base.login.AccountUi;
import com.welvaren.base.plugin.base.login.LoginDriver;
import com.welvaren.stub.server.StandInServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import static com.welvaren.base.plugin.base.login.LoginDriver.byText;
import static com.welvaren.base.plugin.base.login.LoginDriver.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The terms gate before login (the server's open_privacy_guide): refusing ends the game, agreeing is kept. */
public class ProtocolTest extends GameTestBase {
    /**
     * Pages are compared with startsWith, so anything after this prefix, such as a query, still
     * matches.
     */
    private static final String PRIVACY = StandInServer.BASE + "protocol/privacy/";

    @BeforeClass
    public static void serverAsksForConsent() {
        // Set before any test in the class runs, so the first game start already meets the terms
        // gate.
        System.setProperty("standin.privacyGuide", "yes");
    }

    /**
     * Sends the login message without waiting for a reply, because the terms dialog comes before
     * any login.
     */
    private void startLogin() {
        awaitScript("window.inRoll(", 15000);
        pump(1500);
        // Clearing the evaluated scripts keeps a later awaitReply from matching a reply left by an
        // earlier session.
        CocosJavascriptJavaBridge.evaluated.clear();
        send("{\"i2d\":1}");
        pump(500);
    }

    @Test
    public void refusingEndsTheGameAndAgreeingIsKept() throws Exception {
        startLogin();
        assertNotNull("no terms: " + LoginDriver.texts(), byText("請先閱讀用戶協議"));
        assertTrue(clickText("隱私協議"));
        assertTrue(AccountUi.lastWebPage(), AccountUi.lastWebPage().startsWith(PRIVACY));
        assertTrue(clickText("不同意"));
        assertNotNull("no second chance: " + LoginDriver.texts(), byText("同意條款後可直接進入遊戲"));
        assertTrue(clickText("退出遊戲"));
        // Leaving at the second prompt still answers the pending login, with s2t3ate 0.
        assertEquals(0, awaitReply(1, 5000).getInt("s2t3ate"));
        assertTrue("the process was not ended", ShadowProcess.wasKilled(Process.myPid()));
        // A count of zero shows that refusing sent no login request at all.
        assertEquals("no login before consent", 0, server.receivedAt("/api/user/entry/direct_login").size());

        // The next start asks again; agreeing (here at the second chance) logs in.
        LoginDriver.endSession();
        // A new activity, with the same server setting, shows the gate again on this start.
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
        // The switch brings no terms text, so the earlier agreement still holds.
        assertNull(byText("請先閱讀用戶協議"));
        assertTrue(clickText("切換帳號"));

        // The login view's privacy link opens the same page.
        TextView line = byText("《隱私政策》");
        Spanned text = (Spanned) line.getText();
        // The span is looked up at the first character of the link text inside the spanned line.
        int at = text.toString().indexOf("《隱私政策》");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // getSpans returns the ClickableSpan covering that character; if none covers it, indexing
        // [0] throws and the test fails.
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(line);
        pump(800);
        assertTrue(AccountUi.lastWebPage(), AccountUi.lastWebPage().startsWith(PRIVACY));
    }
}
