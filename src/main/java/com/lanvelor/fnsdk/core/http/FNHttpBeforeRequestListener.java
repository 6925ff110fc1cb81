package com.lanvelor.fnsdk.core.http;

/**
 * Headers added here with addHeader are sent; the URL and params are already fixed.
 */
public interface FNHttpBeforeRequestListener {
    /** Runs on the request thread just before the request is sent. */
    void beforeRequest(FNHttpRequest request);
}
