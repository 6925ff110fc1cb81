// Stand-in for Firebase's com.google.firebase.remoteconfig.FirebaseRemoteConfig.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@link #values} stands for the parameters set in the Firebase console; a test fills it.
 */
public class FirebaseRemoteConfig {
    public static final Map<String, String> values = new ConcurrentHashMap<>();

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The settings are ignored, so each fetch sees the latest values, while Firebase limits
     * fetches to the minimum fetch interval set here.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return new Task<>(null);
    }

    /** Activates the fetched values; the result tells whether they differ from the active ones. */
    public synchronized Task<Boolean> fetchAndActivate() {
        boolean updated = !active.equals(values);
        active.clear();
        active.putAll(values);
        return new Task<>(updated);
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (final Map.Entry<String, String> e : active.entrySet()) {
            all.put(e.getKey(), new FirebaseRemoteConfigValue() {
                @Override
                public boolean asBoolean() {
                    String v = e.getValue().trim().toLowerCase();
                    if (v.matches("1|true|t|yes|y|on")) {
                        return true;
                    }
                    if (v.matches("0|false|f|no|n|off|")) {
                        return false;
                    }
                    throw new IllegalArgumentException("not a boolean: " + e.getValue());
                }
            });
        }
        return all;
    }
}
