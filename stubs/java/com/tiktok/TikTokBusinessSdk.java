// Stand-in for the TikTok Business SDK's com.tiktok.TikTokBusinessSdk.
package com.tiktok;

import android.content.Context;

import org.json.JSONObject;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracked events (name and properties) and the identified user are kept for tests; nothing is
 * tracked before the SDK is initialized with a TikTok app id.
 */
public class TikTokBusinessSdk {
    public static final List<Map.Entry<String, JSONObject>> events = new CopyOnWriteArrayList<>();
    public static volatile String externalId;

    private static volatile boolean initialized;

    public static void initializeSdk(TTConfig config) {
        initialized = config.ttAppId != null && !config.ttAppId.isEmpty();
    }

    public static void trackEvent(String event, JSONObject properties) {
        if (initialized) {
            events.add(new AbstractMap.SimpleEntry<>(event, properties == null ? new JSONObject() : properties));
        }
    }

    public static void identify(String externalId, String externalUserName, String phoneNumber, String email) {
        if (initialized) {
            TikTokBusinessSdk.externalId = externalId;
        }
    }

    public static class TTConfig {
        private String ttAppId;

        public TTConfig(Context context) {
        }

        public TTConfig setAppId(String appId) {
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }
    }
}
