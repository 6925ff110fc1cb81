/*
 * Order-creation outcome: success hands over a Bundle, and failure an SsjjFNException.
 */
package com.lanvelor.fnsdk.core.listener;

import android.os.Bundle;

import com.lanvelor.fnsdk.core.SsjjFNException;

public interface SsjjFNOrderListener {
    /** values: "orderId" */
    void onCompleted(Bundle values);

    void onException(SsjjFNException e);
}
