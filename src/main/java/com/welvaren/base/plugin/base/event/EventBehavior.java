/*
 * logEvent fans one event out to every SDK, while logAfEvent, logFbEvent and logFirebaseEvent each
 * reach a single SDK. The remaining methods are fixed events that take typed arguments instead of
 * a parameter map.
 */
package com.welvaren.base.plugin.base.event;

import android.content.Context;

import com.welvaren.net.SsjjHaiWaiParams;

/**
 * 各打点事件发往第三方的方式
 */
public interface EventBehavior {

    void logPurchase(Context context, String amount, String orderId);

    /**
     * In BaseEventBehavior this calls the three per-SDK methods, so overriding one of them also
     * changes logEvent.
     */
    void logEvent(Context context, String eventName, SsjjHaiWaiParams message);

    void logFbEvent(Context context, String eventName, SsjjHaiWaiParams message);

    void logAfEvent(Context context, String eventName, SsjjHaiWaiParams message);

    void logFirebaseEvent(Context context, String eventName, SsjjHaiWaiParams message);

    void logInstall(Context context);

    void logOpenGame(Context context);

    void logLogin(Context context);

    void logRegister(Context context);

    void logBindAccount(Context context);

    void logBindEmail(Context context);

    void logRegisterDevice(Context context);

    void logSelectServer(Context context, String serverName);

    void logServerDevice(Context context, String serverName);

    void logCreateRole(Context context, String roleId, String roleName);

    void logRoleLogin(Context context, String roleId, String roleName);

    void logFinishGuide(Context context, String guideName);

    void logAgreeUserProtocol(Context context);

    /**
     * The level is a String; BaseEventBehavior also appends it to the event name.
     */
    void logRoleLevel(Context context, String roleLevel);
}
