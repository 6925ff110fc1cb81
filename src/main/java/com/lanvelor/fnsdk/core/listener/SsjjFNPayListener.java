/*
 * Payment outcome; FNSDK reports onSucceed as FNCode.SUCC and onFailed as FAIL with msg.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNPayListener {
    void onSucceed();

    void onFailed(String msg);
}
