/*
 * Turns the builder's settings into one HttpURLConnection call and reports any exception in the
 * returned FNHttpResponse instead of throwing it. GET appends the URL-encoded params to the URL
 * and POST writes them as a form body. Headers added from the before-request listener are applied
 * before the body is written.
 */
package com.lanvelor.fnsdk.core.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class FNHttpRequest {
    private final String mUrl;
    private final String mMethod;
    private final Map<String, String> mParams;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    FNHttpRequest(String url, String method, Map<String, String> params) {
        mUrl = url;
        mMethod = method;
        mParams = params;
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    /** GET sends the params as query, POST as a form body. */
    FNHttpResponse execute() {
        FNHttpResponse resp = new FNHttpResponse();
        HttpURLConnection conn = null;
        try {
            String query = encode(mParams);
            boolean post = "POST".equalsIgnoreCase(mMethod);
            String url = mUrl;
            if (!post && query.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // A connect timeout ends in the catch block with code still -1.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(post ? "POST" : "GET");
            for (Map.Entry<String, String> h : mHeaders.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (post) {
                conn.setDoOutput(true);
                // Set after the custom headers, so it overrides any Content-Type a listener added.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(query.getBytes(StandardCharsets.UTF_8));
                }
            }
            resp.code = conn.getResponseCode();
            // A status of 400 or above reads the error stream, which may be null; data then
            // becomes an empty string.
            InputStream in = resp.code < 400 ? conn.getInputStream() : conn.getErrorStream();
            resp.data = in == null ? "" : read(in);
            resp.msg = conn.getResponseMessage();
        } catch (Exception e) {
            // On failure msg holds the exception text; code stays -1 unless the status was already
            // read, and data may stay null.
            resp.msg = e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return resp;
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value is sent as an empty value, for example key=.
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream is = in) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = is.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
