package com.welvaren.base.plugin.base.login;

import com.sg.pf.GameTestBase;
import com.welvaren.stub.server.StandInServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Forgot password, the web page: the base login adapter's way (a platform without PlatLoginAdapter,
 * which replaces it by the native view) opens the mobile site's reset page.
 */
public class ForgotPasswordWebTest extends GameTestBase {
    @Test
    public void baseAdapterOpensTheResetPage() throws Exception {
        // Waits for the game to start before building a second adapter.
        awaitScript("window.inRoll(", 15000);
        // A new BaseLoginAdapterImpl, so the forgot-password view comes from the base class.
        BaseLoginAdapterImpl base = new BaseLoginAdapterImpl();
        base.init(game);
        base.showForgotPwdView();
        pump(500);
        assertNotNull("no web page: " + AccountUi.dump(), AccountUi.byText("找回密碼"));
        assertEquals(StandInServer.BASE + "mobile/user/ucenter/find_by_email", AccountUi.lastWebPage());
    }
}
