package com.welvaren.utils.http.core.message;

/** Status code and body of a finished request (for a download, the body is the saved file's path). */
public class HttpResponse {
    private final int code;
    private final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public String body() {
        return body;
    }

    public String getContent() {
        return body;
    }

    public boolean isSuccess() {
        // Only 2xx counts, so the -1 used for no answer always fails.
        return code >= 200 && code < 300;
    }

    public boolean isSuccessful() {
        return isSuccess();
    }
}
