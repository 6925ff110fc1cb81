/*
 * debug writes only while Ut.isOpenLog() is true, and log always writes at info level;
 * String.valueOf prints a null message as "null".
 */
package com.welvaren.plugin.assistant.sdk.net;

import android.util.Log;

import com.welvaren.utils.Ut;

/**
 * 助手日志：debug 仅在开启日志时输出
 */
public class SdkLogger {

    public static void debug(String tag, String msg) {
        if (Ut.isOpenLog()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
