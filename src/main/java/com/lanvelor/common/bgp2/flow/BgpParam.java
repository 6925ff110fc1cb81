package com.lanvelor.common.bgp2.flow;

public class BgpParam {
    /**
     * True by default, so a new BgpParam, like a null one, runs the request on its own thread.
     */
    boolean async = true;

    /** Whether BgpClient.request runs the request on its own thread (the default) or on the caller's. */
    public BgpParam isNeedAsyncRequest(boolean async) {
        this.async = async;
        return this;
    }
}
