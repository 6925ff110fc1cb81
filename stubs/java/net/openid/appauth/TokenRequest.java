// Stand-in for AppAuth's net.openid.appauth.TokenRequest (code exchange).
package net.openid.appauth;

public class TokenRequest {
    final String code;

    TokenRequest(String code) {
        this.code = code;
    }
}
