/*
 * Event names are public, mutable static fields, read at each log call. init loads the channel's
 * constants class, whose constructor may reassign them. Events logged before init, or when that
 * class is absent, use the defaults below.
 */
package com.welvaren.base.plugin.base.event;

import com.welvaren.utils.Ut;

/**
 * 打点事件名，渠道可在 com.welvaren.plugin.base.event.PlatEventConstants 的构造中改写
 */
public class EventKeys {
    public static String sInstallEvent = "install";
    public static String sOpenGameEvent = "open_game";
    public static String sLoginEvent = "login";
    public static String sRegisterEvent = "register";
    public static String sBindAccountEvent = "bind_account";
    public static String sBindEmailEvent = "bind_email";
    public static String sRegisterDeviceEvent = "register_device";
    public static String sSelectServerEvent = "select_server";
    public static String sServerDeviceEvent = "server_device";
    public static String sCreateRoleEvent = "create_role";
    public static String sRoleLoginEvent = "role_login";
    public static String sFinishGuideEvent = "finish_guide";
    public static String sAgreeProtocolEvent = "agree_protocol";
    public static String sRoleLevelEvent = "role_level";
    public static String sPurchaseEvent = "purchase";
    public static String sCheckoutEvent = "checkout";
    public static String sD_RETAINED = "d_retained";
    public static String sInstallRetentionEvent = "install_retention";
    public static String sGameTimeEvent = "game_time";

    /**
     * Must run before any logging for the channel's names to be used.
     */
    public static void init() {
        try {
            // Calls the class's no-arg constructor. Any failure, including a missing class, is
            // only logged, and the defaults stay in place.
            Class.forName("com.welvaren.plugin.base.event.PlatEventConstants").newInstance();
        } catch (Throwable e) {
            Ut.logBaseE("EventKeys", "no plat event constants: " + e);
        }
    }
}
