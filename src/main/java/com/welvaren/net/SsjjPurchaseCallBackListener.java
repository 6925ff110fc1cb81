/*
 * Purchase callback with one method for success and one for failure.
 */
package com.welvaren.net;

public interface SsjjPurchaseCallBackListener {
    void onPurchaseSuccess();

    void onPurchaseFailure();
}
