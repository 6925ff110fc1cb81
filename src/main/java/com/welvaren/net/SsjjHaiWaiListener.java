/*
 * Callback that carries a result code, a message and a parameter bag.
 */
package com.welvaren.net;

public interface SsjjHaiWaiListener {
    void onCallback(int code, String msg, SsjjHaiWaiParams params);
}
