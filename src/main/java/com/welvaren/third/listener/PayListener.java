package com.welvaren.third.listener;

import com.welvaren.third.model.ThirdSdkResult;

/**
 * Result callback of every third-SDK entry: code 0 success, 1 failure, 2 cancel.
 */
public interface PayListener {
    /**
     * data may be null, since several entries answer failures with null.
     */
    void onCallback(int code, String msg, ThirdSdkResult data);
}
