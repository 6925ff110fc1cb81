// Stand-in for Twitter Kit's Logger.
package com.twitter.sdk.android.core;

import android.util.Log;

public class Logger {
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
