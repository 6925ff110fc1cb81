package com.lanvelor.common.bgp2.flow;

/** The request BgpClient.request runs. */
public interface IBgpRequest {
    /**
     * Throwing reports code 1 with the exception message; returning null reports code 1 "no
     * response".
     */
    BgpResponse request() throws Exception;
}
