/*
 * Receives an engine request's status code and text body.
 */
package com.welvaren.utils.net.engine.base;

public interface RequestCallback {
    void onResponse(Response<String> response);
}
