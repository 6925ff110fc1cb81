package com.lanvelor.fnsdk.core.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    /** Runs on the activity's UI thread, or posts to the main looper when there is no activity. */
    public static void runOnUiThread(Activity activity, Runnable runnable) {
        if (activity != null) {
            // runOnUiThread runs at once when already on the UI thread; the Handler path always
            // posts.
            activity.runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
