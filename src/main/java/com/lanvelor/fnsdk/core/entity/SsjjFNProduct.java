/*
 * Plain order data for SsjjFNSDK.pay; FNSDK.toProduct fills every field from the game's FNParam,
 * and level from the key roleLevel.
 */
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNProduct {
    public String price;
    public String productId;
    public String productName;
    public String productDesc;
    public String callbackInfo;
    public String uid;
    public String serverId;
    public String roleId;
    public String level;
}
