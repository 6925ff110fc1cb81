// Stand-in for AppAuth's net.openid.appauth.AuthorizationService (browser sign-in with Google).
package net.openid.appauth;

import android.content.Context;
import android.content.Intent;

/**
 * The authorization intent carries the outcome the browser page would give: a code for
 * {@link #accountId}, or a cancelled flow while {@link #cancelAuthorization} is set. The screen
 * hands the intent back as result data. Exchanging the code gives the id token
 * "google:&lt;account id&gt;".
 */
public class AuthorizationService {
    public static volatile boolean cancelAuthorization;
    public static volatile String accountId = "1001";

    static final String EXTRA_RESPONSE = "net.openid.appauth.AuthorizationResponse";
    static final String EXTRA_EXCEPTION = "net.openid.appauth.AuthorizationException";

    public AuthorizationService(Context context) {
    }

    public Intent getAuthorizationRequestIntent(AuthorizationRequest request) {
        Intent intent = new Intent("net.openid.appauth.AUTHORIZE");
        if (cancelAuthorization) {
            intent.putExtra(EXTRA_EXCEPTION, AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.error);
        } else {
            intent.putExtra(EXTRA_RESPONSE, accountId);
        }
        return intent;
    }

    public void performTokenRequest(TokenRequest request, TokenResponseCallback callback) {
        // Answers at once with no request made; AppAuth's performs an asynchronous network
        // exchange.
        callback.onTokenRequestCompleted(new TokenResponse("google:" + request.code), null);
    }

    public interface TokenResponseCallback {
        void onTokenRequestCompleted(TokenResponse response, AuthorizationException ex);
    }
}
