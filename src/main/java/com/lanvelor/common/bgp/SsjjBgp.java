package com.lanvelor.common.bgp;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Host fail-over ("BGP"): for each configured main host it asks the entry's routers, in the
 * background, which reserve host to use and keeps the answer for the time the router gives.
 * getCurHost answers with that host while it is valid, otherwise null (the main host stays).
 */
public class SsjjBgp {
    public static final String VERSION = "3.0.0";
    private static final String TAG = "SsjjBgp";
    /**
     * One instance per name, shared by every caller of create with that name.
     */
    private static final Map<String, SsjjBgp> sInstances = new HashMap<>();

    private String signKey;
    private Map<String, String> routeCommonParams;
    private final Map<String, HostEntry> entries = new HashMap<>();
    private final Map<String, String> curHosts = new HashMap<>();
    private final Map<String, Long> expiries = new HashMap<>();

    private SsjjBgp() {
    }

    /**
     * Synchronized so two threads asking for a new name get the same instance.
     */
    public static synchronized SsjjBgp create(String name) {
        SsjjBgp bgp = sInstances.get(name);
        if (bgp == null) {
            bgp = new SsjjBgp();
            sInstances.put(name, bgp);
        }
        return bgp;
    }

    /** routeCommonParams: extra parameters sent with every router request (may be null). */
    public void init(Context context, String signKey, Map<String, String> routeCommonParams) {
        this.signKey = signKey;
        this.routeCommonParams = routeCommonParams;
    }

    public String getSignKey() {
        return signKey;
    }

    /** Registers the entry and fetches its reserve host in the background. */
    public void config(HostEntry entry) {
        if (entry == null || entry.getMainHost() == null) {
            return;
        }
        // Params are copied at config time, so init must run before config for them to be sent.
        entry.routeCommonParams = routeCommonParams;
        synchronized (this) {
            // A later entry with the same main host replaces this one.
            entries.put(entry.getMainHost(), entry);
        }
        refresh(entry);
    }

    /**
     * Returns the reserve host only while it is unexpired. Otherwise it clears the host, starts a
     * new router request and returns null, so every call before an answer arrives starts another
     * request thread.
     */
    public String getCurHost(String mainHost) {
        HostEntry entry;
        synchronized (this) {
            Long expiry = expiries.get(mainHost);
            if (expiry != null && expiry > System.currentTimeMillis()) {
                return curHosts.get(mainHost);
            }
            curHosts.remove(mainHost);
            expiries.remove(mainHost);
            entry = entries.get(mainHost);
        }
        // The refresh starts outside the lock so starting the thread never holds it.
        if (entry != null) {
            refresh(entry);
        }
        return null;
    }

    private void refresh(final HostEntry entry) {
        if (entry.getRouterRequest() == null || entry.getRouterUrls().isEmpty()) {
            return;
        }
        // Each refresh runs on its own thread; answers are written under the instance lock.
        new Thread("ssjj_bgp_route") {
            @Override
            public void run() {
                try {
                    String body = entry.getRouterRequest().requestRouterListSync(SsjjBgp.this, entry);
                    LinkedList<ReserveHost> hosts = body == null ? null : entry.getRouterRequest().parseReserveHost(body);
                    // An unusable answer changes nothing, so an earlier stored host stays until it
                    // expires.
                    if (hosts == null || hosts.isEmpty() || hosts.getFirst().getHost().isEmpty()) {
                        return;
                    }
                    ReserveHost host = hosts.getFirst();
                    synchronized (SsjjBgp.this) {
                        curHosts.put(entry.getMainHost(), host.getHost());
                        // Example: time 600 stores now + 600000 ms.
                        expiries.put(entry.getMainHost(), System.currentTimeMillis() + host.getTime() * 1000);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "route request failed: " + e);
                }
            }
        }.start();
    }
}
