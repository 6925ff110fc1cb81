// Stand-in for AppAuth's net.openid.appauth.AuthorizationResponse.
package net.openid.appauth;

import android.content.Intent;

public class AuthorizationResponse {
    private final String code;

    private AuthorizationResponse(String code) {
        this.code = code;
    }

    public static AuthorizationResponse fromIntent(Intent data) {
        // The extra holds only the code, while AppAuth stores the whole response there as JSON.
        String code = data == null ? null : data.getStringExtra(AuthorizationService.EXTRA_RESPONSE);
        return code == null ? null : new AuthorizationResponse(code);
    }

    public TokenRequest createTokenExchangeRequest() {
        return new TokenRequest(code);
    }
}
