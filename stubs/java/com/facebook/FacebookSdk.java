// Stand-in for the Facebook SDK's com.facebook.FacebookSdk.
package com.facebook;

/**
 * The real SDK initializes itself at app start from the manifest; the stand-in is always ready.
 */
public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return true;
    }
}
