package com.lanvelor.common.bgp2.flow;

/** Result of a request made through BgpClient.request. */
public class BgpResponse {
    /**
     * Null in the empty response BgpClient.request passes when the request failed.
     */
    public String msg;
}
