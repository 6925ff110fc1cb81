package com.welvaren.utils.net.engine.core;

import android.content.Context;

import com.welvaren.utils.net.engine.base.Request;
import com.welvaren.utils.net.engine.base.RequestCallback;

import java.util.concurrent.Executor;

public interface HttpEngine {

    /**
     * Makes the per-request Config. DefaultHttpEngine ignores the context.
     */
    interface ConfigFactory {
        Request.Config create(Context context);
    }

    /** Sends a request on the calling thread and hands its response to the callback. */
    interface HttpClient {
        /**
         * The callback may be null; DefaultHttpEngine then drops the response.
         */
        void execute(Request request, RequestCallback callback);
    }

    ConfigFactory getConfigFactory();

    HttpClient getHttpClient();

    Executor getExecutor();
}
