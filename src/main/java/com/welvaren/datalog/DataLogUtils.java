/*
 * Reads device identity and the online-log send condition from the "ssjj_info" preferences, the
 * same file Welvaren uses for "onlineData" and "roleLevel". The device id is created once and
 * cached there. The device key is derived from the device id and the package name.
 */
package com.welvaren.datalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.welvaren.utils.Ut;

import java.util.UUID;

/**
 * 数据日志的设备标识与在线日志发送条件
 */
public class DataLogUtils {
    private static final String PREFS = "ssjj_info";

    /** 设备id：首次取 ANDROID_ID（取不到则随机 UUID）并保存，之后不变 */
    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("deviceId", "");
        if (id.length() == 0) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null or empty ANDROID_ID, or one equal to the listed constant, is replaced by a
            // random UUID with its dashes removed, which is 32 hex characters.
            if (id == null || id.length() == 0 || "9774d56d682e549c".equals(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the id, so the next call returns the same value.
            prefs.edit().putString("deviceId", id).apply();
        }
        return id;
    }

    /** 设备key：设备id与包名的 md5 */
    public static String getDeviceKey(Context context) {
        return Ut.md5(getDeviceId(context) + context.getPackageName());
    }

    /** 有累计的在线数据且网络可用时才发送 */
    public static boolean canSendOnlineLog(Context context) {
        if (context == null) {
            return false;
        }
        String onlineData = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("onlineData", "");
        if (onlineData.length() == 0) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network gives false, as does a network that
        // is not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
