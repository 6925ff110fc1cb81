/*
 * Wraps Firebase Analytics, Messaging and Remote Config behind the IEvent contract. init creates
 * the analytics handle that logEvent, setConsentMode and the prediction listener use, so before
 * init these return early or end in their catch blocks. logEvent rewrites event names and turns a
 * ThirdSdkResult into a Bundle; logPurchaseEvent builds its payload and sends it through logEvent.
 * getFirebaseData gathers the messaging token and app instance id on a worker thread and reports
 * both in one callback, keeping them in static fields shared by all instances.
 */
package com.welvaren.third.google.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.utils.Ut;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoogleEventImpl implements IEvent {
    private FirebaseAnalytics analytics;
    /**
     * Static, so the last successful lookups persist across calls and instances; getFirebaseData
     * reports whatever these hold when its wait ends, which is the empty string until a lookup has
     * succeeded.
     */
    private static String appInstanceId = "";
    private static String firebaseToken = "";
    /**
     * Replaced on each getFirebaseData call. Each of the two lookups releases one count, through
     * whichever success, failure, cancel or exception path it takes.
     */
    private CountDownLatch tokenLatch;
    private static String appId = "";

    @Override
    public boolean init(Context activity, ThirdSdkResult data, PayListener listener) {
        analytics = FirebaseAnalytics.getInstance(activity);

        return true;
    }

    /**
     * Probes for the Firebase Analytics class by name, so a build without that library reports
     * false instead of failing later on class loading.
     */
    @Override
    public boolean hasLib() {
        try {
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logCommonException(e);
            return false;
        }
    }

    public boolean invoke(String action, ThirdSdkResult params, PayListener listener) {
        return false;
    }

    @Override
    public void logPurchaseEvent(Context context, String value, String currency) {
        Ut.logCommonI("GoogleEventImpl","进行Firebase充值打点...");
        if (analytics != null) {
            try {
                ThirdSdkResult firebaseData = new ThirdSdkResult();
                // The same parsed amount is written under both value and price, and the currency
                // code is taken from AppsFlyerEntry. Any exception while building the payload is
                // logged and the event is not sent.
                firebaseData.put("value", Ut.parseDouble(value));
                firebaseData.put("currency", AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode());
                //IAP 数据
                firebaseData.put("price", Ut.parseDouble(value));
                logEvent(context, "Purchase", firebaseData);
            } catch (Exception e) {
                Ut.logCommonException(e);
            }
        }
    }

    @Override
    public void logEvent(Context context, String eventName, ThirdSdkResult data) {
        if (eventName == null) {
            return;
        }
        if (analytics == null) {
            return;
        }
        // Worked example: 1st_win starts with a digit, becomes sy_1st_win, and then loses its
        // underscores, giving sy1stwin. Without a leading digit a name only loses separators, so
        // level-up done becomes levelupdone.
        if (isDigitPrefixed(eventName)) {
            eventName = "sy_" + eventName;
        }
        eventName = stripSeparators(eventName);
        Bundle params = toBundle(data);
        analytics.logEvent(eventName, params);

        Ut.logCommonI("GoogleEventImpl", "Firebase 事件名称：" + eventName);
    }

    public void initFireBasePredict(Activity activity) {
        try {
            // When Remote Config is absent, the ClassNotFoundException falls into the catch below,
            // which only logs a failure.
            Class.forName("com.google.firebase.remoteconfig.FirebaseRemoteConfig");

            Ut.logCommonI("GoogleEventImpl", "初始化google预测");
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

            // With a 3600-second minimum fetch interval, a fetchAndActivate within an hour of the
            // last fetch is served from cached values. The settings task is not awaited before the
            // fetch starts.
            FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build();
            remoteConfig.setConfigSettingsAsync(remoteConfigSettings);

            // Passing the Activity makes the listener activity-scoped, so the Tasks API removes it
            // when that Activity stops and a late result is then not delivered.
            remoteConfig.fetchAndActivate().addOnCompleteListener(activity, new PredictListener(remoteConfig));

            Ut.logCommonI("GoogleEventImpl", "初始化remote config 成功");
        } catch (Exception e) {
            Ut.logCommonE("GoogleEventImpl", "初始化remote config 失败");
            Ut.logCommonException(e);
        }
    }

    public void setConsentMode(boolean isNeedReport) {
        try {
            // Probing for the ConsentType nested class sends Firebase versions without the consent
            // API to the catch block instead of crashing. A null analytics handle before init also
            // ends there.
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics$ConsentType");

            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentData = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            if (isNeedReport) {
                Ut.logBaseI("设置打开收集");
                consentData.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
                consentData.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
                consentData.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
                consentData.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
            } else {
                Ut.logBaseI("设置关闭收集");
                consentData.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
                consentData.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
                consentData.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.DENIED);
                consentData.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.DENIED);
            }
            analytics.setConsent(consentData);
        } catch (Exception e) {
            Ut.logCommonE("GoogleEventImpl", "设置firebase收集失败");
        }
    }

    public void getFirebaseData(final PayListener listener) {

        tokenLatch = new CountDownLatch(2);
        // A worker thread is used because await blocks. The listener is therefore called on this
        // thread, not on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                synchronized (this) {
                    try {

                        FirebaseMessaging.getInstance().getToken().addOnCanceledListener(new OnCanceledListener() {
                            @Override
                            public void onCanceled() {
                                tokenLatch.countDown();
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                tokenLatch.countDown();
                            }
                        }).addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                // A failed or cancelled task also completes; its own listener counted it down.
                                if (task != null && task.isSuccessful()) {
                                    firebaseToken = task.getResult();
                                    Ut.logCommonI("GoogleEventImpl", "fireBase token " + firebaseToken);
                                    tokenLatch.countDown();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // If starting the token request throws, that lookup's count is released
                        // here so the wait is not held open for it.
                        tokenLatch.countDown();
                        Ut.logCommonException("GoogleEventImpl", e);
                    }

                    try {
                        // analytics must have been set by init; if it is null this call throws and
                        // the catch below releases this lookup's count.
                        analytics.getAppInstanceId().addOnCanceledListener(new OnCanceledListener() {
                            @Override
                            public void onCanceled() {
                                // The listener is answered once, after the await.
                                Ut.logCommonI("GoogleEventImpl", "get firebase data cancel");
                                tokenLatch.countDown();
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                tokenLatch.countDown();
                            }
                        }).addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                if (task != null && task.isSuccessful()) {
                                    appInstanceId = task.getResult();
                                    Ut.logCommonI("GoogleEventImpl", "fireBase appId=" + appInstanceId);
                                    tokenLatch.countDown();
                                }
                            }
                        });

                    } catch (Exception e) {
                        tokenLatch.countDown();
                        Ut.logCommonException("GoogleEventImpl", e);
                    }

                    try {

                        // Waits at most 3 seconds. On timeout the code goes on and reports
                        // whatever the static fields hold, which may be empty or left from an
                        // earlier call.
                        tokenLatch.await(3, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        Ut.logCommonException("GoogleEventImpl", e);
                    }

                    // Code 0 is sent both when the two lookups finished and when the wait timed
                    // out.
                    if (listener != null) {
                        Ut.logCommonI("GoogleEventImpl", "get firebase data successful");
                        ThirdSdkResult data = new ThirdSdkResult();
                        data.put("appInstanceId", appInstanceId);
                        data.put("firebaseAppId", appInstanceId);
                        data.put("firebaseToken", firebaseToken);
                        listener.onCallback(0, "successful", data);
                    }
                }

            }

        }).start();

    }

    /**
     * 首位是否为数字
     */
    private static boolean isDigitPrefixed(String str) {
        // Only the first character is tested: [0-9]* on a one-character string matches just the
        // ASCII digits, so 7days gives true and a1 gives false. Null or empty input gives false.
        if (str == null || str.length() <= 0) {
            return false;
        }
        String first = "" + str.charAt(0);
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(first);
        if (isNum.matches()) {
            return true;
        }
        return false;
    }

    /**
     * 过滤下划线、横线和空白字符
     */
    private static String stripSeparators(String str) {
        if (str == null) {
            return "";
        }
        // Removes underscores, hyphens and whitespace, including tab, carriage return and newline.
        // The whitespace branch can also match empty text, which removes nothing.
        Pattern p = Pattern.compile("_|-|\\s*|\t|\r|\n");
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * 将参数转为Bundle.
     */
    private Bundle toBundle(ThirdSdkResult vo) {
        // Never returns null: a null input, or an exception partway through, yields an empty or
        // partly filled Bundle because the catch below discards the error.
        Bundle result = new Bundle();
        if (vo == null) {
            return result;
        }
        try {
            Map<String, String> objValues = vo.getStringMap();
            for (Map.Entry<String, String> entry : objValues.entrySet()) {

                if (entry.getValue() != null) {
                    result.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }

            // Object-map entries are written after string-map entries, so when both hold the same
            // key the object value of a handled type wins, since Bundle keeps the last value put
            // for a key.
            Map<String, Object> objValuesObj = vo.getObjectMap();
            for (Map.Entry<String, Object> entry : objValuesObj.entrySet()) {
                if (entry.getValue() != null) {
                    // Only String, Double, Float and Boolean values are copied; a Float is widened
                    // to double, and values of other types, such as Integer or Long, are left out.
                    if (entry.getValue() instanceof String) {
                        result.putString(entry.getKey(), (String) entry.getValue());
                    }
                    if (entry.getValue() instanceof Double) {
                        result.putDouble(entry.getKey(), (Double) entry.getValue());
                    }
                    if (entry.getValue() instanceof Float) {
                        result.putDouble(entry.getKey(), (Float) entry.getValue());
                    }
                    if (entry.getValue() instanceof Boolean) {
                        result.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Completion handler for fetchAndActivate. For each Remote Config key whose value reads as
     * boolean true, it logs a parameterless analytics event; an unsuccessful task is ignored.
     */
    private class PredictListener implements OnCompleteListener<Boolean> {
        FirebaseRemoteConfig remoteConfig;

        PredictListener(FirebaseRemoteConfig remoteConfig) {
            this.remoteConfig = remoteConfig;
        }

        @Override
        public void onComplete(Task<Boolean> task) {
            if(task.isSuccessful()) {
                boolean updated = task.getResult();
                Ut.logCommonI("GoogleEventImpl", "Firebase Remote Config update:" + updated);
                try {
                    FirebaseRemoteConfig config = remoteConfig;
                    if (config != null) {
                        Map<String, FirebaseRemoteConfigValue> configMap = config.getAll();
                        if (configMap != null && configMap.size() > 0) {
                            Iterator<String> iterator = configMap.keySet().iterator();
                            String key;
                            FirebaseRemoteConfigValue configValue;
                            while (iterator.hasNext()) {
                                try {
                                    // Each key is handled in its own try, so a value that cannot
                                    // be read as a boolean only skips that key and the loop goes
                                    // on.
                                    Object obj = iterator.next();
                                    if (obj == null || !(obj instanceof String)) {
                                        continue;
                                    }
                                    key = (String) obj;
                                    configValue = configMap.get(key);
                                    Ut.logCommonI("GoogleEventImpl", "预测事件名：" + key);
                                    if (configValue != null) {
                                        boolean result = configValue.asBoolean();
                                        Ut.logCommonI("GoogleEventImpl", "result:" + result);
                                        if (result) {
                                            Bundle bundle = new Bundle();
                                            // Example: a key p1 whose value is true logs the event
                                            // p1_result. This name goes straight to analytics, not
                                            // through logEvent, so its underscore is kept.
                                            String eventName = key + "_result";
                                            if (analytics != null) {
                                                analytics.logEvent(eventName, bundle);
                                                Ut.logCommonI("GoogleEventImpl", "用户预测成功,发送预测成功事件：" + eventName);
                                            }
                                        }

                                    } else {
                                        Ut.logCommonI("GoogleEventImpl", "预测时间值为空");
                                    }
                                } catch (Exception e) {
                                    Ut.logCommonException(e);
                                }
                            }
                        }
                    } else {
                        Ut.logBaseE("GoogleEventImpl", "Firebase Remote Config Failed");
                    }
                } catch (Exception e) {
                    Ut.logCommonException(e);
                }
            }
        }
    }

}
