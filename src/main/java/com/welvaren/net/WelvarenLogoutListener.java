/*
 * One no-argument callback, onLogout, for listeners told of a logout.
 */
package com.welvaren.net;

public interface WelvarenLogoutListener {
    void onLogout();
}
