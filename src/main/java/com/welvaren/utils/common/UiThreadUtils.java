package com.welvaren.utils.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UiThreadUtils {
    /** Runs r now when on the main thread, else posts it there. */
    public static void runOnUiThread(Context context, Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
