/*
 * Each named event, from logInstall to logRoleLevel, goes through logEvent with its name read from
 * EventKeys at call time, so later changes to those fields apply. params builds the parameter set,
 * and toResult copies it into a fresh ThirdSdkResult for each SDK. Purchases take their own path:
 * AppsFlyer gets af_* keys, and Facebook and Google get their own purchase calls.
 */
package com.welvaren.base.plugin.base.event;

import android.content.Context;

import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.utils.Ut;

import java.util.Map;

/**
 * 默认打点行为：事件同时发往 AppsFlyer、Facebook 和 Firebase
 */
public class BaseEventBehavior implements EventBehavior {

    @Override
    public void logPurchase(Context context, String amount, String orderId) {
        // The currency comes from AppsFlyerEntry and is reused for Google, so both report the same
        // currency code.
        ThirdSdkResult afParams = new ThirdSdkResult();
        afParams.put("af_revenue", amount);
        afParams.put("af_currency", AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode());
        // The order id key is added only when the id is non-empty.
        if (!Ut.isStringEmpty(orderId)) {
            afParams.put("af_order_id", orderId);
        }
        AppsFlyerEntry.getInstance().logEvent(context, EventKeys.sPurchaseEvent, afParams);
        // Facebook gets the order id but no currency; Google gets the currency but no order id.
        FacebookEntry.getInstance().logPurchaseEvent(context, amount, orderId);
        GoogleEntry.getInstance().logPurchaseEvent(context, amount, AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode());
    }

    @Override
    public void logEvent(Context context, String eventName, SsjjHaiWaiParams message) {
        // Runs AppsFlyer, Facebook, then Firebase. Each per-SDK method builds its own map through
        // toResult, and a subclass overriding one of them changes this fan-out too.
        logAfEvent(context, eventName, message);
        logFbEvent(context, eventName, message);
        logFirebaseEvent(context, eventName, message);
    }

    @Override
    public void logFbEvent(Context context, String eventName, SsjjHaiWaiParams message) {
        FacebookEntry.getInstance().logEvent(context, eventName, toResult(message));
    }

    @Override
    public void logAfEvent(Context context, String eventName, SsjjHaiWaiParams message) {
        AppsFlyerEntry.getInstance().logEvent(context, eventName, toResult(message));
    }

    @Override
    public void logFirebaseEvent(Context context, String eventName, SsjjHaiWaiParams message) {
        GoogleEntry.getInstance().logEvent(context, eventName, toResult(message));
    }

    @Override
    public void logInstall(Context context) {
        // A null message gives each SDK an empty parameter map.
        logEvent(context, EventKeys.sInstallEvent, null);
    }

    @Override
    public void logOpenGame(Context context) {
        logEvent(context, EventKeys.sOpenGameEvent, null);
    }

    @Override
    public void logLogin(Context context) {
        logEvent(context, EventKeys.sLoginEvent, null);
    }

    @Override
    public void logRegister(Context context) {
        logEvent(context, EventKeys.sRegisterEvent, null);
    }

    @Override
    public void logBindAccount(Context context) {
        logEvent(context, EventKeys.sBindAccountEvent, null);
    }

    @Override
    public void logBindEmail(Context context) {
        logEvent(context, EventKeys.sBindEmailEvent, null);
    }

    @Override
    public void logRegisterDevice(Context context) {
        logEvent(context, EventKeys.sRegisterDeviceEvent, null);
    }

    @Override
    public void logSelectServer(Context context, String serverName) {
        logEvent(context, EventKeys.sSelectServerEvent, params("server_name", serverName));
    }

    @Override
    public void logServerDevice(Context context, String serverName) {
        logEvent(context, EventKeys.sServerDeviceEvent, params("server_name", serverName));
    }

    @Override
    public void logCreateRole(Context context, String roleId, String roleName) {
        logEvent(context, EventKeys.sCreateRoleEvent, params("role_id", roleId, "role_name", roleName));
    }

    @Override
    public void logRoleLogin(Context context, String roleId, String roleName) {
        logEvent(context, EventKeys.sRoleLoginEvent, params("role_id", roleId, "role_name", roleName));
    }

    @Override
    public void logFinishGuide(Context context, String guideName) {
        logEvent(context, EventKeys.sFinishGuideEvent, params("guide_name", guideName));
    }

    @Override
    public void logAgreeUserProtocol(Context context) {
        logEvent(context, EventKeys.sAgreeProtocolEvent, null);
    }

    @Override
    public void logRoleLevel(Context context, String roleLevel) {
        // The level is also put in the event name: level "10" with the default key sends
        // "role_level_10" with level=10.
        logEvent(context, EventKeys.sRoleLevelEvent + "_" + roleLevel, params("level", roleLevel));
    }

    private static SsjjHaiWaiParams params(String... keyValues) {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        // The i + 1 < length bound drops a trailing key with no value: params("a", "1", "b")
        // yields only a=1. Null values become "".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.add(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return params;
    }

    private static ThirdSdkResult toResult(SsjjHaiWaiParams message) {
        ThirdSdkResult result = new ThirdSdkResult();
        if (message != null) {
            // Object-map entries are put after string-map entries, so for a key in both, the
            // object value's put comes last.
            for (Map.Entry<String, String> entry : message.toStrMap().entrySet()) {
                result.put(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, Object> entry : message.toObjMap().entrySet()) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }
}
