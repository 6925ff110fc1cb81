/*
 * Wraps HttpHelper for the payment flows through a lazily created singleton. Each send records the
 * helper and a fresh tag for the latest request. Every completion path clears both before passing
 * the result to the caller's callback, so cancel only acts while a request is outstanding.
 */
package com.welvaren.base.plugin.base.pay.third.core.request;

import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.http.core.error.HttpError;

public class RequestManager {

    private HttpHelper httpHelper;

    // Tag of the running request, used to cancel it
    private String requestTag;

    private static volatile RequestManager instance;

    /**
     * Double-checked locking: because the field is volatile, threads that skip the synchronized
     * block still see a fully built instance.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public void send(HttpRequest request, HttpCallback callback) {
        httpHelper = HttpHelper.getInstance();
        // The millisecond count plus a random value below 100 is a double, so it prints in
        // E-notation such as 1.2345678901234E12. A second send overwrites this tag, so cancel can
        // reach only the newest request.
        requestTag = (System.currentTimeMillis() + Math.random() * 100) + "";

        // The tag is set on the object that copy returns, and that object is what gets sent.
        HttpRequest copyRequest = request.copy(request);
        copyRequest.setTag(requestTag);
        httpHelper.send(copyRequest, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Clearing both fields turns a later cancel() into a no-op once this request has
                // finished; the cancelled and failure paths below do the same.
                httpHelper = null;
                requestTag = null;

                // A null callback is allowed, and the response is then simply dropped.
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                httpHelper = null;
                requestTag = null;

                if (callback != null) {
                    callback.onFailure(error);
                }
            }

            @Override
            public void onCancelled() {
                httpHelper = null;
                requestTag = null;

                if (callback != null) {
                    callback.onCancelled();
                }
            }
        });
    }

    public void cancel() {
        if (httpHelper != null) {
            // Cancels by the tag of the latest send only; earlier requests, whose tags were
            // overwritten, cannot be reached.
            httpHelper.cancel(requestTag, null);
        }
    }
}
