/*
 * Collects device, app and channel details, sends signed logs to a remote server and keeps a local
 * record of online time. getInstance creates one shared instance, whose constructor resolves the
 * channel id, reads screen size and app version, and opens the "ssjj_info" preferences. Each
 * getInstance call also starts a one-second heartbeat if none is running. postError and
 * onSendErrorLog build the same JSON event, URL-encode it, sign it with an MD5 of data, time and a
 * fixed key, and post it: the first on the caller's thread, returning the response, the second
 * from a timer thread. userOnlineLog starts two static timers that append online records to
 * preferences and periodically hand off to Welvaren for upload, and release cancels all three
 * timers.
 */
package com.welvaren.datalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.welvaren.net.DebugUtil;
import com.welvaren.net.DeviceConfig;
import com.welvaren.net.ErrorReporter;
import com.welvaren.net.Helper;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenParameters;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class WelvarenDataLog {
    /**
     * Created on the first getInstance call. release cancels timers but does not clear this
     * reference.
     */
    private static WelvarenDataLog instance = null;
    /**
     * Overwritten on every getInstance call and read by the timer tasks, which have no context of
     * their own.
     */
    private static Context appContext;
    private final String logTag = getClass().getSimpleName();
    /**
     * The sdkVersion value matches the literal written in both log builders, which use their own
     * local and not this field.
     */
    private String channelId, appVersion = "", sdkVersion = "4.1.0.24", screenSize = "", deviceId = "", deviceKey = "", initParam;
    /**
     * Starts as Unix time in seconds and the heartbeat adds one each second, so it works as a
     * clock that the online-record task rounds down to five-minute buckets.
     */
    private long elapsedSeconds;
    private ScheduledExecutorService scheduler;
    private String orderId = "0";
    private String activityId = "0";
    private String utmTerm = "";
    private String utmContent = "";
    private String utmCampaign = "";
    private String utmMedium = "";
    private SharedPreferences prefs = null;
    private String remoteConfigValue = "";

    public final static String UseDomain = "1";
    public final static String UseStandbyDomain = "0";
    /**
     * Mutable and shared. The online check task sets it back to UseDomain each time the check
     * passes.
     */
    public static String isMaster = UseDomain;
    /**
     * A null field means that timer is not running. getInstance and scheduleOnlineLog test for
     * null before creating a timer, and release sets each one back to null.
     */
    private static Timer heartbeatTimer, onlineDataTimer, onlineCheckTimer;
    /**
     * resolveChannelId strips the "channel_" prefix, so this fallback ends up as "113".
     */
    private static String defaultChannelId = "channel_113";// 渠道号

    /**
     * Seconds before the first online record and before each sync call. With 0, the record task
     * runs at once and the check task after 2 s.
     */
    private int startDelay = 0;

    private long lastOnlineTime = 0;

    /**
     * The check timer period is 5 * 1000 * 60 = 300000 ms, the same five minutes as the record
     * timer.
     */
    private int reportIntervalMinutes = 5; // 5分钟 反馈间隔时间

    private int retryCount = 0;

    private final String failureCode = "-2";
    private final String unknownCode = "-1";
    private final String successCode = "1";
    private final String networkErrorMessage = "网络链接失败，请重新链接网络";
    private final String dataErrorMessage = "获取数据失败";

    private final int firstEventCode = 1000001;
    private final int secondEventCode = 1000002;


    private final String channelKey = "channel";

    private final String prefsName = "ssjj_info";
    private static String localChannelIdKey = "ssjjsylocalchannelId";

    /**
     * resolveChannelId already assigns prefs through getSavedChannelId, and the next line sets it
     * again to the same file. If the package is not found, appVersion stays empty. If DeviceConfig
     * throws, remoteConfigValue stays empty.
     */
    private WelvarenDataLog(Context context, String param) {
        appContext = context.getApplicationContext();
        channelId = resolveChannelId(context);
        initParam = param;

        prefs = appContext.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
        DisplayMetrics metric = new DisplayMetrics();
        // The default display metrics give the size in pixels, stored as "width*height", for
        // example "1080*2340".
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        PackageManager packageManager = context.getPackageManager();

        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                    0);
            setAppVersion(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setDeviceId(DataLogUtils.getDeviceId(context));
        setDeviceKey(DataLogUtils.getDeviceKey(context));
        setScreenSize(width + "*" + height);
        // Only scheduleOnlineSync uses this pool.
        scheduler = Executors.newScheduledThreadPool(10);
        try {
            setRemoteConfigValue(DeviceConfig.getInstance(context).deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    private void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    private void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    private void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    private void setRemoteConfigValue(String remoteConfigValue) {
        this.remoteConfigValue = remoteConfigValue;
    }

    /**
     * As a side effect, this also reassigns the prefs field.
     */
    private String getSavedChannelId(Context context) {
        prefs = context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
        return prefs.getString(channelKey,"");
    }

    private void saveChannelId(Context context, String channelId) {
        prefs = context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
        // commit writes synchronously, so the id is stored before resolveChannelId goes on.
        prefs.edit().putString(channelKey, channelId).commit();
        DebugUtil.debug(logTag, "setLocalSavedchannelId: " + channelId);
    }

    /**
     * Synchronized, so two threads cannot each build an instance. param is used only when the
     * instance is first created. After release, the next call restarts the heartbeat, which also
     * resets elapsedSeconds to the current time.
     */
    public synchronized static WelvarenDataLog getInstance(Context context, String param) {
        appContext = context.getApplicationContext();
        if (instance == null) {
            instance = new WelvarenDataLog(context, param);
        }
        if (heartbeatTimer == null) instance.initElapsedTime();
        return instance;
    }

    public static void release() {
        if (onlineDataTimer != null) {
            onlineDataTimer.cancel();
            onlineDataTimer = null;
        }
        if (onlineCheckTimer != null) {
            onlineCheckTimer.cancel();
            onlineCheckTimer = null;
        }
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * A stored value is used as is. An empty value, or the literal "null", makes it read manifest
     * metadata "com.welvaren.channelId" and save that for later launches.
     */
    private String resolveChannelId(Context context) {
        String preferenceID = defaultChannelId;
        try {
            String savedID = getSavedChannelId(context);
            if (savedID.length() == 0 || savedID.equals("null")) {
                preferenceID = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(
                        "com.welvaren.channelId");
                saveChannelId(context, preferenceID);
                DebugUtil.debug(logTag, "get channelId in manifest: " + preferenceID);
            } else {
                preferenceID = savedID;
                DebugUtil.debug(logTag, "get channelId in local: " + preferenceID);
            }
        } catch (Exception e) {
            // 出错时使用默认渠道号
        }
        if (preferenceID == null) {
            preferenceID = defaultChannelId;
        }
        // Every "channel_" occurrence is removed, so a stored "channel_205" is returned as "205".
        preferenceID = preferenceID.replace("channel_", "");
        return preferenceID;
    }

    /**
     * Returns whatever Helper.post returns, unchanged. The sdkVersion field gets no suffix on this
     * path.
     */
    public static String postError(Context context, String url, String errorInfo) {
        return sendEventLog(context, url, errorInfo, "");
    }

    /**
     * If anything in the try throws, the JSON keeps only the keys put before the failure and is
     * still encoded, signed and sent.
     */
    private static String sendEventLog(Context context, String url, String errorInfo, String customSdkVersion) {
        JSONObject json = new JSONObject();
        String nickname = "";
        String deviceId = "";
        String appVersion = "";
        String sdkVersion = "";
        String os = "android";
        String deviceType = "android";
        String serverId = "";
        String areaId = "1";
        String levelAndVip = "0";
        DisplayMetrics metric = new DisplayMetrics();
        String screenSize = "";

        String pluginType = "1";
        // Seconds since the epoch, cast to int. The same string goes into the JSON, the signature
        // input and the "time" parameter.
        String eventTime = String.valueOf((int) (System.currentTimeMillis() / 1000));

        try {
            String ssj = DeviceConfig.getInstance(context).deviceId;
            deviceId = ssj;
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            try {
                String packageName = context.getPackageName();
                packageInfo = packageManager.getPackageInfo(packageName, 0);
                appVersion = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e2) {
                e2.printStackTrace();
                ErrorReporter.report(e2);
            }
            sdkVersion = "4.1.0.24" + customSdkVersion;
            metric = context.getResources().getDisplayMetrics();
            screenSize = metric.widthPixels + "*" + metric.heightPixels; // 屏幕尺寸

            // Looks up the user name with type 1 first and falls back to type 0. The result is
            // sent as nickname, while uid is sent empty.
            String uid = Welvaren.getUserName(context, 1);
            if (uid == null || uid.length() == 0) {
                uid = Welvaren.getUserName(context, 0);
            }
            nickname = uid;

            json.put("eventId", "0")// 事件ID
                    .put("ip", "0")// IP
                    .put("did", deviceId)// 设备Id
                    .put("appVersion", appVersion)// 当前应用的版本号
                    .put("sdkVersion", sdkVersion)// 当前SDK的版本号
                    .put("uid", "")// 用户Id
                    .put("nickname", nickname)// 用户的昵称
                    .put("channelId", Helper.getChannelId(context).replace("channel_", ""))// 渠道ID
                    .put("gameId", Welvaren.clientId)// 游戏ID
                    .put("areaId", areaId)// 区ID
                    .put("serverId", serverId)// 服务器ID
                    .put("os", os)// 操作系统
                    .put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE) // 操作系统的版本
                    .put("device", Build.MODEL == null ? "" : Build.MODEL)// 设备
                    .put("deviceType", deviceType)// 设备的类型
                    .put("screen", screenSize)// 屏幕的大小
                    .put("eventTime", eventTime)// 事件发生时间
                    .put("roleLevel", levelAndVip)// 等级
                    .put("pluginType", pluginType)// 插件类型
                    .put("errorInfo", errorInfo);// errorInfo
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(e);
        }
        // The single-argument URLEncoder.encode uses the platform default charset.
        String data = URLEncoder.encode(json.toString());
        StringBuffer buffer = new StringBuffer();
        Bundle params = new Bundle();
        String pass = "YOUR_SIGN_KEY";
        // The signature input is the encoded data, then eventTime, then the fixed key, joined with
        // no separators. flag is the lowercase MD5 hex of that string.
        buffer.append(data).append(eventTime).append(pass);
        String flag = Helper.md5(buffer.toString()).toLowerCase();

        params.putString("time", eventTime);
        params.putString("flag", flag);
        params.putString("data", data);
        String response = Helper.post(context, url, params);
        return response;
    }

    /**
     * Resets the clock to the current Unix seconds before the heartbeat starts adding to it.
     */
    private void initElapsedTime() {
        elapsedSeconds = (long) (System.currentTimeMillis() / 1000);
        startHeartbeat();
    }

    private void startHeartbeat() {
        // A daemon timer: first tick after 1 s, then one every 1 s, each adding one to
        // elapsedSeconds.
        heartbeatTimer = new Timer(true);
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                elapsedSeconds++;
            }
        }, 1000, 1000);
    }


    /**
     * Null values become empty strings. channel_id is the prefix-stripped id from
     * resolveChannelId.
     */
    public void addUnionParameters(WelvarenParameters params) {
        params.add("aid", activityId == null ? "" : activityId);
        params.add("oid", orderId == null ? "" : orderId);
        params.add("utm_campaign", utmCampaign == null ? "" : utmCampaign);
        params.add("utm_medium", utmMedium == null ? "" : utmMedium);
        params.add("utm_term", utmTerm == null ? "" : utmTerm);
        params.add("utm_content", utmContent == null ? "" : utmContent);
        params.add("channel_id", channelId);// 渠道ID
    }

    /**
     * Runs after 10 ms on a new daemon Timer thread, so the caller does not wait for the post.
     * Unlike sendEventLog, nickname stays empty, there is no pluginType, the URL is fixed and the
     * response is dropped.
     */
    public static void onSendErrorLog(final Context context, final String msg) {
        final String serverId = "";
        final String levelAndVip = "0";

        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                String nickname = "";
                String deviceId = "";
                String appVersion = "";
                String sdkVersion = "";
                String os = "android";
                String deviceType = "android";
                String areaId = "1";
                DisplayMetrics metric = new DisplayMetrics();
                String screenSize = "";

                String eventTime = String.valueOf((int) (System.currentTimeMillis() / 1000));

                try {
                    String ssj = DeviceConfig.getInstance(context).deviceId;
                    deviceId = ssj;
                    PackageManager packageManager = context.getPackageManager();
                    PackageInfo packageInfo;
                    try {
                        String packageName = context.getPackageName();
                        packageInfo = packageManager.getPackageInfo(packageName, 0);
                        appVersion = packageInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e2) {
                        e2.printStackTrace();
                        ErrorReporter.report(e2);
                    }
                    sdkVersion = "4.1.0.24";
                    metric = context.getResources().getDisplayMetrics();
                    screenSize = metric.widthPixels + "*" + metric.heightPixels; // 屏幕尺寸

                    json.put("eventId", "0")// 事件ID
                            .put("ip", "0")// IP
                            .put("did", deviceId)// 设备Id
                            .put("appVersion", appVersion)// 当前应用的版本号
                            .put("sdkVersion", sdkVersion)// 当前SDK的版本号
                            .put("uid", "")// 用户Id
                            .put("nickname", nickname)// 用户的昵称
                            .put("channelId", Helper.getChannelId(context).replace("channel_", ""))// 渠道ID
                            .put("gameId", Welvaren.clientId)// 游戏ID
                            .put("areaId", areaId)// 区ID
                            .put("serverId", serverId)// 服务器ID
                            .put("os", os)// 操作系统
                            .put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE) // 操作系统的版本
                            .put("device", Build.MODEL == null ? "" : Build.MODEL)// 设备
                            .put("deviceType", deviceType)// 设备的类型
                            .put("screen", screenSize)// 屏幕的大小
                            .put("eventTime", eventTime)// 事件发生时间
                            .put("roleLevel", levelAndVip)// 等级
                            .put("errorInfo", msg);// errorInfo
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.report(e);
                }
                String data = URLEncoder.encode(json.toString());
                StringBuffer buffer = new StringBuffer();
                Bundle params = new Bundle();
                String pass = "YOUR_SIGN_KEY";
                buffer.append(data).append(eventTime).append(pass);
                String flag = Helper.md5(buffer.toString()).toLowerCase();

                params.putString("time", eventTime);
                params.putString("flag", flag);
                params.putString("data", data);
                Helper.post(context, "http://logs.example/front_error.php", params);
            }
        }, 10);
    }

    /**
     * When no advertising id is cached, the lookup runs on a new thread, since
     * AdvertisingIdClient.getAdvertisingIdInfo must not run on the main thread. Scheduling follows
     * once the lookup ends.
     */
    public void userOnlineLog(final Context context, final String eventTime, final String roleLevel, final String camp, final String eventType) {
        if ("".equals(DeviceConfig.advertisingId)) {
            Thread uithread = new Thread() {
                @Override
                public void run() {
                    fetchAdvertisingId(context, new Callback() {
                        @Override
                        public void onComplete() {
                            scheduleOnlineLog(eventTime, roleLevel, camp, eventType);
                        }
                    });
                }
            };
            uithread.start();
        } else {
            scheduleOnlineLog(eventTime, roleLevel, camp, eventType);
        }
    }

    /**
     * The callback runs on both success and failure, so a failed lookup still lets online logging
     * start. On failure, advertisingId keeps its previous value.
     */
    private static void fetchAdvertisingId(Context context, Callback callback) {
        try {
            DeviceConfig.advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            if (callback != null) callback.onComplete();
        } catch (Exception e) {
            if (callback != null) callback.onComplete();
            e.printStackTrace();
        }
    }

    /**
     * Each timer is created only while its static field is null, so repeat calls add nothing until
     * release clears them.
     */
    private void scheduleOnlineLog(final String eventTime, final String roleLevel, final String camp, final String eventType) {
        if (onlineDataTimer == null) {
            onlineDataTimer = new Timer(true);
            onlineDataTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Reads the preference key "roleLevel", although the variable is named email.
                    String email = prefs.getString("roleLevel", "");
                    // Rounds down to a multiple of 300 seconds. For example, elapsedSeconds 1000
                    // gives 1000 - 100 = 900.
                    long eventTime = (elapsedSeconds - elapsedSeconds % 300);// 按5分钟取整的时间戳
                    String data = email + "_" + eventTime; // 角色等级 + 时间戳

                    //把记录取出来
                    String onlineData = prefs.getString("onlineData", "");
                    StringBuffer sb = new StringBuffer(onlineData);
                    DebugUtil.debug(logTag, "tempOnlineData:" + sb.equals("") + "  sb：" + sb.length() + " sb:" + sb.toString() + " date:" + new Date(elapsedSeconds - elapsedSeconds % 300000));
                    // Records are joined with "*". With a stored "5_600" and a new "5_900", the
                    // value becomes "5_600*5_900".
                    if (sb.length() != 0) {
                        sb.append("*");
                    }
                    sb.append(data);

                    //把记录存起来
                    prefs.edit().putString("onlineData", sb.toString()).apply();
                }
            }, (startDelay) * 1000, 300 * 1000);
        }
        if (onlineCheckTimer == null) {
            onlineCheckTimer = new Timer(true);
            onlineCheckTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    String onlineData = prefs.getString("onlineData", "");
                    DebugUtil.debug(logTag, "tempOnlineData 2:" + onlineData);
                    // Sync is handed to Welvaren only when DataLogUtils allows it. Otherwise the
                    // records stay in preferences until a later check.
                    if (DataLogUtils.canSendOnlineLog(appContext)) {
                        scheduleOnlineSync();
                        isMaster = UseDomain;
                    }
                }
            }, (startDelay) * 1000 + 2000, reportIntervalMinutes * 1000 * 60);
        }
    }

    /**
     * Runs on the scheduler pool after startDelay seconds, off the timer thread.
     */
    private void scheduleOnlineSync() {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
              Welvaren.getInstance().sendUserOnlineLog(appContext);
            }
        }, startDelay, TimeUnit.SECONDS);
    }

    /**
     * Lets fetchAdvertisingId signal its caller when the lookup ends, with or without a result.
     */
    public interface Callback {
        void onComplete();
    }
}
