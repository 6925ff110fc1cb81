package com.welvaren.utils.http.core.message;

import com.welvaren.utils.http.HttpCallback;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request. Headers: the map the callers pass from RequestParams.getParams()
 * (a "Name:Prefix" key is sent as header Name with value "Prefix value"). Query parameters go in
 * the URL; body parameters in the form body of a POST (in the URL for a GET).
 */
public class HttpRequest {

    /**
     * perform sends name() as the HTTP method.
     */
    public enum HttpMethod {GET, POST}

    /** The same methods under the name some callers use. */
    public enum Method {GET, POST}

    /** Parameter map with the adders callers use. */
    public static class Params extends LinkedHashMap<String, String> {
        /**
         * An equal key replaces the earlier value.
         */
        public void add(String key, String value) {
            put(key, value);
        }

        public void putParam(String key, String value) {
            put(key, value);
        }

        public void addAll(Map<String, String> map) {
            putAll(map);
        }
    }

    /**
     * Requests are GET unless the builder sets another method.
     */
    private HttpMethod method = HttpMethod.GET;
    private String url;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<String, String> queryParams = new LinkedHashMap<String, String>();
    private final Params params = new Params();
    private String downloadPath;
    private String fileKey;
    private byte[] fileData;
    private HttpCallback callback;
    private String tag;

    /** A copy of the given request (maps copied, so changes to the copy stay there). */
    public HttpRequest copy(HttpRequest other) {
        HttpRequest r = new HttpRequest();
        r.method = other.method;
        r.url = other.url;
        r.headers.putAll(other.headers);
        r.queryParams.putAll(other.queryParams);
        r.params.putAll(other.params);
        r.downloadPath = other.downloadPath;
        r.fileKey = other.fileKey;
        r.fileData = other.fileData;
        r.callback = other.callback;
        r.tag = other.tag;
        return r;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public Params getParams() {
        return params;
    }

    /**
     * getParams, getBodyParams and bodyParams return the same map.
     */
    public Params getBodyParams() {
        return params;
    }

    public Params bodyParams() {
        return params;
    }

    /** Target file of a download request, null otherwise. */
    public String getDownloadPath() {
        return downloadPath;
    }

    public String getFileKey() {
        return fileKey;
    }

    public byte[] getFileData() {
        return fileData;
    }

    /** The callback a download or upload request carries itself. */
    public HttpCallback getCallback() {
        return callback;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public static class HttpRequestBuilder {
        /**
         * build() returns this same instance, so builder calls made after build() change the built
         * request.
         */
        private final HttpRequest r = new HttpRequest();

        public HttpRequestBuilder method(HttpMethod method) {
            r.method = method;
            return this;
        }

        public HttpRequestBuilder method(Method method) {
            // The two enums have the same names, so valueOf always finds a match.
            r.method = HttpMethod.valueOf(method.name());
            return this;
        }

        public HttpRequestBuilder setMethod(HttpMethod method) {
            return method(method);
        }

        public HttpRequestBuilder setMethod(Method method) {
            return method(method);
        }

        public HttpRequestBuilder url(String url) {
            r.url = url;
            return this;
        }

        public HttpRequestBuilder setUrl(String url) {
            return url(url);
        }

        public HttpRequestBuilder header(String key, String value) {
            r.headers.put(key, value);
            return this;
        }

        public HttpRequestBuilder addHeader(String key, String value) {
            return header(key, value);
        }

        /** Takes the header map of RequestParams (its getParams()). */
        public HttpRequestBuilder params(Map<String, String> headers) {
            if (headers != null) {
                r.headers.putAll(headers);
            }
            return this;
        }

        public HttpRequestBuilder setParams(Map<String, String> headers) {
            return params(headers);
        }

        public HttpRequestBuilder setBody(Map<String, String> headers) {
            return params(headers);
        }

        public HttpRequestBuilder body(Map<String, String> headers) {
            return params(headers);
        }

        public HttpRequestBuilder postParams(Map<String, String> headers) {
            return params(headers);
        }

        public HttpRequestBuilder queryParams(Map<String, String> query) {
            if (query != null) {
                r.queryParams.putAll(query);
            }
            return this;
        }

        public HttpRequestBuilder setQueryParams(Map<String, String> query) {
            return queryParams(query);
        }

        public HttpRequestBuilder addQueryParams(Map<String, String> query) {
            return queryParams(query);
        }

        public HttpRequestBuilder setQuery(Map<String, String> query) {
            return queryParams(query);
        }

        public HttpRequestBuilder query(Map<String, String> query) {
            return queryParams(query);
        }

        /**
         * Like the other query adders, this fills the query params, not the body.
         */
        public HttpRequestBuilder addParams(Map<String, String> query) {
            return queryParams(query);
        }

        public HttpRequestBuilder queryParam(String key, String value) {
            r.queryParams.put(key, value);
            return this;
        }

        public HttpRequestBuilder putQueryParam(String key, String value) {
            return queryParam(key, value);
        }

        public HttpRequestBuilder param(String key, String value) {
            r.params.put(key, value);
            return this;
        }

        public HttpRequestBuilder addParam(String key, String value) {
            return param(key, value);
        }

        // Signing/encryption, async, caching, BGP fail-over and common-parameter flags: the
        // request is sent as a plain request to the given host either way (callers that sign add
        // their own "sign" parameter; common parameters are passed in by the callers).
        public HttpRequestBuilder encrypt(boolean on) {
            return this;
        }

        public HttpRequestBuilder setEncrypt(boolean on) {
            return this;
        }

        public HttpRequestBuilder secure(boolean on) {
            return this;
        }

        public HttpRequestBuilder setSecure(boolean on) {
            return this;
        }

        public HttpRequestBuilder setSigned(boolean on) {
            return this;
        }

        public HttpRequestBuilder setAsync(boolean on) {
            return this;
        }

        public HttpRequestBuilder setCacheable(boolean on) {
            return this;
        }

        public HttpRequestBuilder bgpOption(boolean on) {
            return this;
        }

        public HttpRequestBuilder bgp(boolean on) {
            return this;
        }

        public HttpRequestBuilder withCommonParams(boolean on) {
            return this;
        }

        /** Saves the response body of url to dir/fileName; the callback gets the result. */
        public HttpRequestBuilder download(String url, String dir, String fileName, HttpCallback callback) {
            r.url = url;
            // A null dir leaves fileName alone as the path.
            r.downloadPath = new File(dir, fileName).getPath();
            // Setting a callback makes execute(HttpRequest) run this request in the background.
            r.callback = callback;
            return this;
        }

        /** Uploads data as multipart file part "name" to url, with the parameters as form parts. */
        public HttpRequestBuilder addFile(String name, String url, byte[] data, HttpCallback callback) {
            r.url = url;
            r.fileKey = name;
            r.fileData = data;
            r.callback = callback;
            return this;
        }

        public HttpRequest build() {
            return r;
        }
    }

    /** The builder under its other name. */
    public static class Builder extends HttpRequestBuilder {
    }
}
