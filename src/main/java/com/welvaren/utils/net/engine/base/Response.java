package com.welvaren.utils.net.engine.base;

/** HTTP status (-1 when no answer came) and body of an engine request. */
public class Response<T> {
    private final int code;
    private final T body;

    public Response(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public T getBody() {
        return body;
    }

    /**
     * Only 2xx counts as success, so -1 (no answer) and any 3xx fail.
     */
    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }
}
