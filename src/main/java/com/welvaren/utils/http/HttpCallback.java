package com.welvaren.utils.http;

import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.message.HttpResponse;

/** Result of an asynchronous request, delivered on the main thread. */
public abstract class HttpCallback {
    public abstract void onSuccess(HttpResponse response);

    /**
     * Gets both non-2xx answers (with the status) and exceptions (code -1).
     */
    public abstract void onFailure(HttpError error);

    /** The request was cancelled through HttpHelper.cancel before it finished. */
    public void onCancelled() {
    }
}
