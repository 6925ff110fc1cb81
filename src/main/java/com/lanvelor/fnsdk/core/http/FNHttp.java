/*
 * Collects the URL, method, params and two listeners through chained setters, then exec runs the
 * request on a shared pool of three threads. On the worker, the before-request listener can change
 * the FNHttpRequest, for example by adding headers, before it is sent. The response is then handed
 * to the main thread through the activity or the main looper.
 */
package com.lanvelor.fnsdk.core.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Builder for one HTTP call run on a worker thread; the response comes back on the UI thread. */
public class FNHttp {
    /**
     * Every builder shares this pool, so at most three requests run at once and later ones wait in
     * the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private String mUrl;
    private String mMethod = "GET";
    /**
     * Keeps insertion order, so the query follows the order of the param calls; repeating a key
     * replaces its value in place.
     */
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private FNHttpBeforeRequestListener mBefore;
    private FNHttpOnResponseListener mOnResponse;

    public static FNHttp create() {
        return new FNHttp();
    }

    public FNHttp url(String url) {
        mUrl = url;
        return this;
    }

    public FNHttp method(String method) {
        mMethod = method;
        return this;
    }

    public FNHttp param(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public FNHttp beforeRequestAsync(FNHttpBeforeRequestListener listener) {
        mBefore = listener;
        return this;
    }

    public FNHttp onResponse(FNHttpOnResponseListener listener) {
        mOnResponse = listener;
        return this;
    }

    public void exec(final Activity activity) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                FNHttpRequest request = new FNHttpRequest(mUrl, mMethod, mParams);
                if (mBefore != null) {
                    mBefore.beforeRequest(request);
                }
                final FNHttpResponse response = request.execute();
                // Without a response listener the result is dropped.
                if (mOnResponse == null) {
                    return;
                }
                Runnable back = new Runnable() {
                    @Override
                    public void run() {
                        mOnResponse.onResponse(response);
                    }
                };
                if (activity != null) {
                    activity.runOnUiThread(back);
                } else {
                    new Handler(Looper.getMainLooper()).post(back);
                }
            }
        });
    }
}
