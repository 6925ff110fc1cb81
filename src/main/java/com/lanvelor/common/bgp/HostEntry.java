package com.lanvelor.common.bgp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** One main host and the routers that name its current reserve host. */
public class HostEntry {
    /**
     * A null main host is allowed here, but SsjjBgp.config ignores an entry without one.
     */
    private final String mainHost;
    private final List<String> routerUrls;
    /**
     * Without a router request, or with no router URLs, SsjjBgp never asks for a reserve host for
     * this entry.
     */
    private final IRouterRequest routerRequest;
    /**
     * Filled in by SsjjBgp.config with the params given to init; null until the entry is
     * configured.
     */
    Map<String, String> routeCommonParams;

    private HostEntry(Builder b) {
        mainHost = b.mainHost;
        // Copied and wrapped, so URLs added to the builder after build never reach this entry.
        routerUrls = Collections.unmodifiableList(new ArrayList<>(b.routerUrls));
        routerRequest = b.routerRequest;
    }

    public String getMainHost() {
        return mainHost;
    }

    public List<String> getRouterUrls() {
        return routerUrls;
    }

    /** Extra parameters for every router request, given to SsjjBgp.init. */
    public Map<String, String> getRouteCommonParams() {
        return routeCommonParams;
    }

    IRouterRequest getRouterRequest() {
        return routerRequest;
    }

    public static class Builder {
        private String mainHost;
        private final List<String> routerUrls = new ArrayList<>();
        private IRouterRequest routerRequest;

        public Builder mainHost(String host) {
            mainHost = host;
            return this;
        }

        /** The backup host; which host to use is what the routers answer, so it is not kept. */
        public Builder addBgp(String host) {
            return this;
        }

        public Builder routerUrl(String url) {
            routerUrls.add(url);
            return this;
        }

        public Builder routerRequest(IRouterRequest request) {
            routerRequest = request;
            return this;
        }

        /** Router requests of an entry run one at a time here, whatever the count asked for. */
        public Builder concurrent(int count) {
            return this;
        }

        public HostEntry build() {
            return new HostEntry(this);
        }
    }
}
