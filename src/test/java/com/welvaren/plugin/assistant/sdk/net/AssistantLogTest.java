/*
 * Points the assistant's event-log URL at a closed local port and enters the game so an event is
 * logged. It then waits for the failed send to be written to the error file while the event stays
 * cached in shared preferences. After that the URL is restored and a second event is sent. The
 * first request the server receives must carry both events in order, and the cache then empties.
 */
package com.welvaren.plugin.assistant.sdk.net;

import android.content.Context;
import android.os.Environment;

import com.sg.pf.GameTestBase;
import com.welvaren.plugin.assistant.sdk.assistant.ApiUrls;
import com.welvaren.stub.server.StandInServer;

import org.json.JSONArray;
import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.welvaren.base.plugin.base.event.Logs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The float assistant's event log when the network fails: ErrorLogger keeps the error, EventLogger the events. */
public class AssistantLogTest extends GameTestBase {
    private String cached() {
        return game.getSharedPreferences("event_log_assi_overseas", Context.MODE_PRIVATE).getString("event_field_overseas", "");
    }

    @Test
    public void aNetworkErrorKeepsTheEventsForTheNextSendAndLogsTheError() throws Exception {
        // The static URL is kept so it can be restored for the second half.
        String url = ApiUrls.eventLogUrl;
        int closed;
        // A port that is bound and released at once is left with no listener, so connecting to it
        // fails.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        ApiUrls.eventLogUrl = "http://127.0.0.1:" + closed + "/dcs/assistant/event_log";
        File errors = new File(Environment.getExternalStorageDirectory(), ".welvaren/sdklog/assiserr");
        awaitScript("window.inRoll(", 15000);
        send("{\"i2d\":16,\"p2a3ram\":{\"evtType\":\"5\",\"uid\":\"u1\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
                + "\"roleLevel\":\"12\",\"serverId\":\"s1\",\"serverName\":\"S1\"}}");
        // The send gives up after its retries: the error is in the assistant's error file, the event stays.
        assertTrue(until(() -> errors.length() > 0, 15000));
        assertTrue(new String(Files.readAllBytes(errors.toPath()), "UTF-8").contains("Connect"));
        pump(500);
        assertTrue(cached().contains("\"eventValue\":\"12\""));

        // Back online, the next event goes with the one kept.
        ApiUrls.eventLogUrl = url;
        send("{\"i2d\":16,\"p2a3ram\":{\"evtType\":\"3\",\"roleLevel\":\"13\",\"serverId\":\"s1\"}}");
        assertTrue(until(() -> !server.receivedAt("/dcs/assistant/event_log").isEmpty(), 10000));
        List<StandInServer.Req> logs = server.receivedAt("/dcs/assistant/event_log");
        // The pattern finds the multipart part named data, skips its header lines up to the blank
        // line and captures the value, which is URL-encoded JSON.
        Matcher m = Pattern.compile("name=\"data\"\r\n(?:.+\r\n)*\r\n(.*)\r\n").matcher(logs.get(0).text());
        assertTrue(m.find());
        JSONArray sent = new JSONArray(URLDecoder.decode(m.group(1), "UTF-8"));
        assertEquals(2, sent.length());
        assertEquals("12", sent.getJSONObject(0).getString("eventValue"));
        assertEquals("13", sent.getJSONObject(1).getString("eventValue"));
        // Polled rather than checked once, since the cache clears after the send is answered.
        assertTrue(until(() -> cached().isEmpty(), 5000));
    }
}
