/*
 * Sends custom analytics events. The three log helpers each fix a category (init, login or pay),
 * and logYdEvent packs the event name and message into eventname and eventvalue params for
 * FNLog2Manager's logCustomEvent.
 */
package com.lanvelor.fnsdk.tool.catappult.core;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;

/**
 * cata效果统计上传接口
 */

public class EventUtils {

    private final static String FN_CUSTOM_LOG_INIT_SUFFIX_TAG = "catappult_init_";
    //初始化失败
    public final static String FN_CUSTOM_LOG_KEY_INIT_FAILED = FN_CUSTOM_LOG_INIT_SUFFIX_TAG + "failed";

    /**
     * The pay keys built from this prefix have the same values as the constants CatappultPay uses;
     * for example catappult_pay_ plus start gives catappult_pay_start.
     */
    private final static String FN_CUSTOM_LOG_PAY_SUFFIX_TAG = "catappult_pay_";
    //充值调起
    public final static String FN_CUSTOM_LOG_KEY_PAY_START = FN_CUSTOM_LOG_PAY_SUFFIX_TAG + "start";
    //充值调起接口执行完毕
    public final static String FN_CUSTOM_LOG_KEY_PAY_FINISH = FN_CUSTOM_LOG_PAY_SUFFIX_TAG + "finish";
    //商品消耗成功
    public final static String FN_CUSTOM_LOG_KEY_PAY_CONSUME = FN_CUSTOM_LOG_PAY_SUFFIX_TAG + "consume";
    //补单
    public final static String FN_CUSTOM_LOG_KEY_PAY_CHECK_ORDER = FN_CUSTOM_LOG_PAY_SUFFIX_TAG + "check_order";
    //补单上传结果
    public final static String FN_CUSTOM_LOG_KEY_PAY_CHECK_ORDER_RESULT = FN_CUSTOM_LOG_PAY_SUFFIX_TAG + "check_order_result";

    //Cata启动支付事件
    public final static String FN_CUSTOM_LOG_KEY_PAY_LAUNCH = FN_CUSTOM_LOG_PAY_SUFFIX_TAG + "launch";

    public static void logInitEvent(String event, String msg) {
        logYdEvent("init", event, msg);
    }

    public static void logLoginEvent(String event, String msg) {
        logYdEvent("login", event, msg);
    }

    public static void logPayEvent(String event, String msg) {
        logYdEvent("pay", event, msg);
    }

    /**
     * Can be called directly with any category; the three wrappers above differ only in the tag
     * they pass.
     */
    public static void logYdEvent(String tag, String event, String msg) {
        SsjjFNParams params = new SsjjFNParams();
        params.put("eventname", event);
        params.put("eventvalue", msg);
        FNLog2Manager.getInstance().logCustomEvent(tag, params);
    }
}
