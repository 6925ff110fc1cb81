/*
 * Callback for SsjjFNSDK.exit; FNSDK answers the game with a release success.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitListener {
    void onCompleted();
}
