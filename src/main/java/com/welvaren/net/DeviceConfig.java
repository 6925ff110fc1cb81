package com.welvaren.net;

import android.content.Context;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.utils.Ut;

/** Device identity as the SDK knows it: the device id chosen by AppInfo and the advertising id. */
public class DeviceConfig {
    /**
     * Static, and empty until something outside this class sets it.
     */
    public static String advertisingId = "";

    public String deviceId;

    /**
     * Builds a new object on each call, and context is not used. An empty AppInfo did falls back
     * to AppInfo.sDid.
     */
    public static DeviceConfig getInstance(Context context) {
        DeviceConfig config = new DeviceConfig();
        String did = AppInfo.getInstance().getDid();
        config.deviceId = Ut.isStringEmpty(did) ? AppInfo.sDid : did;
        return config;
    }
}
