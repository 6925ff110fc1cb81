package com.sg.pf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.cocos.game.AppActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.welvaren.stub.server.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the program as the game does: the server stand-in, the game activity (its onCreate calls
 * PlatMr.initMr), messages through PlatMr.exeMessage, and the replies read back from the script
 * bridge. Each test class runs in its own JVM (surefire reuseForks=false), so the SDK starts anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected StandInServer server;
    protected AppActivity game;

    @Before
    public void startGame() {
        // The server starts before the activity, so the SDK's first requests reach it.
        server = StandInServer.start();
        pointSitesAtServer();
        // The bridge's list is static. Clearing it keeps scripts from earlier tests out of the
        // waits.
        CocosJavascriptJavaBridge.evaluated.clear();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Each test JVM has a server port of its own (surefire's fork number): the sites follow it. */
    private static void pointSitesAtServer() {
        Application app = RuntimeEnvironment.getApplication();
        // Both the application's info and the package manager's copy get the site, whichever one
        // is read.
        Bundle[] metas = {app.getApplicationInfo().metaData,
                shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData};
        for (Bundle meta : metas) {
            if (meta == null) {
                continue;
            }
            meta.putString("com.welvaren.site", StandInServer.BASE);
            meta.putString("com.lanvelor.fnsdk.site", StandInServer.BASE);
        }
    }

    /** Runs the main looper for the given time, so that background work reaches the main thread. */
    public static void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the first script that reaches the game and starts with the given prefix. */
    public static String awaitScript(String prefix, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            for (String s : CocosJavascriptJavaBridge.evaluated) {
                // The whole list is scanned on each pass, so a script that arrived earlier returns
                // at once.
                if (s.startsWith(prefix)) {
                    return s;
                }
            }
            pump(20);
        }
        // fail throws, so the return below is never reached.
        fail("no " + prefix + " reached the game; it got " + CocosJavascriptJavaBridge.evaluated);
        return null;
    }

    /** Waits for the game's reply (window.pfBack) with the given i2d and returns its JSON. */
    public static JSONObject awaitReply(int i2d, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            for (String s : CocosJavascriptJavaBridge.evaluated) {
                if (s.startsWith("window.pfBack(")) {
                    // 14 is the length of "window.pfBack(". The last character, the closing
                    // parenthesis, is dropped.
                    JSONObject o = new JSONObject(s.substring(14, s.length() - 1));
                    // optInt gives 0 when the reply has no i2d.
                    if (o.optInt("i2d") == i2d) {
                        return o;
                    }
                }
            }
            pump(20);
        }
        fail("no reply i2d " + i2d + "; the game got " + CocosJavascriptJavaBridge.evaluated);
        return null;
    }

    protected static void send(String json) {
        PlatMr.exeMessage(json);
    }
}
