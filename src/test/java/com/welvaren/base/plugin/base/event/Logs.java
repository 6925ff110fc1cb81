package com.welvaren.base.plugin.base.event;

import android.os.Looper;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tiktok.TikTokBusinessSdk;
import com.welvaren.stub.server.StandInServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

/** What the logs and events of the game reached: the server stand-in's requests, the AppsFlyer events. */
public final class Logs {
    private Logs() {
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean until(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs the main looper's posted tasks, and the sleep gives other threads time between
            // checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Evaluated once more, so the result reflects the state at the end even when time ran out.
        return condition.getAsBoolean();
    }

    /**
     * One mark shared by every caller; only reset moves it.
     */
    private static int sFrom;

    /** From now on only new requests count, and the stand-ins' event lists start empty. */
    public static void reset(StandInServer server) {
        // Requests received before this point are ignored by at.
        sFrom = server.received.size();
        AppsFlyerLib.events.clear();
        FirebaseAnalytics.events.clear();
        AppEventsLogger.events.clear();
        TikTokBusinessSdk.events.clear();
    }

    /** The requests since reset at the path whose param key has the value. */
    public static List<StandInServer.Req> at(StandInServer server, String path, String key, String value) {
        // Works on a copy, so requests arriving during the search do not change it. Math.min turns
        // a list shorter than the mark into an empty result instead of an exception.
        List<StandInServer.Req> all = new ArrayList<>(server.received);
        return all.subList(Math.min(sFrom, all.size()), all.size()).stream()
                .filter(r -> r.path.endsWith(path) && value.equals(r.get(key))).collect(Collectors.toList());
    }

    /** The FN logs of the type (the "type" param of /fn/log). */
    public static List<StandInServer.Req> fn(StandInServer server, String type) {
        return at(server, "/fn/log", "type", type);
    }

    /** The AppsFlyer events with the name, their values. */
    public static List<Map<String, Object>> af(String name) {
        List<Map<String, Object>> out = new ArrayList<>();
        // Kept in logging order, so get(0) is the earliest.
        for (Map.Entry<String, Map<String, Object>> e : AppsFlyerLib.events) {
            if (e.getKey().equals(name)) {
                out.add(e.getValue());
            }
        }
        return out;
    }

    /** The Firebase events with the name, their parameters. */
    public static List<Bundle> fa(String name) {
        List<Bundle> out = new ArrayList<>();
        for (Map.Entry<String, Bundle> e : FirebaseAnalytics.events) {
            if (e.getKey().equals(name)) {
                out.add(e.getValue());
            }
        }
        return out;
    }
}
