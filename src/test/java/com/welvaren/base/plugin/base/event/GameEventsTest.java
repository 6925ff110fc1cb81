package com.welvaren.base.plugin.base.event;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.sg.pf.GameTestBase;
import com.tiktok.TikTokBusinessSdk;
import com.welvaren.stub.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static com.welvaren.base.plugin.base.event.Logs.af;
import static com.welvaren.base.plugin.base.event.Logs.at;
import static com.welvaren.base.plugin.base.event.Logs.fa;
import static com.welvaren.base.plugin.base.event.Logs.fn;
import static com.welvaren.base.plugin.base.event.Logs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The game's analytics (i2d 16, p2a3ram.evtType): the FN log, the SDK's event plug-in and its tracker. */
public class GameEventsTest extends GameTestBase {
    /**
     * The tracker's endpoint; Logs.at matches it with endsWith, so any prefix before it in the
     * request path still matches.
     */
    private static final String TRACK = "/dcs/sdk/event/track";

    /**
     * Builds {"i2d":16,"p2a3ram":{"evtType":type,...}} from kv read as key/value pairs, all values
     * kept as strings. An odd trailing key is dropped because the loop needs i + 1 < length:
     * evt("7","money","4.99","order") runs once (i = 0) and stops at i = 2, since 3 < 3 fails.
     */
    private static String evt(String type, String... kv) throws Exception {
        JSONObject p = new JSONObject().put("evtType", type);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return new JSONObject().put("i2d", 16).put("p2a3ram", p).toString();
    }

    /**
     * Static because the open_game event comes once per JVM: a later test would wait for it in
     * vain, so the || skips the until once a test has seen it.
     */
    private static boolean sStarted;

    /** The SDK is up: AppsFlyer has started and the event plug-in logged the game's open (once a JVM). */
    private void ready() {
        // The same marker of a finished init that ExtensionTestBase.ready waits for.
        awaitScript("window.inRoll(", 15000);
        sStarted = sStarted || until(() -> !af("open_game").isEmpty(), 15000);
        assertTrue(sStarted);
        pump(1000);
        // The pump lets the init's trailing requests and events arrive first; reset then marks the
        // current request count as the start, so they are left out of every later check.
        Logs.reset(server);
    }

    /** The silent guest login of a fresh device; the tracker sends from then on. */
    private void login() throws Exception {
        ready();
        // The login message; awaitReply(1, ...) waits for its answer before any event is sent.
        send("{\"i2d\":1}");
        awaitReply(1, 15000);
    }

    private StandInServer.Req track(String event) {
        // Fails with the event's name if nothing arrives within 10 s; the first match since reset
        // is returned, so an earlier request for the same event wins.
        assertTrue("no tracked " + event, until(() -> !at(server, TRACK, "event", event).isEmpty(), 10000));
        return at(server, TRACK, "event", event).get(0);
    }

    @Test
    public void roleEventsReachTheFnLogTheAnalyticsAndTheTracker() throws Exception {
        login();
        // The login-finish event goes first so the later select_server and create_role logs can
        // carry its uid.
        send(evt("4", "uid", "u1", "userName", "nm"));
        send(evt("1", "userName", "nm", "roleId", "r1", "roleLevel", "3", "serverId", "s9"));
        // Waiting for exactly one, not for any: a duplicate log makes until time out and the
        // assertion fail.
        assertTrue(until(() -> fn(server, "select_server").size() == 1, 10000));
        StandInServer.Req sel = fn(server, "select_server").get(0);
        // The uid is the one the game's login-finish event (evtType 4) gave.
        assertEquals("u1", sel.get("uid"));
        assertEquals("3", sel.get("level"));
        assertEquals("s9", sel.get("serverId"));
        // The AppsFlyer list is read without waiting once the FN log is in.
        assertEquals("s9", af("select_server").get(0).get("server_name"));
        assertEquals(1, af("server_device").size());
        // Firebase gets the event name without the underscore (selectserver), as with finishguide
        // below.
        assertEquals("s9", fa("selectserver").get(0).getString("server_name"));

        send(evt("2", "roleId", "r1", "roleName", "Hero", "serverId", "s9", "serverName", "S9"));
        assertTrue(until(() -> fn(server, "create_role").size() == 1, 10000));
        assertEquals("Hero", fn(server, "create_role").get(0).get("roleName"));
        assertEquals("u1", fn(server, "create_role").get(0).get("uid"));
        assertEquals("r1", af("create_role").get(0).get("role_id"));

        send(evt("3", "roleLevel", "5", "serverId", "s9"));
        assertTrue(until(() -> fn(server, "role_level").size() == 1, 10000));
        assertEquals("5", fn(server, "role_level").get(0).get("level"));
        // The game's config names no level queue, so no level event goes to the analytics.
        assertTrue(AppsFlyerLib.events.stream().noneMatch(e -> e.getKey().startsWith("achieve_level")));

        send(evt("5", "uid", "u1", "roleId", "r1", "roleName", "Hero", "roleLevel", "6", "serverId", "s9", "serverName", "S9"));
        send(evt("6", "roleId", "r1", "roleName", "Hero"));
        // Both evtType 5 and 6 give a role_login, hence two; click_enter comes once.
        assertEquals(2, af("role_login").size());
        assertEquals("Hero", af("role_login").get(0).get("role_name"));
        assertEquals(1, af("click_enter").size());
        // The region's config opens Facebook for login and sharing, not for events.
        assertTrue(AppEventsLogger.events.isEmpty());

        // The tracker got each state with the role's name and level.
        assertEquals("s9", track("select_server").get("server_id"));
        assertEquals("Hero", track("create_role").get("role_name"));
        assertEquals("5", track("role_level").get("role_level"));

        // Entering the game starts the online-time log: its record (role level _ 5-minute time) is sent.
        StandInServer.Req online = track("user_online");
        // The record is the level 6 sent by evtType 5, an underscore, then digits; the failure
        // message shows the actual data.
        assertTrue(online.get("data"), online.get("data").matches("6_\\d+"));
        // The stored onlineData record is emptied once it has been sent; the test polls the
        // preference for up to 5 s.
        assertTrue(until(() -> game.getSharedPreferences("ssjj_info", Context.MODE_PRIVATE).getString("onlineData", "").isEmpty(), 5000));
    }

