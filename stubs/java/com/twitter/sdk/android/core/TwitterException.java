// Stand-in for Twitter Kit's TwitterException.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String msg) {
        super(msg);
    }
}
