// Stand-in for Twitter Kit's Twitter (the project's modified kit: initialize(Context, String) and isInit()).
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    private static final Logger sLogger = new Logger();
    private static String sClientId;

    public static void initialize(Context context, String clientId) {
        sClientId = clientId;
    }

    public static boolean isInit() {
        return sClientId != null;
    }

    public static Logger getLogger() {
        return sLogger;
    }
}
