/* Stand-in server paths of the event area (APM error reports, event tracking, assistant event log); see StandInServer. */
package com.welvaren.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class EventRoutes {
    /** APM error reports: uid, code, code_msg, log_time. */
    static final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    /** Tracked SDK events (EventTracker): event, event_time, role and order fields. */
    static final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    /** Assistant events, one JSON object per event. */
    static final List<JSONObject> assistantEvents = new CopyOnWriteArrayList<>();

    private EventRoutes() {
    }

    static void register(final StandInServer s) {
        s.route("/apm/api/apm/YOUR_APM_APP_ID", req -> {
            String code = req.get("code", "");
            if (!code.matches("\\d+")) {
                return StandInServer.Reply.result(0, "code is missing", null);
            }
            Map<String, String> report = new LinkedHashMap<>();
            for (String key : new String[]{"uid", "code", "code_msg", "log_time", "did", "client_id"}) {
                report.put(key, req.get(key, ""));
            }
            reports.add(report);
            return StandInServer.Reply.result(1, "ok", new JSONObject().put("report_id", s.nextId.incrementAndGet())
                    .put("count", reports.size()));
        });

        s.route("/dcs/sdk/event/track", req -> {
            String event = req.get("event", "");
            if (event.isEmpty()) {
                return StandInServer.Reply.result(0, "event is empty", null);
            }
            events.add(new LinkedHashMap<>(req.params));
            return StandInServer.Reply.result(1, "ok", new JSONObject().put("event", event).put("count", events.size()));
        });

        // Assistant event log: multipart time, flag, data with flag = md5(data + time + sign key).
        s.route("/dcs/assistant/event_log", req -> {
            Map<String, String> fields = new LinkedHashMap<>(req.params);
            ExtensionRoutes.parseMultipart(req, fields);
            String time = fields.containsKey("time") ? fields.get("time") : "";
            String data = fields.containsKey("data") ? fields.get("data") : "";
            if (!ExtensionRoutes.md5(data + time + "YOUR_SIGN_KEY").equalsIgnoreCase(fields.containsKey("flag") ? fields.get("flag") : "")) {
                return StandInServer.Reply.json(new JSONObject().put("code", "0").put("msg", "flag mismatch"));
            }
            JSONArray list = new JSONArray(URLDecoder.decode(data, "UTF-8"));
            for (int i = 0; i < list.length(); i++) {
                assistantEvents.add(list.getJSONObject(i));
            }
            return StandInServer.Reply.json(new JSONObject().put("code", "1").put("msg", "ok").put("count", list.length()));
        });
    }
}
