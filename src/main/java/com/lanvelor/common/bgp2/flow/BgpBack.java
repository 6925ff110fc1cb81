package com.lanvelor.common.bgp2.flow;

/**
 * Called on the thread that ran the request, which is a worker thread unless BgpParam turned async
 * off.
 */
public interface BgpBack {
    /** code 0: the request answered; 1: it failed (msg tells why). response is never null. */
    void onBack(int code, String msg, BgpResponse response);
}
