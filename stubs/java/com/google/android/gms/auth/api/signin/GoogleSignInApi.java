// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

/**
 * The sign-in intent carries the account that signs in; the sign-in screen hands it back as the
 * result data, and the id token issued for it is "google:&lt;account id&gt;". A result without
 * data, or an intent made while {@link #cancelSignIn} is set, is a cancelled sign-in.
 */
public class GoogleSignInApi {
    public static volatile boolean cancelSignIn;
    public static volatile String accountId = "1001";

    private static final String EXTRA_ACCOUNT = "com.google.android.gms.auth.account_id";

    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        if (!cancelSignIn) {
            intent.putExtra(EXTRA_ACCOUNT, accountId);
        }
        return intent;
    }

    /**
     * Empty and returns nothing here; the SDK's signOut returns a PendingResult.
     */
    public void signOut(GoogleApiClient client) {
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (id == null) {
            return new GoogleSignInResult(null, new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        return new GoogleSignInResult(new GoogleSignInAccount("google:" + id), new Status(0, null));
    }
}
