package com.welvaren.plugin.assistant;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sg.pf.GameTestBase;
import com.welvaren.base.plugin.base.extension.customerservice.CustomerService;
import com.welvaren.sdk.assistant.AssistantResources;
import com.welvaren.stub.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The float assistant the SDK shows once the role entered the game, and its event log. */
public class FloatAssistantTest extends GameTestBase {
    private static final String LOG = "/dcs/assistant/event_log";

    /** Enters the game and returns the assistant's button once shown. */
    private View enterGame() {
        // The game's script must be running before messages are sent to it.
        awaitScript("window.inRoll(", 15000);
        // The role's data. roleLevel 12 comes back as the show event's eventValue.
        send("{\"i2d\":16,\"p2a3ram\":{\"evtType\":\"5\",\"uid\":\"u1\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
                + "\"roleLevel\":\"12\",\"serverId\":\"s1\",\"serverName\":\"S1\"}}");
        // The button lives in a window added to the window manager, not in the game's view tree.
        // So every added view is searched until the button appears or 10 s pass.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
                View button = v.findViewById(AssistantResources.Id.btn_showAssistant);
                if (button != null) {
                    return button;
                }
            }
            pump(50);
        }
        throw new AssertionError("the assistant was not shown");
    }

    /** The event-log requests once there are at least count of them and the last answer was handled. */
    private List<StandInServer.Req> awaitLogs(int count) {
        long end = System.currentTimeMillis() + 10000;
        while (server.receivedAt(LOG).size() < count && System.currentTimeMillis() < end) {
            pump(50);
        }
        // Even once the count is reached, a short pump lets the last answer be handled, so the
        // cache is settled when read.
        pump(300);
        return server.receivedAt(LOG);
    }

    /** The events of one multipart event-log request (its "data" part, URL-encoded JSON). */
    private static JSONArray events(StandInServer.Req req) throws Exception {
        // Skips the data part's header lines up to the blank line, and takes the next line up to
        // CRLF as the body. A body holding line breaks would not match.
        Matcher m = Pattern.compile("name=\"data\"\r\n(?:.+\r\n)*\r\n(.*)\r\n").matcher(req.text());
        assertTrue(m.find());
        return new JSONArray(URLDecoder.decode(m.group(1), "UTF-8"));
    }

    private String cached() {
        // Empty when nothing is cached.
        return game.getSharedPreferences("event_log_assi_overseas", Context.MODE_PRIVATE).getString("event_field_overseas", "");
    }

    private static void tap(View v) {
        // A user's tap comes a while after the last one (the web view drops taps within a second).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        v.performClick();
    }

    @Test
    public void enterGameShowsTheAssistantAndSendsItsEvent() throws Exception {
        View button = enterGame();
        View redTip = button.findViewById(AssistantResources.Id.btn_redTip);
        assertEquals(View.GONE, redTip.getVisibility());

        JSONObject show = events(awaitLogs(1).get(0)).getJSONObject(0);
        assertEquals("assistant", show.getString("event"));
        assertEquals("show", show.getString("eventName"));
        assertEquals("12", show.getString("eventValue"));
        // The server took them (code "1"), so nothing stays cached.
        assertEquals("", cached());

        // Unread customer-service messages light the red dot, and reading them puts it out.
        CustomerService.notifyAssistantRedTip(true);
        pump(100);
        assertEquals(View.VISIBLE, redTip.getVisibility());
        CustomerService.notifyAssistantRedTip(false);
        pump(100);
        assertEquals(View.GONE, redTip.getVisibility());
    }

    @Test
    public void clickOpensCustomerServiceAndLogsTheClick() throws Exception {
        View button = enterGame();
        // Waits for the show event first, so the click's send is told apart from it.
        int before = awaitLogs(1).size();
        tap(button);
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals("welvarenWebViewActivity", web.getStringExtra("_ssjj_action_"));
        List<StandInServer.Req> logs = awaitLogs(before + 1);
        // The click is the last event of the latest request.
        JSONArray sent = events(logs.get(logs.size() - 1));
        assertEquals("click", sent.getJSONObject(sent.length() - 1).getString("eventName"));
    }

    @Test
    public void eventsLoggedWhileASendRunsGoWithTheNextOne() throws Exception {
        View button = enterGame();
        int before = awaitLogs(1).size();
        tap(button);
        // No gap before this click, so it lands while the first click's send is still running.
        button.performClick();
        // The second click came while the first one's send ran: it stays cached.
        List<StandInServer.Req> logs = awaitLogs(before + 1);
        // Only the first click went into that request.
        assertEquals(1, events(logs.get(logs.size() - 1)).length());
        assertTrue(cached().contains("click"));

        // The next event takes the cached click along, in logged order.
        send("{\"i2d\":16,\"p2a3ram\":{\"evtType\":\"3\",\"roleLevel\":\"13\",\"serverId\":\"s1\"}}");
        logs = awaitLogs(before + 2);
        JSONArray sent = events(logs.get(logs.size() - 1));
        assertEquals(2, sent.length());
        assertEquals("click", sent.getJSONObject(0).getString("eventName"));
        assertEquals("13", sent.getJSONObject(1).getString("eventValue"));
        assertEquals("", cached());
    }
}
