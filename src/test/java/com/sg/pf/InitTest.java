/*
 * Checks the init that the game activity starts: the inRoll script sent to the game, the server
 * config it fetches, the app_open log it sends, and the device info reply to i2d 10.
 */
package com.sg.pf;

import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.net.Welvaren;
import com.welvaren.stub.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The SDK init that the game activity starts (PlatMr.initMr), and the device info it collects. */
public class InitTest extends GameTestBase {
    @Test
    public void initRepliesInRollAndAppliesTheServerConfig() throws Exception {
        String script = awaitScript("window.inRoll(", 15000);
        // substring(14, …) drops the 14 characters of window.inRoll( and the closing parenthesis,
        // leaving the JSON.
        JSONObject inRoll = new JSONObject(script.substring(14, script.length() - 1));
        assertEquals(game.videoHairHigh, inRoll.getInt("top"));
        assertFalse(inRoll.getString("deviceLang").isEmpty());

        // Polls for up to 15 s without failing; the assertions below fail if the config never
        // came.
        long end = System.currentTimeMillis() + 15000;
        while (!InitConfigManager.getInstance().isAgreementChecked() && System.currentTimeMillis() < end) {
            pump(50);
        }
        assertTrue(server.receivedAt("/api/setting/game/game_op_conf").size() > 0);
        // The stand-in answers open_checked_guide "yes"; the local default is unchecked.
        assertTrue(InitConfigManager.getInstance().isAgreementChecked());
    }

    @Test
    public void appOpenLogCarriesTheDeviceDataTheInitCollects() {
        StandInServer.Req open = null;
        long end = System.currentTimeMillis() + 15000;
        // Checks the server after each 50 ms of pumping, for up to 15 s, for the first app_open
        // log.
        while (open == null && System.currentTimeMillis() < end) {
            pump(50);
            open = server.receivedAt("/fn/log").stream().filter(r -> "app_open".equals(r.get("type"))).findFirst().orElse(null);
        }
        assertNotNull("no app_open log", open);
        // getWelvarenData: the device id and SDK version; getFireBaseData: the app instance id.
        assertFalse(open.get("did", "").isEmpty());
        assertEquals(Welvaren.getBaseVersion(), open.get("sdkver"));
        assertFalse(open.get("rawlog1", "").isEmpty());
    }

    @Test
    public void deviceInfoReplyCarriesDeviceAndPlatformIds() throws Exception {
        awaitScript("window.inRoll(", 15000);
        send("{\"i2d\":10}");
        JSONObject reply = awaitReply(10, 10000);
        // 1001 is also the fngid that FnLogTest expects in the game error log.
        assertEquals("1001", reply.getString("g2i3d"));
        assertEquals("6", reply.getString("pid"));
    }
}
