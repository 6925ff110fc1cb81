/*
 * Sends HttpRequests over HttpURLConnection, either on the calling thread or on a shared cached
 * daemon pool whose results are posted to the main looper. Helpers are cached per timeout in
 * seconds, so all callers asking for the same value share one instance and its map of running
 * tagged requests. enqueue records a Call under the request's tag, runs perform on the pool, drops
 * the tag, then posts onSuccess for a 2xx answer and onFailure otherwise, unless cancel flagged
 * the Call first. perform builds the URL, headers and body and returns the text body, or for a
 * download the saved file's path.
 */
package com.welvaren.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.welvaren.utils.Ut;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.http.utils.HttpLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs HttpRequests over HttpURLConnection on a background pool and calls back on the main
 * thread. getInstance(n) gives the helper whose connect and read timeouts are n seconds.
 */
public class HttpHelper {
    /**
     * Seconds used by getInstance(), giving 15000 ms for both connect and read.
     */
    private static final int DEFAULT_TIMEOUT = 15;
    /**
     * Keyed by timeout in seconds; only touched inside the synchronized getInstance.
     */
    private static final Map<Integer, HttpHelper> sInstances = new HashMap<Integer, HttpHelper>();
    /**
     * The cached pool starts a thread per concurrent request and reuses idle ones; daemon threads
     * do not keep the process alive.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "welvaren-http");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Created lazily in post under the class lock and bound to the main looper, so every posted
     * callback runs on the UI thread.
     */
    private static Handler sMainHandler;

    /**
     * Used as both connect and read timeout; e.g. getInstance(30) gives 30000.
     */
    private final int timeoutMs;
    /** Tagged requests still running, by tag. */
    private final Map<String, Call> running = new ConcurrentHashMap<String, Call>();

    private HttpHelper(int timeoutSeconds) {
        this.timeoutMs = timeoutSeconds * 1000;
    }

    public static HttpHelper getInstance() {
        return getInstance(DEFAULT_TIMEOUT);
    }

    /**
     * Synchronized so two threads asking for the same timeout at once still get a single shared
     * instance.
     */
    public static synchronized HttpHelper getInstance(int timeoutSeconds) {
        HttpHelper helper = sInstances.get(timeoutSeconds);
        if (helper == null) {
            helper = new HttpHelper(timeoutSeconds);
            sInstances.put(timeoutSeconds, helper);
        }
        return helper;
    }

    /**
     * Both this and send are enqueue under other names: the request runs in the background and the
     * callback is called on the main thread.
     */
    public void execute(HttpRequest request, HttpCallback callback) {
        enqueue(request, callback);
    }

    public void send(HttpRequest request, HttpCallback callback) {
        enqueue(request, callback);
    }

    /**
     * A request that carries its own callback (download, file upload) runs in the background and
     * null is returned; any other request runs on the calling thread and its response is returned.
     */
    public HttpResponse execute(HttpRequest request) {
        // Requests built with download or addFile carry their own callback, so they go to the pool
        // and the caller gets null instead of a response.
        if (request.getCallback() != null) {
            enqueue(request, request.getCallback());
            return null;
        }
        try {
            return perform(request);
        } catch (Exception e) {
            HttpLog.error("request failed: " + request.getUrl() + " " + e);
            // Any failure, such as a timeout, I/O error or malformed URL, becomes code -1 with a
            // null body, so callers check the code instead of catching.
            return new HttpResponse(-1, null);
        }
    }

    /**
     * Like download below, this enqueues with the request's own callback; when it has none, the
     * request still runs but nothing is delivered.
     */
    public void submit(HttpRequest request) {
        enqueue(request, request.getCallback());
    }

    public void download(HttpRequest request) {
        enqueue(request, request.getCallback());
    }

