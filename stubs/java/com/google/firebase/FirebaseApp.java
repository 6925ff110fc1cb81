// Stand-in for Firebase's com.google.firebase.FirebaseApp.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        // This gives a new app on every call, while Firebase throws when the default app already
        // exists.
        return new FirebaseApp();
    }
}
