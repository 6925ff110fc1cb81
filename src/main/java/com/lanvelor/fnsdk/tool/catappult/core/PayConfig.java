package com.lanvelor.fnsdk.tool.catappult.core;

/**
 * 支付常量
 */

public class PayConfig {
    /**
     * 支付状态 1=支付流程 ，2支付，3补单
     */
    public static final String PAY_TYPE = "pay_type";

    /**
     * 登录token
     */
    public static final String LOGIN_TOKEN = "token";
    /**
     * uid
     */
    public static final String LOGIN_UID = "uid";

    /**
     * 支付点,流程中
     */
    public static final String PURCHASE_PAY_PROGRESS = "1";
    /**
     * 支付点，发补单
     */
    public static final String PURCHASE_PYA_CHECK_ORDER = "2";
    /**
     * 支付点,进游戏补单
     */
    public static final String PURCHASE_ENTER_CHECK_ORDER = "3";

    /**
     * 商品価格
     */
    public static final String PAY_PRICE = "price";
    /**
     * 商品签名
     */
    public static final String PAY_SIGNATURE = "signature";

    /**
     * orderID
     */
    public static final String ORDER_ID = "ORDER_ID";

    /**
     * 购买token
     */
    public static final String PURCHASE_TOKEN = "purchase_token";

    /**
     * 商品购买时间
     */
    public static final String PURCHASE_TIME = "purchase_time";

    /**
     * 商品原始信息
     */
    public static final String ORIGINAL_DATA = "original_data";

    /**
     * 商品状态
     */
    public static final String PURCHASE_STATE = "purchase_state";

    /**
     * 商品ID
     */
    public static final String PRODUCT_ID = "productId";

    /**
     * 购买商品货币类型
     */
    public static final String CURRENCY_CODE = "currencyCode";

    /**
     * 商品名称
     */
    public static final String PRODUCT_NAME = "productName";

    /**
     * 透传参数
     */
    public static final String CALLBACK = "callbackInfo";

    /**
     * 消费回调
     */
    public static final String CONSUME_LISTENER = "consume_listener";

    /**
     * 角色ID
     */
    public static final String ROLE_ID = "roleId";

    /**
     * 服务器ID
     */
    public static final String SERVER_ID = "serverId";
}
