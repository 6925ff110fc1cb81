/*
 * Collects device, app and channel values into one shared string map that logs and callers read by
 * key. init stores the application context and fills the map, and refreshInfoData can run again to
 * rewrite the values. getValue turns missing keys into empty text. Values that need a context stay
 * unset until init receives one.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Info values shared by the FN logs and read by the welvaren layer through getValue: fngid, fnpid,
 * fnptag, fnchannel and sychannel (manifest meta-data com.lanvelor.fnsdk.FNCHANNEL /
 * com.lanvelor.fnsdk.SYCHANNEL), did/deviceId, rid (one per process), appVersion, networkName,
 * operatorName, osVersion, model.
 */
public class FNInfo {
    private static final Map<String, String> sInfo = new ConcurrentHashMap<>();
    /**
     * Made once when the class loads, so every refresh writes the same rid for the life of the
     * process.
     */
    private static final String sRid = UUID.randomUUID().toString();
    private static Context sContext;

    public static void init(Context context) {
        if (context != null) {
            // The application context is kept so that the static field does not hold on to an
            // activity.
            sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }
        refreshInfoData();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void refreshInfoData() {
        put("fngid", FNConfig.fn_gameId);
        put("fnpid", FNConfig.fn_platformId);
        put("fnptag", FNConfig.fn_platformTag);
        put("rid", sRid);
        put("osVersion", Build.VERSION.RELEASE);
        put("model", Build.MODEL);
        // Without a context only the six values above are written; the rest stay as they were.
        if (sContext == null) {
            return;
        }
        put("fnchannel", getMetaData("com.lanvelor.fnsdk.FNCHANNEL"));
        put("sychannel", getMetaData("com.lanvelor.fnsdk.SYCHANNEL"));
        String did = ChannelEnv.hwDeviceId;
        // A device id already known in ChannelEnv.hwDeviceId wins over the Android ID.
        if (TextUtils.isEmpty(did)) {
            did = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        put("did", did);
        put("deviceId", did);
        try {
            put("appVersion", sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName);
        } catch (Exception e) {
            put("appVersion", "");
        }
        put("networkName", getNetworkName());
        try {
            TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
            put("operatorName", tm == null ? "" : tm.getNetworkOperatorName());
        } catch (Exception e) {
            put("operatorName", "");
        }
    }

    public static String getValue(String key) {
        // Missing keys read as "", so callers never get null from here.
        String v = sInfo.get(key);
        return v == null ? "" : v;
    }

    public static Map<String, String> getAll() {
        // The live map is returned, so later refreshes show up in it, and writes to it change what
        // every reader sees.
        return sInfo;
    }

    public static String getSYChannel() {
        return getValue("sychannel");
    }

    /**
     * Reads a manifest application meta-data value as text. Any failure, including a call before
     * init has set a context, yields "".
     */
    public static String getMetaData(String key) {
        try {
            ApplicationInfo ai = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            Object v = meta == null ? null : meta.get(key);
            return v == null ? "" : String.valueOf(v);
        } catch (Exception e) {
            return "";
        }
    }

    private static String getNetworkName() {
        try {
            ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Wi-Fi reads "wifi"; other types use the lowercased type name, so "MOBILE" becomes
            // "mobile".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getTypeName().toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    private static void put(String key, String value) {
        // The concurrent map cannot hold null, so null values are stored as "".
        sInfo.put(key, value == null ? "" : value);
    }
}
