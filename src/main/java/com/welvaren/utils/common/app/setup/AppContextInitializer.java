package com.welvaren.utils.common.app.setup;

import android.content.Context;

import com.welvaren.utils.http.utils.HttpLog;

/** Sets up the utils that need the application context at start. */
public class AppContextInitializer {
    public static void init(Context context) {
        HttpLog.init(context.getApplicationContext());
    }
}
