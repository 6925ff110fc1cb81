package com.welvaren.utils.common.play;

import android.content.Context;

import com.welvaren.utils.Ut;

/** Brings up Play services' optional parts (Firebase) when the game ships them. */
public class PlayServicesInitializer {
    public static void init(Context context) {
        // Called by name, so this class needs no compile-time Firebase dependency. The result is
        // only logged.
        Object app = Ut.invokeStaticMethod("com.google.firebase.FirebaseApp", "initializeApp", new Object[]{context});
        Ut.logCommonI("PlayServicesInitializer", "firebase app: " + app);
    }
}