    @Test
    public void payFinishLogsThePurchaseAndBlocksTheOldPayLog() throws Exception {
        login();
        send(evt("7", "money", "4.99", "order", "ord77"));
        assertTrue(until(() -> TikTokBusinessSdk.events.size() == 1, 5000));
        assertEquals("Purchase", TikTokBusinessSdk.events.get(0).getKey());
        JSONObject tt = TikTokBusinessSdk.events.get(0).getValue();
        // The TikTok value is a number, compared as 4.99 within 0.001.
        assertEquals(4.99, tt.getDouble("value"), 0.001);
        assertEquals("ord77", tt.getString("order_id"));
        // String.valueOf gives "4.99" whether the bundle holds the value as a number or as a
        // string.
        assertEquals("4.99", String.valueOf(fa("purchase").get(0).get("value")));
        assertEquals("USD", fa("purchase").get(0).getString("currency"));
        // AppsFlyer gets purchases only when the game's config turns isUseAfPurchaseEvent on.
        assertTrue(af("purchase").isEmpty());
        StandInServer.Req tracked = track("purchase");
        assertEquals("4.99", tracked.get("value"));
        assertEquals("ord77", tracked.get("order_id"));

        // After func_logPayFinish the deprecated hw_api_logPaySuccess is dropped; the former still goes.
        FNParam old = new FNParam();
        old.put("hw_param_log_money", "1.99");
        old.put("hw_param_order_id", "ord-old");
        // The deprecated call comes after a pay-finish has been logged, so it must add no
        // purchase.
        FNSDK.invoke("hw_api_logPaySuccess", old);
        send(evt("7", "money", "0.99", "order", "ord78"));
        assertTrue(until(() -> TikTokBusinessSdk.events.size() == 2, 5000));
        // After the second purchase arrives, a further pump gives a late third event time to show
        // up before the count is checked.
        pump(500);
        assertEquals(2, TikTokBusinessSdk.events.size());
        // The second event is ord78, not the ord-old of the deprecated call.
        assertEquals("ord78", TikTokBusinessSdk.events.get(1).getValue().getString("order_id"));
        assertEquals(2, fa("purchase").size());
    }

    @Test
    public void customEventsGoToTheAnalyticsAndFinishGuideToTheFnLog() throws Exception {
        // No login here: custom events reach AppsFlyer, Firebase and the FN log without one.
        ready();
        send(evt("finish_guide"));
        send(evt("open_shop"));
        assertEquals(1, af("finish_guide").size());
        assertEquals(1, af("open_shop").size());
        assertEquals(1, fa("finishguide").size());
        assertTrue(until(() -> !at(server, "/fn/log", "event", "game_event").isEmpty(), 10000));
        // Extra time so that a second game_event, for example one from open_shop, would be caught
        // by the count of one.
        pump(1000);
        List<StandInServer.Req> game = at(server, "/fn/log", "event", "game_event");
        assertEquals(1, game.size());
        assertEquals("finish_guide", game.get(0).get("eventname"));
        assertEquals("4", game.get(0).get("eventvalue"));
    }

    @Test
    public void aMessageMissingAFieldIsDropped() throws Exception {
        ready();
        // Each message here lacks a field its evtType needs: serverId for 1, serverName for 2 and
        // 5, roleName for 6, order for 7. The last two lack evtType and then p2a3ram altogether.
        send(evt("1", "userName", "nm", "roleId", "r1", "roleLevel", "3"));
        send(evt("2", "roleId", "r1", "roleName", "Hero", "serverId", "s9"));
        send(evt("5", "uid", "u1", "roleId", "r1", "roleName", "Hero", "roleLevel", "5", "serverId", "s9"));
        send(evt("6", "roleId", "r1"));
        send(evt("7", "money", "4.99"));
        send("{\"i2d\":16,\"p2a3ram\":{\"roleId\":\"r1\"}}");
        send("{\"i2d\":16}");
        // A complete message after them still goes.
        send(evt("3", "roleLevel", "5", "serverId", "s9"));
        // The complete message arriving proves the handler still runs; the pump after it gives the
        // earlier messages time to show up before their absence is asserted.
        assertTrue(until(() -> fn(server, "role_level").size() == 1, 10000));
        pump(1000);
        assertTrue(fn(server, "select_server").isEmpty());
        assertTrue(fn(server, "create_role").isEmpty());
        assertTrue(af("select_server").isEmpty());
        assertTrue(af("create_role").isEmpty());
        assertTrue(af("role_login").isEmpty());
        assertTrue(af("click_enter").isEmpty());
        assertTrue(fa("purchase").isEmpty());
        assertTrue(TikTokBusinessSdk.events.isEmpty());
    }
}
