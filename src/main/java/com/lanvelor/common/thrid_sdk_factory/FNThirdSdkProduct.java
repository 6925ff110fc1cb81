package com.lanvelor.common.thrid_sdk_factory;

/** The product to buy and the player it is for. */
public class FNThirdSdkProduct {
    /**
     * These are plain fields with no checks, so any of them may be null.
     */
    public String productId;
    public String token;
    public String uid;
    public String roleId;
    public String serverId;
    public String callbackInfo;
}
