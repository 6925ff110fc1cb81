package com.lanvelor.common.bgp;

/** A host the router hands out, valid for time seconds. */
public class ReserveHost {
    private final String host;
    /**
     * Seconds. SsjjBgp keeps the host until now + time * 1000 ms, so 300 keeps it five minutes.
     */
    private final long time;

    public ReserveHost(String host, long time) {
        this.host = host;
        this.time = time;
    }

    public String getHost() {
        return host;
    }

    public long getTime() {
        return time;
    }
}
