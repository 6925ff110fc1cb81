package com.welvaren.third.google.core.pay.core.model;

/**
 * One Google Play order as the SDK places it: product, player (uid, server, role), the player's
 * OAuth token, the device id that keys the local order copy, and the game's callback info. A
 * product lookup fills in the product's price currency instead.
 */
public class PayRequest {

    private final String productId;
    private final String serverId;
    private final String uid;
    private final String roleId;
    private final String roleLevel;
    private final String oauthToken;
    private final String secretKey;
    private String callbackInfo;
    /**
     * Stays empty until setSign. LocalOrderStore sets it from the stored row.
     */
    private String sign = "";
    /**
     * Stays empty unless a product lookup sets it.
     */
    private String priceCurrencyCode = "";

    /**
     * serverId comes before uid here, unlike the column order in LocalOrderStore, so take care
     * when passing arguments by position.
     */
    public PayRequest(String productId, String serverId, String uid, String roleId, String roleLevel,
                      String oauthToken, String secretKey, String callbackInfo) {
        this.productId = productId;
        this.serverId = serverId;
        this.uid = uid;
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.oauthToken = oauthToken;
        this.secretKey = secretKey;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getOauthToken() {
        return oauthToken;
    }

    /** Device id the local copy of the order is keyed with (see OrderKeyUtil). */
    public String getSecretKey() {
        return secretKey;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    /**
     * The only mutable order field, so the same object can hold the callback info encrypted or
     * decrypted.
     */
    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }
}
