// Stand-in for AppAuth's net.openid.appauth.AuthorizationRequest.
package net.openid.appauth;

import android.net.Uri;

public class AuthorizationRequest {

    public static final class Builder {
        /**
         * All arguments are ignored, while AppAuth's builder rejects nulls.
         */
        public Builder(AuthorizationServiceConfiguration configuration, String clientId, String responseType, Uri redirectUri) {
        }

        public Builder setScopes(String... scopes) {
            return this;
        }

        public AuthorizationRequest build() {
            return new AuthorizationRequest();
        }
    }
}
