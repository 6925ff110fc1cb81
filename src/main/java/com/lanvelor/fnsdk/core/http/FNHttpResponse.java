package com.lanvelor.fnsdk.core.http;

public class FNHttpResponse {
    /** HTTP status, or -1 when the request could not be made. */
    public int code = -1;
    public String data;
    public String msg;

    /**
     * Only exactly 200 counts; other 2xx statuses are failures here.
     */
    public boolean isSucc() {
        return code == 200;
    }
}
