/*
 * Caches device, advertising and Firebase identifiers in one process-wide instance and hands them
 * to callers through listener callbacks. collectDeviceIds asks AppInfo for a uid, then stores the
 * advertising id and AppsFlyer uid in fields and reports them. getSdkData returns at once and
 * starts a worker thread. That thread refetches only values that are still empty and waits on a
 * latch, which has one count for device ids plus a second when Firebase data is requested. It then
 * reports every cached field, so later calls reuse what earlier ones fetched.
 */
package com.welvaren.base.plugin.base.extension.data;

import android.content.Context;
import android.os.Build;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.listener.PayListener;
import com.welvaren.utils.Ut;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SdkInfoManager {

    /**
     * All five fields start as empty strings, so the emptiness checks below read them as not yet
     * fetched and reported params never carry null from construction; osVersion is filled lazily
     * on the first getSdkData call.
     */
    private String osVersion;
    private String advertisingId;
    private String afUid;
    private String firebaseToken;
    private String appInstanceId;

    private static volatile SdkInfoManager instance;

    public SdkInfoManager() {
        osVersion = "";
        advertisingId = "";
        afUid = "";
        firebaseToken = "";
        appInstanceId = "";
    }

    /**
     * The volatile field plus the second check inside the class lock make concurrent first calls
     * through getInstance share one created instance.
     */
    public static SdkInfoManager getInstance() {
        if (instance == null) {
            synchronized (SdkInfoManager.class) {
                if (instance == null) {
                    instance = new SdkInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * The fields are written inside AppInfo's callback, so they change only when that callback
     * runs, not when this method returns.
     */
    public void collectDeviceIds(final Context context, final SsjjHaiWaiListener listener) {
        AppInfo.getInstance().getUidAndUpdateDeviceId(context, new AppInfo.UidCallback() {
            @Override
            public void onFinish(String uid) {
                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                // The advertising id and AppsFlyer uid are cached before the uid is checked, so
                // they update even when this call then reports failure.
                advertisingId = AppInfo.getInstance().getAdvertisingId();
                afUid = AppsFlyerEntry.getInstance().getAfUid(context);
                params.add("gaid", advertisingId);
                params.add("afuid", afUid);
                params.add("sdkVersion", Version.getPlatSdkVersion());
                params.add("spec_lang", LanguageManager.getCurrentSpecLang());
                // Only a non-empty uid yields flag 0 with the filled params; an empty uid yields
                // flag 1 with an empty params object, dropping the values gathered above.
                if (!Ut.isStringEmpty(uid)) {
                    params.add("did", uid);
                    if (listener != null) {
                        listener.onCallback(0, "获取成功", params);
                    }
                } else {
                    if (listener != null) {
                        listener.onCallback(1, "获取失败", new SsjjHaiWaiParams());
                    }
                }
            }
        });
    }

    /**
     * The lock covers only osVersion and latch setup, because the fetching and the listener call
     * happen on the new thread after this method returns.
     */
    public synchronized void getSdkData(final Context context, SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        if (Ut.isStringEmpty(osVersion)) {
            osVersion = Build.VERSION.RELEASE;
        }

        final CountDownLatch latch;
        final boolean needGetFirebaseData;

        String extraDataType = params.get("hw_param_extra_data_type");

        // The type is compared ignoring case, so "firebase" or "FireBase" both give a two-count
        // latch; a missing or other value gives one count and skips Firebase entirely.
        if (!Ut.isStringEmpty(extraDataType) && "firebase".equalsIgnoreCase(extraDataType)) {
            needGetFirebaseData = true;
            latch = new CountDownLatch(2);
        } else {
            needGetFirebaseData = false;
            latch = new CountDownLatch(1);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Each path below counts the latch down once: cached values, the fetch callback,
                // or a thrown exception.
                if (!Ut.isStringEmpty(advertisingId) && !Ut.isStringEmpty(afUid)) {
                    Ut.logBaseI("SdkInfoManager", "gaid和afuid不为空，直接返回");
                    latch.countDown();
                } else {
                    try {
                        Ut.logBaseI("SdkInfoManager", "gaid或afuid为空，尝试获取");
                        // The inner listener ignores flag and params; it only releases the latch,
                        // since collectDeviceIds has already written the fields.
                        collectDeviceIds(context, new SsjjHaiWaiListener() {
                            @Override
                            public void onCallback(int flag, String msg, SsjjHaiWaiParams params) {
                                latch.countDown();
                            }
                        });
                    } catch (Exception e) {
                        latch.countDown();
                        Ut.logBaseException("SdkInfoManager", e);
                    }
                }

                if (needGetFirebaseData) {
                    Ut.logBaseI("SdkInfoManager", "获取firebase数据");
                    if (!Ut.isStringEmpty(firebaseToken) && !Ut.isStringEmpty(appInstanceId)) {
                        Ut.logBaseI("SdkInfoManager", "firebaseToken和appInstanceId不为空，直接返回");
                        latch.countDown();
                    } else {
                        try {
                            Ut.logBaseI("SdkInfoManager", "firebaseToken或appInstanceId为空，尝试获取");
                            GoogleEntry.getInstance().getFirebaseData(new PayListener() {
                                @Override
                                public void onCallback(int flag, String msg, ThirdSdkResult params) {
                                    // Tokens are stored only on flag 0; any other flag still
                                    // releases the latch, leaving the fields as they were.
                                    if (flag == 0) {
                                        firebaseToken = params.getString("firebaseToken");
                                        appInstanceId = params.getString("appInstanceId");
                                    }
                                    latch.countDown();
                                }
                            });
                        } catch (Exception e) {
                            latch.countDown();
                            Ut.logBaseException("SdkInfoManager", e);
                        }
                    }
                } else {
                    Ut.logBaseI("SdkInfoManager", "不需要获取firebase数据");
                }

                try {
                    // Waits at most 3000 ms. On timeout or interrupt it continues anyway, and the
                    // listener still receives flag 0 with whatever the fields hold at that moment,
                    // possibly empty strings.
                    latch.await(3000 * 1, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    Ut.logBaseException("SdkInfoManager", e);
                }

                if (listener != null) {
                    Ut.logBaseI("SdkInfoManager", "get sdk data successful");
                    SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                    params.add("hw_param_osVersion", osVersion);
                    params.add("hw_param_advertisingId", advertisingId);
                    params.add("hw_param_afuid", afUid);
                    params.add("hw_param_firebaseToken", firebaseToken);
                    params.add("hw_param_appInstanceId", appInstanceId);
                    listener.onCallback(0, "successful", params);
                }
            }
        }).start();
    }
}
