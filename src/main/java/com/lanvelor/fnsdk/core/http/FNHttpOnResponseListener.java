package com.lanvelor.fnsdk.core.http;

/**
 * Called once per exec, even on failure; check isSucc or code.
 */
public interface FNHttpOnResponseListener {
    /** Runs on the UI thread. */
    void onResponse(FNHttpResponse response);
}
