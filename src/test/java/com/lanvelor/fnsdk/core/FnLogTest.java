/*
 * Checks that game messages passed to send come out as FN log records, and an SDK error as an APM
 * report, on the test server. Each test calls ready first: it waits for init, keeps the app_open
 * request for its device id, and resets the logs so later lookups through fn and at count only
 * what the test caused. Every check polls with until, so a record that never arrives fails the
 * test at the timeout.
 */
package com.lanvelor.fnsdk.core;

import com.sg.pf.GameTestBase;
import com.welvaren.base.plugin.base.event.Logs;
import com.welvaren.stub.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static com.welvaren.base.plugin.base.event.Logs.at;
import static com.welvaren.base.plugin.base.event.Logs.fn;
import static com.welvaren.base.plugin.base.event.Logs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The FN log of the game's error report (i2d 22) and custom log (i2d 28), and of the SDK's own login funnel and error reports. */
public class FnLogTest extends GameTestBase {
    /**
     * Path where the SDK's error reports arrive; the login test finds its code 106003 report here.
     */
    private static final String APM = "/apm/api/apm/YOUR_APM_APP_ID";

    /** The SDK is up: the app-open FN log carries the device data every later FN log carries too. */
    private StandInServer.Req ready() {
        awaitScript("window.inRoll(", 15000);
        assertTrue(until(() -> server.receivedAt("/fn/log").stream().anyMatch(r -> "app_open".equals(r.get("type"))), 15000));
        StandInServer.Req open = server.receivedAt("/fn/log").stream().filter(r -> "app_open".equals(r.get("type"))).findFirst().get();
        // Pumping before the reset gives logs still in flight from init time to land, so they
        // don't leak into the test's counts.
        pump(1000);
        Logs.reset(server);
        return open;
    }

    @Test
    public void gameErrorAndCustomLogReachTheFnLog() throws Exception {
        StandInServer.Req open = ready();
        send("{\"i2d\":22,\"p2a3ram\":{\"emsg\":\"TypeError: hero is undefined\"}}");
        send("{\"i2d\":28,\"p2a3ram\":{\"evtType\":\"gold_spent\",\"evtValue\":\"120\"}}");
        // Waits up to 10 s for both records: one exception log from the error message and one log
        // tagged game from the custom one.
        assertTrue(until(() -> fn(server, "exception").size() == 1 && at(server, "/fn/log", "event", "game").size() == 1, 10000));

        StandInServer.Req error = fn(server, "exception").get(0);
        assertEquals("gameError", error.get("crashType"));
        assertEquals("asiaadError", error.get("crashTag"));
        assertEquals("snmjError", error.get("crashDesc"));
        assertEquals("", error.get("crashThreadName"));
        assertEquals("TypeError: hero is undefined", error.get("stack"));
        assertEquals("1001", error.get("fngid"));
        // The error log carries the same device id as the app_open log.
        assertEquals(open.get("did"), error.get("did"));

        StandInServer.Req custom = at(server, "/fn/log", "event", "game").get(0);
        assertEquals("custom", custom.get("type"));
        assertEquals("gold_spent", custom.get("eventname"));
        assertEquals("120", custom.get("eventvalue"));
    }

    @Test
    public void aReportMissingAFieldIsDropped() throws Exception {
        ready();
        // Each of these four lacks one required field: emsg, the whole p2a3ram, evtValue, then
        // evtType.
        send("{\"i2d\":22,\"p2a3ram\":{\"msg\":\"no emsg\"}}");
        send("{\"i2d\":22}");
        send("{\"i2d\":28,\"p2a3ram\":{\"evtType\":\"gold_spent\"}}");
        send("{\"i2d\":28,\"p2a3ram\":{\"evtValue\":\"1\"}}");
        // A complete log sent last serves as a marker; waiting for it and pumping one more second
        // gives the dropped ones time to show up before asserting that they did not.
        send("{\"i2d\":28,\"p2a3ram\":{\"evtType\":\"last\",\"evtValue\":\"1\"}}");
        assertTrue(until(() -> !at(server, "/fn/log", "eventname", "last").isEmpty(), 10000));
        pump(1000);
        assertTrue(fn(server, "exception").isEmpty());
        assertEquals(1, at(server, "/fn/log", "event", "game").size());
    }

    @Test
    public void loginFunnelAndErrorReportsCarryTheUser() throws Exception {
        ready();
        send("{\"i2d\":1}");
        // The login reply carries the uid and name that the funnel logs must quote.
        JSONObject login = awaitReply(1, 15000);
        String uid = login.getString("uid");

        // FnSdkUtils.logCustomEvent: each step of the SDK's login, as a custom FN log tagged "sdk login".
        assertTrue(until(() -> !at(server, "/fn/log", "eventname", "hw_sdk_login_succ").isEmpty(), 10000));
        List<StandInServer.Req> funnel = at(server, "/fn/log", "event", "sdk login");
        assertEquals("hw_sdk_login_start", funnel.get(0).get("eventname"));
        assertEquals("start temp user login", at(server, "/fn/log", "eventname", "hw_sdk_login_request").get(0).get("eventvalue"));
        assertEquals("uid = " + uid + ", username = " + login.getString("name"),
                at(server, "/fn/log", "eventname", "hw_sdk_login_succ").get(0).get("eventvalue"));
        // login_finish is a separate FN log whose rid the later error report must quote.
        assertTrue(until(() -> !fn(server, "login_finish").isEmpty(), 5000));
        StandInServer.Req finish = fn(server, "login_finish").get(0);
        assertEquals(uid, finish.get("uid"));

        // ReportManager: an SDK error after the login names the user and the FN request id.
        send("{\"i2d\":24,\"p2a3ram\":{\"batchMsg\":\"not json\",\"language\":\"en\"}}");
        // A batchMsg that isn't JSON makes the SDK send a 106003 error report to APM.
        assertTrue(until(() -> !at(server, APM, "code", "106003").isEmpty(), 10000));
        StandInServer.Req report = at(server, APM, "code", "106003").get(0);
        assertEquals(uid, report.get("uid"));
        JSONObject codeMsg = new JSONObject(report.get("code_msg"));
        // code_msg is itself a JSON string, holding the login's rid and the parse message.
        assertEquals(finish.get("rid"), codeMsg.getString("rid"));
        assertEquals("json format error: not json", codeMsg.getString("msg"));
    }
}
