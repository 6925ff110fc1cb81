/*
 * Holds a process-wide map of extra log fields. It turns game, custom and ad events into
 * SsjjFNParams for SsjjFNLogManager.logCustomEvent, and tags each one with an event key.
 */
package com.lanvelor.fnsdk.core.log2;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Second-generation event log: keeps the ext data (did, rawlog1-3, sdkver) sent with every FN log,
 * and sends game, custom and ad events through SsjjFNLogManager.
 */
public class FNLog2Manager {
    private static final FNLog2Manager sInstance = new FNLog2Manager();
    /**
     * ConcurrentHashMap rejects null values, so putExtData stores a null value as an empty string;
     * a null key still throws.
     */
    private final Map<String, String> mExtData = new ConcurrentHashMap<>();

    public static FNLog2Manager getInstance() {
        return sInstance;
    }

    public void putExtData(String key, String value) {
        mExtData.put(key, value == null ? "" : value);
    }

    public Map<String, String> getExtData() {
        // Returns the live map, not a copy.
        return mExtData;
    }

    public void logGameEvent(String event, String eventValue) {
        SsjjFNParams p = new SsjjFNParams();
        p.put("eventname", event);
        p.put("eventvalue", eventValue);
        // Example: logGameEvent("lv", "5") sends eventname=lv, eventvalue=5 and event=game_event.
        SsjjFNLogManager.getInstance().logCustomEvent(null, withTag("game_event", p), null);
    }

    public void logCustomEvent(String tag, SsjjFNParams params) {
        SsjjFNLogManager.getInstance().logCustomEvent(null, withTag(tag, params), null);
    }

    public void logCustomEventAdv(String tag, SsjjFNParams params) {
        SsjjFNParams p = withTag(tag, params);
        p.put("adv", "1");
        SsjjFNLogManager.getInstance().logCustomEvent(null, p, null);
    }

    private static SsjjFNParams withTag(String tag, SsjjFNParams params) {
        SsjjFNParams p = new SsjjFNParams();
        if (params != null) {
            p.map().putAll(params.map());
        }
        // Put after the copy, so the tag wins over any event key already in params.
        p.put("event", tag);
        return p;
    }
}
