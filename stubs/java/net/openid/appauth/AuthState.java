// Stand-in for AppAuth's net.openid.appauth.AuthState.
package net.openid.appauth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in keeps no authorization state: the token request carries all it needs.
 */
public class AuthState {

    public static AuthState jsonDeserialize(String json) throws JSONException {
        new JSONObject(json);
        return new AuthState();
    }

    /**
     * Both update methods record nothing, unlike AppAuth, which keeps the latest response and
     * error.
     */
    public void update(AuthorizationResponse response, AuthorizationException ex) {
    }

    public void update(TokenResponse response, AuthorizationException ex) {
    }
}
