// Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    /** The status every check answers; a test sets another code to take the no-Play-services path. */
    public static volatile int status = ConnectionResult.SUCCESS;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * The context is ignored, so every call answers the shared status; Play services checks what
     * is installed on the device.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }
}
