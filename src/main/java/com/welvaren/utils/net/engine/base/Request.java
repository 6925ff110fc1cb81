/*
 * Holds an engine request's URL, method, two string maps and timeout config, filled in through
 * Builder, which hands back the same mutable instance. DefaultHttpEngine sends params as
 * HttpRequest headers and queryParams as URL query parameters.
 */
package com.welvaren.utils.net.engine.base;

import java.util.LinkedHashMap;
import java.util.Map;

/** An engine request: params are the header entries of RequestParams, queryParams the fields. */
public class Request {

    /** Per-request settings made by the engine's config factory. */
    public static class Config {
        public final int timeoutSeconds;

        public Config(int timeoutSeconds) {
            this.timeoutSeconds = timeoutSeconds;
        }
    }

    private String url;
    private HttpMethod method = HttpMethod.GET;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, String> queryParams = new LinkedHashMap<String, String>();
    /**
     * A 15-second default when the builder gets no config; DefaultHttpEngine reads timeoutSeconds
     * to pick the HttpHelper instance.
     */
    private Config config = new Config(15);

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public Config getConfig() {
        return config;
    }

    public static class Builder {
        private final Request r = new Request();

        public Builder url(String url) {
            r.url = url;
            return this;
        }

        public Builder method(HttpMethod method) {
            r.method = method;
            return this;
        }

        /**
         * putAll adds to existing entries, so repeated calls merge with later values winning; a
         * null map throws NullPointerException.
         */
        public Builder params(Map<String, String> params) {
            r.params.putAll(params);
            return this;
        }

        public Builder queryParams(Map<String, String> queryParams) {
            r.queryParams.putAll(queryParams);
            return this;
        }

        public Builder config(Config config) {
            r.config = config;
            return this;
        }

        /**
         * Returns the builder's own instance, so later builder calls also change the request
         * already built.
         */
        public Request build() {
            return r;
        }
    }
}
