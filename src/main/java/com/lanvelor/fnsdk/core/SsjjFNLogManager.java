/*
 * Sends game-flow events and order requests to the FN server. Each public log method builds
 * key/value params and hands them to send with a type name. send reads the site, merges FNInfo
 * values, log2 ext data and the params into one POST, and turns the JSON reply into a code, msg
 * and result params for the listener. Plain logs pass no listener, so their replies are dropped.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.http.FNHttpOnResponseListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;

import org.json.JSONObject;

import java.util.Map;

/**
 * The FN server client: game-flow logs go to "fn/log" and pay orders are created at "fn/order" on
 * the site named by the manifest meta-data com.lanvelor.fnsdk.site. Each log carries the FNInfo
 * values and the log2 ext data.
 */
public class SsjjFNLogManager {
    private static final SsjjFNLogManager sInstance = new SsjjFNLogManager();

    public static SsjjFNLogManager getInstance() {
        return sInstance;
    }

    public void logAppOpen(Activity activity) {
        // Fills FNInfo before the first post, since every log copies its values.
        FNInfo.init(activity);
        log("app_open", null);
    }

    public void logBeforeLogin() {
        log("before_login", null);
    }

    public void logLoginFinish(String uid) {
        log("login_finish", params("uid", uid));
    }

    public void logSelectServer(String level, String uid, String userName, String serverId) {
        log("select_server", params("level", level, "uid", uid, "userName", userName, "serverId", serverId));
    }

    public void logCreateRole(String roleName, String uid, String serverId) {
        log("create_role", params("roleName", roleName, "uid", uid, "serverId", serverId));
    }

    public void logRoleLevel(String level, String uid, String zoneId) {
        log("role_level", params("level", level, "uid", uid, "serverId", zoneId));
    }

    /** params: event (the tag), eventname, eventvalue. */
    public void logCustomEvent(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        // Unlike the other events, this one forwards the server's reply to the caller's listener.
        send("fn/log", "custom", params, listener);
    }

    /** params: crashType, crashTag, crashDesc, crashThreadName, stack. */
    public void reportException(SsjjFNParams params) {
        log("exception", params);
    }

    public String getAppVersion() {
        return FNInfo.getValue("appVersion");
    }

    /**
     * Only a code 0 reply that holds a non-empty orderId counts as success, and the listener then
     * gets a Bundle with that id. Any other reply gives an exception whose text includes the
     * server msg.
     */
    public void getOrderId(String uid, String serverId, String price, String callbackInfo, final SsjjFNOrderListener listener) {
        send("fn/order", "order", params("uid", uid, "serverId", serverId, "price", price, "callbackInfo", callbackInfo),
                new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams result) {
                        // result is never null here, because send always passes a fresh
                        // SsjjFNParams.
                        if (code == 0 && !TextUtils.isEmpty(result.get("orderId"))) {
                            Bundle values = new Bundle();
                            values.putString("orderId", result.get("orderId"));
                            listener.onCompleted(values);
                        } else {
                            listener.onException(new SsjjFNException("get order id failed: " + msg));
                        }
                    }
                });
    }

    private void log(String type, SsjjFNParams params) {
        send("fn/log", type, params, null);
    }

    /**
     * Posts type + params + FNInfo + log2 ext data; the listener gets the server's code and msg and
     * the "result" object as params, or code -1 when the server cannot be reached.
     */
    void send(String path, String type, SsjjFNParams params, final SsjjFNListener listener) {
        // The site is joined to path with no separator, so the meta-data value must end with "/"
        // for the path to form ".../fn/log".
        String site = FNInfo.getMetaData("com.lanvelor.fnsdk.site");
        // Logged before the site check, so events show in logcat even when nothing is sent.
        LogUtil.i("fn " + type + ": " + (params == null ? "" : params.toJson()));
        // With no site configured nothing is posted, but a listener still hears -1, so callers
        // such as getOrderId fail.
        if (TextUtils.isEmpty(site)) {
            if (listener != null) {
                listener.onCallback(-1, "no fn site", new SsjjFNParams());
            }
            return;
        }
        // Values are added in a fixed order: type, then FNInfo, then log2 ext data, then the
        // call's params.
        FNHttp http = FNHttp.create().url(site + path).method("POST").param("type", type);
        for (Map.Entry<String, String> e : FNInfo.getAll().entrySet()) {
            http.param(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : FNLog2Manager.getInstance().getExtData().entrySet()) {
            http.param(e.getKey(), e.getValue());
        }
        if (params != null) {
            for (Map.Entry<String, String> e : params.map().entrySet()) {
                http.param(e.getKey(), e.getValue());
            }
        }
        http.onResponse(new FNHttpOnResponseListener() {
            @Override
            public void onResponse(FNHttpResponse response) {
                // Fire-and-forget logs pass no listener, so the reply is ignored.
                if (listener == null) {
                    return;
                }
                SsjjFNParams result = new SsjjFNParams();
                // A transport failure reports -1 with the HTTP layer's msg.
                if (!response.isSucc()) {
                    listener.onCallback(-1, response.msg, result);
                    return;
                }
                try {
                    JSONObject o = new JSONObject(response.data);
                    JSONObject r = o.optJSONObject("result");
                    if (r != null) {
                        result.fromJson(r.toString());
                    }
                    // A reply without a code field reads as -1, so only an explicit 0 means
                    // success.
                    listener.onCallback(o.optInt("code", -1), o.optString("msg"), result);
                } catch (Exception e) {
                    listener.onCallback(-1, "bad response: " + e.getMessage(), result);
                }
            }
        }).exec(null);
    }

    /**
     * Pairs alternate key and value, and an odd trailing key is dropped: params("uid", "7", "x")
     * holds only uid=7.
     */
    private static SsjjFNParams params(String... kv) {
        SsjjFNParams p = new SsjjFNParams();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return p;
    }
}