    /** Cancels the running request with that tag: its callback gets onCancelled instead of a result. */
    public void cancel(String tag, Runnable onCancelled) {
        // A null tag or a tag whose request already finished matches nothing; onCancelled below
        // still runs in that case.
        Call call = tag == null ? null : running.remove(tag);
        if (call != null) {
            // The request itself keeps running; the flag only makes the posted result Runnable
            // skip delivery on the main thread.
            call.cancelled = true;
            final HttpCallback cb = call.callback;
            if (cb != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onCancelled();
                    }
                });
            }
        }
        if (onCancelled != null) {
            post(onCancelled);
        }
    }

    /**
     * If two running requests share a tag, the later put replaces the earlier Call, so cancel
     * reaches only the later one.
     */
    public void enqueue(final HttpRequest request, HttpCallback callback) {
        final Call call = new Call(callback);
        if (request.getTag() != null) {
            running.put(request.getTag(), call);
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = null;
                HttpError error = null;
                try {
                    response = perform(request);
                    // A non-2xx answer becomes a failure carrying the status and body; e.g. a 404
                    // with body "gone" gives message "HTTP 404: gone".
                    if (!response.isSuccess()) {
                        error = new HttpError(response.getCode(), "HTTP " + response.getCode() + ": " + response.getBody());
                    }
                } catch (Exception e) {
                    HttpLog.error("request failed: " + request.getUrl() + " " + e);
                    // No answer at all gives code -1; String.valueOf turns a null exception
                    // message into the text "null".
                    error = new HttpError(-1, String.valueOf(e.getMessage()));
                }
                if (request.getTag() != null) {
                    // Once the tag is gone, a cancel for it finds nothing, so a result already
                    // computed is still delivered.
                    running.remove(request.getTag());
                }
                final HttpResponse res = response;
                final HttpError err = error;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread at delivery, so a cancel made before this
                        // Runnable runs suppresses onSuccess and onFailure; cancel posts
                        // onCancelled itself.
                        if (call.cancelled || call.callback == null) {
                            return;
                        }
                        if (err == null) {
                            call.callback.onSuccess(res);
                        } else {
                            call.callback.onFailure(err);
                        }
                    }
                });
            }
        });
    }

    private static synchronized void post(Runnable r) {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(r);
    }

    /** Sends the request on the calling thread. */
    private HttpResponse perform(HttpRequest request) throws Exception {
        // For a GET, body params are merged after the query params, so a shared key takes the body
        // value; e.g. query {a=1} and params {a=2, b=3} send a=2&b=3.
        boolean get = request.getMethod() == HttpRequest.HttpMethod.GET;
        boolean multipart = request.getFileData() != null;
        Map<String, String> urlParams = new LinkedHashMap<String, String>(request.getQueryParams());
        if (get) {
            urlParams.putAll(request.getParams());
        }
        String url = request.getUrl();
        if (!urlParams.isEmpty()) {
            // An URL that already holds "?" gets "&" before the encoded pairs; otherwise "?"
            // starts the query.
            url += (url.contains("?") ? "&" : "?") + Ut.encodeUrl(urlParams);
        }
        HttpLog.debug(request.getMethod() + " " + url + " " + request.getParams());
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod(request.getMethod().name());
            for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                String key = h.getKey();
                // A key "Authorization:Bearer" with value "abc" is sent as header Authorization
                // with value "Bearer abc"; a key with no colon, or one at index 0, is used as the
                // header name unchanged.
                int colon = key.indexOf(':');
                if (colon > 0) {
                    conn.setRequestProperty(key.substring(0, colon), key.substring(colon + 1) + " " + h.getValue());
                } else {
                    conn.setRequestProperty(key, h.getValue());
                }
            }
            // Only POST sends a body: multipart when file data is set, otherwise the body params
            // form-encoded as UTF-8.
            if (!get) {
                byte[] body;
                if (multipart) {
                    String boundary = "----welvaren" + System.currentTimeMillis();
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    body = multipartBody(request, boundary);
                } else {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    body = Ut.encodeUrl(request.getParams()).getBytes(StandardCharsets.UTF_8);
                }
                // Output must be enabled before getOutputStream, and the body is written in full
                // before the response code is read.
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.close();
            }
            int code = conn.getResponseCode();
            // The error stream for 4xx and 5xx can be null when the server sent no body, which the
            // null check below covers.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            // Only a 2xx response is saved to the file; any other status falls through and its
            // body is returned as text.
            if (request.getDownloadPath() != null && code >= 200 && code < 300) {
                File file = new File(request.getDownloadPath());
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                OutputStream out = new FileOutputStream(file);
                copy(in, out);
                out.close();
                HttpLog.debug("saved " + url + " to " + file);
                // For downloads the response body is the saved file's path, not its content.
                return new HttpResponse(code, file.getPath());
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (in != null) {
                copy(in, bos);
            }
            String text = new String(bos.toByteArray(), StandardCharsets.UTF_8);
            HttpLog.debug("HTTP " + code + " " + url + " -> " + text);
            return new HttpResponse(code, text);
        } finally {
            // Runs on every exit, including exceptions, so the connection is released either way.
            conn.disconnect();
        }
    }

    /**
     * Writes one form part per body param (null value as empty text), then the file part whose
     * name and filename are both the file key, then the closing boundary; lines end with CRLF.
     */
    private static byte[] multipartBody(HttpRequest request, String boundary) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (Map.Entry<String, String> p : request.getParams().entrySet()) {
            bos.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\"\r\n\r\n"
                    + (p.getValue() == null ? "" : p.getValue()) + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        bos.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + request.getFileKey()
                + "\"; filename=\"" + request.getFileKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        bos.write(request.getFileData());
        bos.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return bos.toByteArray();
    }

    /**
     * Copies until read returns 0 or -1 and closes the input; closing the output is left to the
     * caller.
     */
    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
    }

    /**
     * Ties a callback to its cancel flag; volatile because cancel may set it on any thread while
     * the main thread reads it.
     */
    private static class Call {
        final HttpCallback callback;
        volatile boolean cancelled;

        Call(HttpCallback callback) {
            this.callback = callback;
        }
    }
}
