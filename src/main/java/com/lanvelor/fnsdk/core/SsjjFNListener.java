/*
 * Result callback; SsjjFNLogManager reports -1 on failure, and SsjjFNSDK reports 1 for unsupported
 * functions.
 */
package com.lanvelor.fnsdk.core;

public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams params);
}
