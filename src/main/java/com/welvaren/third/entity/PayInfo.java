/*
 * Immutable order description with one getter per stored field; the constructor also takes
 * roleLevel and did but stores neither.
 */
package com.welvaren.third.entity;

/**
 * Order handed to a store entry (Samsung, Amazon, OneStore, Huawei, Catappult).
 */
public class PayInfo {
    private final String productId;
    private final String serverId;
    private final String uid;
    private final String roleId;
    private final String token;
    private final String callbackInfo;

    /**
     * Arguments are kept as given, nulls included, and the getters return them unchanged.
     */
    public PayInfo(String productId, String serverId, String uid, String roleId, String roleLevel, String token, String did, String callbackInfo) {
        this.productId = productId;
        this.serverId = serverId;
        this.uid = uid;
        this.roleId = roleId;
        this.token = token;
        this.callbackInfo = callbackInfo;
    }

    public String getProductId() {
        return productId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUid() {
        return uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getToken() {
        return token;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }
}
