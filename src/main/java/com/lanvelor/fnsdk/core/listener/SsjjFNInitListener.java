/*
 * Init outcome; FNSDK maps onSucceed to FNCode.SUCC and onFailed to FAIL.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNInitListener {
    void onSucceed();

    void onFailed(String msg);
}
