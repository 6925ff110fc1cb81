package com.welvaren.utils.http.core.error;

/** A failed request: the HTTP status (or -1 when no answer came) and a message. */
public class HttpError extends Exception {
    /**
     * -1 when no answer came.
     */
    private final int code;

    public HttpError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int code() {
        return code;
    }

    /**
     * getCode, code and getReason all return the same status.
     */
    public int getReason() {
        return code;
    }
}
