// Stand-in for AppAuth's net.openid.appauth.TokenResponse.
package net.openid.appauth;

public class TokenResponse {
    public final String idToken;

    /**
     * The id token is set directly, where AppAuth uses TokenResponse.Builder.
     */
    TokenResponse(String idToken) {
        this.idToken = idToken;
    }
}
