/*
 * Fetches the mini-game list after guest login and plays the second game in the SDK's web view.
 * The list answer has code 1 and two games, and the second game's hg_link ends with the player's
 * uid. showHFGame opens game 2 with its chapter and mode as query parameters, in user portrait
 * orientation. Page events then arrive on the same answer queue by code: 101 page started, 105
 * entered with role_id, 104 log data (also uploaded to /fn/log with event "hfgame") and 109 exit.
 * After an exit the screen finishes.
 */
package com.welvaren.base.plugin.base.extension.hf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.welvaren.base.plugin.base.extension.ExtensionTestBase;
import com.welvaren.base.plugin.base.extension.hf.webview.HFGameFunc;
import com.welvaren.stub.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.BlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** hw_api_getHFGameInfo / hw_api_showHFGame: the player's mini-game list, and one game played in the SDK's web view. */
public class HFGameTest extends ExtensionTestBase {
    @Test
    public void listedGameOpensAndItsPageEventsReachTheGame() throws Exception {
        String uid = loginGuest();
        Answer list = await(call("hw_api_getHFGameInfo"), 5000);
        assertEquals(1, list.code);
        JSONArray games = new JSONArray(list.params.get("hw_param_hFGameInfo"));
        assertEquals(2, games.length());
        assertTrue(games.getJSONObject(1).getString("hg_link").endsWith("uid=" + uid));

        // Remembers how many requests the server has seen so that sentSince only looks at requests
        // made after this point.
        int mark = server.received.size();
        BlockingQueue<Answer> events = call("hw_api_showHFGame", "hw_param_hFGameId", "2",
                "hw_param_hFGameMode", "hard", "hw_param_hFGameChapter", "3");
        Activity screen = openStartedSdkScreen();
        WebView web = byClass(screen, WebView.class);
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // The address is compared without its query; chapter and mode are checked one by one
        // below.
        assertEquals(StandInServer.BASE + "mobile/hfgame/2/index.html", loaded.buildUpon().clearQuery().build().toString());
        assertEquals("3", loaded.getQueryParameter("chapter"));
        assertEquals("hard", loaded.getQueryParameter("mode"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, screen.getRequestedOrientation());

        // The test fires the client's page-start callback itself, which produces the 101 event.
        shadowOf(web).getWebViewClient().onPageStarted(web, loaded.toString(), null);
        assertEquals(101, await(events, 2000).code);
        // The page's script interface is registered under JS_NAME; its methods are called here as
        // the page's script would call them.
        HFGameFunc page = (HFGameFunc) shadowOf(web).getJavascriptInterface(HFGameFunc.JS_NAME);
        page.onEnterGame("role9");
        Answer enter = await(events, 2000);
        assertEquals(105, enter.code);
        assertEquals("role9", enter.params.get("role_id"));
        page.onLogData("{\"stage\":\"boss\"}");
        assertEquals(104, await(events, 2000).code);
        pump(500);
        // The pump lets the upload go out. The log's own fields, here stage "boss", are sent
        // alongside event "hfgame".
        assertTrue(sentSince(mark, "/fn/log").stream().anyMatch(r -> "hfgame".equals(r.get("event")) && "boss".equals(r.get("stage"))));

        // Back twice within two seconds asks the page; the page's exit closes the game.
        screen.onBackPressed();
        pump(100);
        // A single back press evaluates no script in the page.
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        screen.onBackPressed();
        pump(200);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("fn_onBackPress"));
        page.onGameExit("{\"reason\":\"back\"}");
        Answer exit = await(events, 2000);
        assertEquals(109, exit.code);
        assertEquals("false", exit.params.get("_keep_"));
        // The exit info names game 2, the id given to showHFGame, and _keep_ is "false" on this
        // last event.
        assertEquals("2", new JSONObject(exit.params.get("hw_param_hFGameExitInfo")).getString("hFGameId"));
        pump(200);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownOrMissingGameIdFailsToOpen() throws Exception {
        loginGuest();
        await(call("hw_api_getHFGameInfo"), 5000);
        // Id 9 is not in the list, so the call answers -1.
        assertEquals(-1, await(call("hw_api_showHFGame", "hw_param_hFGameId", "9"), 3000).code);
        // Mode alone, without an id, also fails with -1 and opens no screen.
        assertEquals(-1, await(call("hw_api_showHFGame", "hw_param_hFGameMode", "hard"), 3000).code);
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
