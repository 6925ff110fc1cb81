package com.welvaren.base.plugin.base.login.view.exit;

import android.os.Process;

import com.sg.pf.GameTestBase;
import com.welvaren.base.plugin.base.login.LoginDriver;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import static com.welvaren.base.plugin.base.login.LoginDriver.byText;
import static com.welvaren.base.plugin.base.login.LoginDriver.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** i2d 8: the exit dialog; "continue" keeps the game, logout releases the SDK and PlatMr ends the process. */
public class ExitUiTest extends GameTestBase {

    @Test
    public void continueKeepsTheGameAndLogoutReleasesAndEndsTheProcess() throws Exception {
        awaitScript("window.inRoll(", 15000);
        pump(1500);
        send("{\"i2d\":1}");
        awaitReply(1, 15000);
        pump(500);
        assertEquals("the exit view's content is fetched after login", 1, server.receivedAt("/api/sdk/game/exit_ui").size());

        send("{\"i2d\":8}");
        pump(500);
        assertNotNull("no exit dialog: " + LoginDriver.texts(), byText("確認登出"));
        assertTrue(clickText("繼續遊戲"));
        assertNull(byText("確認登出"));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        send("{\"i2d\":8}");
        pump(500);
        assertTrue(clickText("確認登出"));
        pump(1000);
        assertNull(byText("確認登出"));
        // Robolectric's Process.killProcess only records the pid: the test sees the end PlatMr asks for.
        assertTrue("the process was not ended", ShadowProcess.wasKilled(Process.myPid()));
    }
}
