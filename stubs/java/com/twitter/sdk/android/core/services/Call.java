// Stand-in for the retrofit2.Call that Twitter Kit's services return: the answer is known when it is made.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

public class Call<T> {
    private final T mData;
    private final TwitterException mError;

    Call(T data, TwitterException error) {
        mData = data;
        mError = error;
    }

    /**
     * Calls back at once on this thread; retrofit calls back later, after the request.
     */
    public void enqueue(Callback<T> callback) {
        if (mError != null) {
            callback.failure(mError);
        } else {
            callback.success(new Result<>(mData));
        }
    }
}
