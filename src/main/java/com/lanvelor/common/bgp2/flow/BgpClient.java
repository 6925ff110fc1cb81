/*
 * Keeps, for each main host, the host a router named and when that answer expires, and runs
 * caller-supplied requests with one callback format. setHostHostInfo starts one background POST
 * per call and writes sHosts and sExpiries under the sHosts lock. getValidCacheHost reads both
 * maps under the same lock and never starts a fetch, so a host is known only after a route thread
 * has finished. logError serves both the route threads and request: it writes to the Android log
 * and, when enabled and a URL is set, posts the message with the same post helper.
 */
package com.lanvelor.common.bgp2.flow;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Host fail-over, second version: each registered main host asks its router (POST host=...) for
 * {"code":0,"result":[{"host":..,"time":seconds}]} in the background; getValidCacheHost answers
 * with that host while it is valid.
 */
public class BgpClient {
    private static final String TAG = "BgpClient";
    /**
     * On by default, but nothing is posted until setBgpLogUrl gives a URL.
     */
    private static boolean sNeedLogErrMsg = true;
    private static String sLogUrl;
    /**
     * sHosts is also the lock for both maps, which always change together.
     */
    private static final Map<String, String> sHosts = new HashMap<>();
    private static final Map<String, Long> sExpiries = new HashMap<>();

    public static void setNeedLogErrMsg(boolean need) {
        sNeedLogErrMsg = need;
    }

    public static void init(Context context) {
        synchronized (sHosts) {
            // A route thread started before init that finishes after it still stores its host.
            sHosts.clear();
            sExpiries.clear();
        }
    }

    /** Where route failures are reported (when error logging is on). */
    public static void setBgpLogUrl(String url) {
        sLogUrl = url;
    }

    public static void setHostHostInfo(final HostInfo info) {
        // Incomplete info returns without any log line or request.
        if (info == null || info.mainHost == null || info.routerUrl == null) {
            return;
        }
        // A new thread for each call; two calls for the same main host both write, and the one
        // that finishes last wins.
        new Thread("bgp2_route") {
            @Override
            public void run() {
                try {
                    // Body is host= plus the form-encoded main host, so a space in it is sent as
                    // +.
                    JSONObject o = new JSONObject(post(info.routerUrl, "host=" + URLEncoder.encode(info.mainHost, "UTF-8")));
                    JSONArray result = o.optJSONArray("result");
                    // A missing code reads as -1, so anything but an explicit 0 with a non-empty
                    // result leaves the earlier cached host untouched.
                    if (o.optInt("code", -1) != 0 || result == null || result.length() == 0) {
                        return;
                    }
                    // Only the first result is used; any others are ignored.
                    JSONObject first = result.getJSONObject(0);
                    String host = first.optString("host", "");
                    if (host.length() == 0) {
                        return;
                    }
                    long time = first.optLong("time", 0);
                    synchronized (sHosts) {
                        sHosts.put(info.mainHost, host);
                        // A missing, zero or negative time falls back to 86400 s; time 600 gives
                        // an expiry 600000 ms from now.
                        sExpiries.put(info.mainHost, System.currentTimeMillis() + (time > 0 ? time : 86400) * 1000);
                    }
                } catch (Exception e) {
                    // Network, HTTP-status and JSON errors all end here, and any host cached
                    // earlier is kept.
                    logError("route " + info.mainHost + " failed: " + e);
                }
            }
        }.start();
    }

    public static String getValidCacheHost(String mainHost) {
        synchronized (sHosts) {
            Long expiry = sExpiries.get(mainHost);
            // Expired entries are not removed; they answer null until a later route result
            // replaces them.
            return expiry != null && expiry > System.currentTimeMillis() ? sHosts.get(mainHost) : null;
        }
    }

    /** Runs the request (on its own thread unless the param says otherwise) and reports it. */
    public static void request(final BgpParam param, final BgpBack back, final IBgpRequest request) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                BgpResponse response = null;
                String error = null;
                try {
                    response = request.request();
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text null, so error
                    // is never null after a throw.
                    error = String.valueOf(e.getMessage());
                    logError(error);
                }
                if (back != null) {
                    // Code 0 with msg ok when request returned a response, code 1 otherwise; a
                    // null return without an exception gives msg no response, and the callback
                    // then gets a new empty BgpResponse.
                    back.onBack(response != null ? 0 : 1, response != null ? "ok" : (error != null ? error : "no response"),
                            response != null ? response : new BgpResponse());
                }
            }
        };
        // A null param means asynchronous; either way the callback runs on the thread that ran the
        // request.
        if (param != null && !param.async) {
            run.run();
        } else {
            new Thread(run, "bgp2_request").start();
        }
    }

    private static void logError(String msg) {
        Log.e(TAG, msg);
        // Read once so the null check and the post use the same URL even if setBgpLogUrl runs
        // meanwhile.
        final String url = sLogUrl;
        if (!sNeedLogErrMsg || url == null) {
            return;
        }
        try {
            // Body is code=bgp&msg= plus the encoded message; it runs on the calling thread, and
            // its own failure is only written to the Android log, never posted.
            post(url, "code=bgp&msg=" + URLEncoder.encode(msg, "UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "log failed: " + e);
        }
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Each of connect and read waits up to 10 s before throwing.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.close();
            // HttpURLConnection throws here for an HTTP error status, so callers get an exception
            // instead of an error body.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads until end of stream and decodes the whole body as UTF-8 at the end.
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            in.close();
            return bos.toString("UTF-8");
        } finally {
            // Runs after success and failure alike, so the connection is released either way.
            conn.disconnect();
        }
    }
}
