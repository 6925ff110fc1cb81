/*
 * Wraps the AppsFlyer library behind a lazily created singleton. init reads the dev key and
 * purchase currency from meta-data, and initEvent starts tracking. logEvent, getAfUid and
 * setCustomerUserId pass through to AppsFlyerLib. Each call that touches the library first checks
 * isUseEvent, so with the SDK switched off or the library absent they do nothing or return an
 * empty id. init must run before initEvent, or the start call gets a null dev key.
 */
package com.welvaren.third.af;

import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.welvaren.third.base.ThirdEntryBase;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.utils.Ut;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer attribution and events. The dev key and the currency reported with purchases come
 * from the manifest meta-data com.welvaren.appsflyer.devkey / com.welvaren.appsflyer.currency.
 */
public class AppsFlyerEntry extends ThirdEntryBase {
    private static final String TAG = "AppsFlyerEntry";
    private static AppsFlyerEntry instance;

    private String devKey;
    /**
     * Stays "USD" until init overwrites it from meta-data.
     */
    private String currencyCode = "USD";

    /**
     * The outer check skips locking once the instance exists; the inner one stops two threads that
     * both saw null from each building one.
     */
    public static AppsFlyerEntry getInstance() {
        if (instance == null) {
            synchronized (AppsFlyerEntry.class) {
                if (instance == null) {
                    instance = new AppsFlyerEntry();
                }
            }
        }
        return instance;
    }

    private AppsFlyerEntry() {
    }

    @Override
    public void init(Context context) {
        devKey = Ut.getMetaDataString(context, "com.welvaren.appsflyer.devkey");
        currencyCode = Ut.getMetaDataString(context, "com.welvaren.appsflyer.currency", "USD");
    }

    /**
     * Starts AppsFlyer; the listener always hears back (code 1 when AppsFlyer is off or fails),
     * so the install and open events that wait for it are still logged to the other platforms.
     */
    public void initEvent(Context context, final PayListener listener) {
        if (!isUseEvent()) {
            if (listener != null) {
                listener.onCallback(1, "appsflyer is not used", new ThirdSdkResult());
            }
            return;
        }
        // The application context outlives the calling activity.
        AppsFlyerLib.getInstance().start(context.getApplicationContext(), devKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Ut.logCommonI(TAG, "appsflyer 启动成功");
                if (listener != null) {
                    listener.onCallback(0, "appsflyer started", new ThirdSdkResult());
                }
            }

            @Override
            public void onError(int code, String message) {
                Ut.logCommonE(TAG, "appsflyer 启动失败: " + code + " " + message);
                if (listener != null) {
                    listener.onCallback(1, message, new ThirdSdkResult());
                }
            }
        });
    }

    public void logEvent(Context context, String eventName, ThirdSdkResult data) {
        if (!isUseEvent() || eventName == null) {
            return;
        }
        Map<String, Object> values = new HashMap<>();
        // The object map is merged second, so on a shared key its value replaces the string one;
        // with null data an empty map is sent.
        if (data != null) {
            values.putAll(data.getStringMap());
            values.putAll(data.getObjectMap());
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, values);
        Ut.logCommonI(TAG, "appsflyer 事件: " + eventName);
    }

    public String getAfUid(Context context) {
        // Returns an empty string, not null, when AppsFlyer is off.
        return isUseEvent() ? AppsFlyerLib.getInstance().getAppsFlyerUID(context) : "";
    }

    public void setCustomerUserId(String uid) {
        if (isUseEvent()) {
            AppsFlyerLib.getInstance().setCustomerUserId(uid);
        }
    }

    public String getAppsflyerCurrencyCode() {
        return currencyCode;
    }

    public boolean isUseEvent() {
        // Checked left to right: sdkInfo set, useSdk on, the useEvent flag on, then the library
        // present; sdkInfo must be an AppsFlyerSdkInfo or the cast throws.
        return sdkInfo != null && sdkInfo.useSdk && ((AppsFlyerSdkInfo) sdkInfo).useEvent && hasLibs();
    }

    @Override
    public boolean hasLibs() {
        try {
            // Looking the class up by name lets this code run in apps built without the AppsFlyer
            // library, reporting false instead of failing.
            Class.forName("com.appsflyer.AppsFlyerLib");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, PayListener listener) {
    }

    @Override
    public void release() {
    }
}
