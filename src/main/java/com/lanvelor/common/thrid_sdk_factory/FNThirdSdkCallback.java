package com.lanvelor.common.thrid_sdk_factory;

/** Result of a store call: code 0 success, 1 failure, 2 cancelled (other codes come from the store). */
public interface FNThirdSdkCallback {
    /**
     * Calls made by FNThirdSdkFactory always pass a params object, which is empty when nothing is
     * reported.
     */
    void onCallback(int code, String msg, FNThirdSdkParams params);
}
