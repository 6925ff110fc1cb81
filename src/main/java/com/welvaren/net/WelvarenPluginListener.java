/*
 * One no-argument callback, onSuccess, for listeners told of a plugin success.
 */
package com.welvaren.net;

public interface WelvarenPluginListener {
    void onSuccess();
}
