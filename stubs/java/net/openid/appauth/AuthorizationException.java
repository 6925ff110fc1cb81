// Stand-in for AppAuth's net.openid.appauth.AuthorizationException.
package net.openid.appauth;

import android.content.Intent;

public class AuthorizationException extends Exception {
    public static final class GeneralErrors {
        public static final AuthorizationException USER_CANCELED_AUTH_FLOW = new AuthorizationException("user_canceled");
    }

    public final String error;

    private AuthorizationException(String error) {
        super("authorization failed: " + error);
        this.error = error;
    }

    public static AuthorizationException fromIntent(Intent data) {
        // Reads the extra as a bare error name, where AppAuth stores the exception there as JSON
        // and parses it.
        String error = data == null ? null : data.getStringExtra(AuthorizationService.EXTRA_EXCEPTION);
        return error == null ? null : new AuthorizationException(error);
    }

    /** Errors are equal when they name the same error, as the flow's cancel constant is compared. */
    @Override
    public boolean equals(Object o) {
        // This compares only the error string, while AppAuth's equals compares type and code.
        return o instanceof AuthorizationException && error.equals(((AuthorizationException) o).error);
    }

    @Override
    public int hashCode() {
        return error.hashCode();
    }
}
