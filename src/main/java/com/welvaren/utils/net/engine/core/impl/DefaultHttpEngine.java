/*
 * Supplies the three parts HttpEngine asks for: a config factory giving every request a 15-second
 * timeout, a single daemon-thread executor, and a client that turns an engine Request into an
 * HttpRequest and sends it through HttpHelper. The client blocks the thread that calls it, while
 * the executor runs its tasks one at a time in submission order.
 */
package com.welvaren.utils.net.engine.core.impl;

import android.content.Context;

import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.net.engine.base.Request;
import com.welvaren.utils.net.engine.base.RequestCallback;
import com.welvaren.utils.net.engine.base.Response;
import com.welvaren.utils.net.engine.core.HttpEngine;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Engine over HttpHelper's connection code, with its own single background thread. */
public class DefaultHttpEngine implements HttpEngine {
    private static final int TIMEOUT_SECONDS = 15;

    private final Executor executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "welvaren-engine");
            t.setDaemon(true);
            return t;
        }
    });

    private final ConfigFactory configFactory = new ConfigFactory() {
        @Override
        public Request.Config create(Context context) {
            return new Request.Config(TIMEOUT_SECONDS);
        }
    };

    private final HttpClient httpClient = new HttpClient() {
        @Override
        public void execute(Request request, RequestCallback callback) {
            // The method maps by name, params become HttpRequest headers through params(), and
            // queryParams go into the URL.
            HttpRequest req = new HttpRequest.HttpRequestBuilder()
                    .method(HttpRequest.HttpMethod.valueOf(request.getMethod().name()))
                    .url(request.getUrl())
                    .params(request.getParams())
                    .queryParams(request.getQueryParams())
                    .build();
            // The request carries no callback, so execute runs it on this thread and returns a
            // response; failures arrive as code -1 with a null body rather than as exceptions.
            HttpResponse res = HttpHelper.getInstance(request.getConfig().timeoutSeconds).execute(req);
            if (callback != null) {
                // The callback hears about failures too, through the code; with a null callback
                // the result is dropped.
                callback.onResponse(new Response<String>(res.getCode(), res.getBody()));
            }
        }
    };

    @Override
    public ConfigFactory getConfigFactory() {
        return configFactory;
    }

    @Override
    public HttpClient getHttpClient() {
        return httpClient;
    }

    @Override
    public Executor getExecutor() {
        return executor;
    }
}
