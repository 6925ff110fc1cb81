// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInStatusCodes {
    public static final int SIGN_IN_CANCELLED = 12501;
}
