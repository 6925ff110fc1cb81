// Stand-in for AppAuth's net.openid.appauth.AuthorizationException.
package net.openid.appauth;

import android.content.Intent;

public class AuthorizationException extends Exception {
    public final String error;

    private AuthorizationException(String error) {
        super("authorization failed: " + error);
        this.error = error;
    }

    /**
     * A null intent gives null here, unlike AppAuth, which throws.
     */
    public static AuthorizationException fromIntent(Intent data) {
        String error = data == null ? null : data.getStringExtra(AuthorizationService.EXTRA_EXCEPTION);
        return error == null ? null : new AuthorizationException(error);
    }
}
