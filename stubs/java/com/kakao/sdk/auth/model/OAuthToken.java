// Stand-in for Kakao SDK v2's OAuthToken.
package com.kakao.sdk.auth.model;

public class OAuthToken {
    public final String accessToken;

    /**
     * Only the access token; Kakao's token also carries a refresh token and expiry times.
     */
    public OAuthToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
