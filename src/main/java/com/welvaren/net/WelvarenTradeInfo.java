package com.welvaren.net;

/** One purchase as the game asks for it. */
public class WelvarenTradeInfo {
    /**
     * Public fields with no checks: each string stays null until set, and isShowMC defaults to
     * false.
     */
    public String roleLevel;
    public String roleId;
    public String productName;
    public String productDescription;
    public String money;
    public String currencyCode;
    public String serverId;
    public String callbackInfo;
    public String sku;
    public String GWPublicKey;
    public boolean isShowMC;
}
