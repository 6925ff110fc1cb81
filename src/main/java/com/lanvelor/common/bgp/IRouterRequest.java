package com.lanvelor.common.bgp;

import java.util.LinkedList;

/** How one HostEntry asks its routers for reserve hosts and reads the answer. */
public interface IRouterRequest {
    /**
     * Runs on a background thread and may block; a null answer keeps the main host.
     */
    String requestRouterListSync(SsjjBgp bgp, HostEntry hostEntry);

    /**
     * Only the first host is used; a null or empty list keeps the main host.
     */
    LinkedList<ReserveHost> parseReserveHost(String response);
}
