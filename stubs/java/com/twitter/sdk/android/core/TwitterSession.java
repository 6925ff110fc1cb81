// Stand-in for Twitter Kit's TwitterSession: the signed-in user and its access token.
package com.twitter.sdk.android.core;

public class TwitterSession {
    public final String token;
    public final String userName;

    public TwitterSession(String token, String userName) {
        this.token = token;
        this.userName = userName;
    }
}
