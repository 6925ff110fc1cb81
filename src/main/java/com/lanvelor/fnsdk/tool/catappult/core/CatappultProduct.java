/*
 * Holds the parameters of one purchase request. parseParam copies them out of an SsjjFNParams by
 * the PayConfig keys, and the getters feed CatappultPay. CatappultPay uses the product id for the
 * pending-purchase check and builds the flow payload from the id, callback, token, server id and
 * role id.
 */
package com.lanvelor.fnsdk.tool.catappult.core;

import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * 商品信息
 */

public class CatappultProduct {

    /**
     * 商品ID
     */
    private String mProductId;

    /**
     * 商品价格
     */
    private String mPrice;

    /**
     * 货币类型
     */
    private String mCurrencyCode;

    /**
     * 商品名称
     */
    private String mProductName;

    /**
     * 登录token
     */
    private String mToken;

    /**
     * uid
     */
    private String mUid;

    /**
     * 透传参数
     */
    private String mCallback;

    /**
     * 角色ID
     */
    private String mRoleId;

    /**
     * 服务器ID
     */
    private String mSeverId;

    /**
     * Overwrites every field on each call, so a reused object carries only the latest request. The
     * keys are the PayConfig constants, for example productId, price, token, uid, roleId and
     * serverId.
     */
    public void parseParam(SsjjFNParams params) {
        mProductId = params.get(PayConfig.PRODUCT_ID);
        mPrice = params.get(PayConfig.PAY_PRICE);
        mToken = params.get(PayConfig.LOGIN_TOKEN);
        mUid = params.get(PayConfig.LOGIN_UID);
        mRoleId = params.get(PayConfig.ROLE_ID);
        mSeverId = params.get(PayConfig.SERVER_ID);

        mCallback = params.get(PayConfig.CALLBACK);
        mCurrencyCode = params.get(PayConfig.CURRENCY_CODE);
        mProductName = params.get(PayConfig.PRODUCT_NAME);
    }

    public String getProductId() {
        return mProductId;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public String getProductName() {
        return mProductName;
    }

    public String getToken() {
        return mToken;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public String getSeverId() {
        return mSeverId;
    }

    public String getCallback() {
        return mCallback;
    }

    public String getUid() {
        return mUid;
    }

    @Override
    public String toString() {
        // pay puts this string into its start event, so every field, the token included, appears
        // in that event's text.
        return "CatappultProduct{" +
                "productId='" + mProductId + '\'' +
                ", price='" + mPrice + '\'' +
                ", currencyCode='" + mCurrencyCode + '\'' +
                ", productName='" + mProductName + '\'' +
                ", token='" + mToken + '\'' +
                ", uid='" + mUid + '\'' +
                ", callback='" + mCallback + '\'' +
                ", roleId='" + mRoleId + '\'' +
                ", severId='" + mSeverId + '\'' +
                '}';
    }
}
