/*
 * Upload outcome: onSuccess or onFailed, each carrying a result string.
 */
package com.twitter.sdk.android.tweetcomposer;

public interface IShareCallback {
    void onSuccess(String result);

    void onFailed(String result);
}
