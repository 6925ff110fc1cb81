package com.lanvelor.common.bgp2.flow;

/** A main host and the router that names the host to use for it. */
public class HostInfo {
    /**
     * setHostHostInfo does nothing unless both mainHost and routerUrl are set; the main host is
     * sent URL-encoded as host=.
     */
    String mainHost;
    String routerUrl;

    public HostInfo setMainHost(String host) {
        mainHost = host;
        return this;
    }

    /** The backup host; the host to use is what the router answers, so it is not kept. */
    public HostInfo setBgpHost(String host) {
        return this;
    }

    public HostInfo setRouterUrl(String url) {
        routerUrl = url;
        return this;
    }
}
