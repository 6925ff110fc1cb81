// Stand-in for the Naver game SDK's com.naver.glink.android.sdk.Glink (lounge banner).
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * A banner can be shown once the SDK is initialized with a client id; shown banners are counted.
 */
public class Glink {
    public static volatile int bannersShown;

    private static volatile boolean initialized;

    public static void init(Context context, String loungeId, String clientId, String clientSecret) {
        initialized = clientId != null && !clientId.isEmpty();
    }

    public static synchronized void startBanner(Activity activity) {
        if (initialized && activity != null) {
            bannersShown++;
        }
    }
}
