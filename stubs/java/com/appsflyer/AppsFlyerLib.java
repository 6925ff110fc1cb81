// Stand-in for the AppsFlyer SDK's com.appsflyer.AppsFlyerLib.
package com.appsflyer;

import android.content.Context;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logged events (name and a copy of the values) and the customer user id are kept for tests.
 */
public class AppsFlyerLib {
    public static final List<Map.Entry<String, Map<String, Object>>> events = new CopyOnWriteArrayList<>();
    public static volatile String customerUserId;

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private volatile String devKey;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        if (devKey == null || devKey.isEmpty()) {
            if (listener != null) {
                listener.onError(41, "No dev key");
            }
            return;
        }
        this.devKey = devKey;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /** Events are kept only once the SDK was started with a dev key. */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (devKey != null) {
            events.add(new AbstractMap.SimpleEntry<>(eventName, eventValues == null ? new HashMap<String, Object>() : new HashMap<>(eventValues)));
        }
    }

    public String getAppsFlyerUID(Context context) {
        // Derived from the package name, so it stays the same across installs; the SDK's id
        // differs per install.
        return UUID.nameUUIDFromBytes(("af:" + context.getPackageName()).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }
}
