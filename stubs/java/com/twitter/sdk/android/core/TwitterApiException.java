// Stand-in for Twitter Kit's TwitterApiException: an API error with its code (e.g. 401 for a bad token).
package com.twitter.sdk.android.core;

public class TwitterApiException extends TwitterException {
    private final int mErrorCode;

    public TwitterApiException(int errorCode, String msg) {
        super(msg);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
