// Stand-in for Firebase's com.google.firebase.analytics.FirebaseAnalytics.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logged events (name and a copy of the parameters) and the last consent set are kept for tests.
 */
public final class FirebaseAnalytics {
    public static final List<Map.Entry<String, Bundle>> events = new CopyOnWriteArrayList<>();
    public static final Map<ConsentType, ConsentStatus> consent = new EnumMap<>(ConsentType.class);

    private static FirebaseAnalytics sInstance;
    private final String appInstanceId;

    private FirebaseAnalytics(Context context) {
        // This is derived from the package name, so it is the same on every run and device, while
        // Firebase makes a random id per install.
        appInstanceId = UUID.nameUUIDFromBytes(("fa:" + context.getPackageName()).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics(context);
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        // Every event name is kept as given, while Firebase rejects invalid or reserved names.
        events.add(new AbstractMap.SimpleEntry<>(name, params == null ? new Bundle() : new Bundle(params)));
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        consent.putAll(consentSettings);
    }

    public Task<String> getAppInstanceId() {
        return new Task<>(appInstanceId);
    }

    public enum ConsentType {
        ANALYTICS_STORAGE, AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION
    }

    public enum ConsentStatus {
        GRANTED, DENIED
    }
}
