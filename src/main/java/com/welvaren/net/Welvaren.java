/*
 * Singleton facade between the game and SdkManager. Static init records the client id and the
 * activity, then starts the SDK. Login, pay, extension and event calls go to SdkManager or its
 * adapters, often after first storing role, server or activity data in AppInfo or in this object.
 * Event methods read values from string keys in the game's map through str, so a missing key is
 * sent as an empty string. Online-time records kept in the "ssjj_info" preferences are sent only
 * by sendUserOnlineLog.
 */
package com.welvaren.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.proxy.ServiceProxy;
import com.welvaren.datalog.WelvarenDataLog;
import com.welvaren.utils.Ut;

import java.util.Map;

/**
 * Facade the game layer calls. Every call is handed on to SdkManager, which owns the init, login,
 * pay, extension and event plug-ins.
 */
public class Welvaren {
    /**
     * getBaseVersion returns this value unchanged.
     */
    public static final String VERSION = "4.1.12.2";

    /** Client (game) id given to init. */
    public static String clientId = "";

    /**
     * Eager singleton; static init writes to its activity field, so instance calls see the
     * activity given at init.
     */
    private static final Welvaren sInstance = new Welvaren();

    /**
     * Holds the most recent activity passed to init, authorize, switchUser or pay; exitSuccessLog
     * falls back to it and getActivity returns it.
     */
    private Activity mActivity;

    public static Welvaren getInstance() {
        return sInstance;
    }

    /** params: region, clientId, clientKey, googlePublicKey. */
    public static void init(Activity activity, SsjjHaiWaiParams params) {
        // The client id is replaced only when params carry one, so a later init without it keeps
        // the earlier value; enterSuccessLog and sendUserOnlineLog send whatever is stored here,
        // which is "" before init.
        if (params != null && params.get("clientId") != null) {
            clientId = params.get("clientId");
        }
        sInstance.mActivity = activity;
        // SdkManager receives the same parameter bag unchanged; this class reads only clientId
        // from it.
        SdkManager.getInstance().init(activity, params);
    }

    public static String getBaseVersion() {
        return VERSION;
    }

    /** type 1: the logged-in user's name; type 0: the account name last typed in the login view. */
    public static String getUserName(Context context, int type) {
        String name;
        // Type 1 gives "" when no user is logged in, and any type other than 1 is treated as 0; a
        // null name from either source becomes "".
        if (type == 1) {
            name = BaseLoginAdapterImpl.getInstance().isLogin() ? BaseLoginAdapterImpl.getInstance().getUserInfo().userName : "";
        } else {
            name = BaseLoginAdapterImpl.sCurrentUserName;
        }
        return name == null ? "" : name;
    }

    /**
     * Returns null until init, authorize, switchUser or pay has run.
     */
    public Activity getActivity() {
        return mActivity;
    }

    private SdkManager sdk() {
        return SdkManager.getInstance();
    }

    //region init and lifecycle

    public void setSdkServer(Activity activity, boolean isDebug) {
        sdk().setSdkServer(activity, isDebug);
    }

    public void setServerId(String serverId) {
        // Sets only AppInfo; enterSuccessLog and the share and like dialogs can later overwrite
        // this value.
        AppInfo.getInstance().setServerId(serverId);
    }

    public void setPluginListener(WelvarenPluginListener listener) {
        sdk().setPluginListener(listener);
    }

    public void onStart() {
        sdk().onStart();
    }

    // Nothing in the SDK acts on resume, pause or stop of the game activity.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        WelvarenDataLog.release();
        sdk().release();
    }

    public void doOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for activities the SDK started reach SdkManager only if the game forwards its
        // onActivityResult here.
        sdk().onActivityResult(requestCode, resultCode, data);
    }

    /** The SDK asks for permissions from its own SdkActivity, so the game's results are only logged. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Ut.logBaseI("Welvaren", "onRequestPermissionsResult: " + requestCode);
    }

    //endregion

    //region login

    public void authorize(Activity activity, WelvarenDialogListener listener) {
        // The activity is remembered before login so getActivity and exitSuccessLog can use it
        // later.
        mActivity = activity;
        sdk().getLoginAdapter().login(activity, listener);
    }

    public void switchUser(Activity activity, WelvarenDialogListener listener) {
        mActivity = activity;
        sdk().getLoginAdapter().switchUser(activity, listener);
    }

    /** Shows the exit view; the listener hears onLogout when the user confirms. */
    public void authLogout(Activity activity, WelvarenLogoutListener listener) {
        // Unlike login and switchUser, logout does not change the remembered activity.
        sdk().getLoginAdapter().logout(activity, listener);
    }

    public boolean isLogin() {
        return sdk().isLogin();
    }

    public void bindTmpAccount(Activity activity, SsjjHaiWaiListener listener) {
        sdk().getLoginAdapter().bindTmpAccount(activity, listener);
    }

    public void uploadEmail(Activity activity, SsjjHaiWaiListener listener) {
        sdk().getLoginAdapter().uploadEmail(activity, listener);
    }

    public void cancelUser(Activity activity, SsjjHaiWaiListener listener) {
        sdk().getLoginAdapter().cancelUser(activity, listener);
    }

    public void showRequestConsentModeDialog(Activity activity, SsjjHaiWaiListener listener) {
        sdk().getLoginAdapter().showRequestConsentModeDialog(activity, listener);
    }

    //endregion

    public void pay(Activity activity, WelvarenTradeInfo tradeInfo, SsjjPurchaseCallBackListener listener) {
        // pay also updates the remembered activity before handing the order to SdkManager.
        mActivity = activity;
        sdk().pay(activity, tradeInfo, listener);
    }

    //region events

    /** map: event_server_id */
    public void loginServerLog(Activity activity, Map<String, Object> map) {
        // A missing event_server_id or a null map sends an empty server id, through str.
        sdk().getEventAdapter().logSelectServerEvent(activity, str(map, "event_server_id"));
    }

    /** map: event_role_id, event_role_name */
    public void createRoleLog(Activity activity, Map<String, Object> map) {
        String roleId = str(map, "event_role_id");
        // The role id is stored in AppInfo before the event is logged, so later calls that read
        // AppInfo carry it.
        AppInfo.getInstance().setRoleId(roleId);
        sdk().getEventAdapter().logCreateRoleEvent(activity, roleId, str(map, "event_role_name"));
    }

    /** map: event_role_level */
    public void roleLevelLog(Activity activity, Map<String, Object> map) {
        String level = str(map, "event_role_level");
        AppInfo.getInstance().setRoleLevel(level);
        // The level is also saved under "roleLevel" in the "ssjj_info" preferences, the file
        // DataLogUtils and the online log use; apply writes it in the background.
        activity.getSharedPreferences("ssjj_info", Context.MODE_PRIVATE).edit().putString("roleLevel", level).apply();
        sdk().getEventAdapter().logRoleLevelEvent(activity, level);
    }

    /**
     * The role has entered the game (map: event_role_id, event_role_name, event_role_level,
     * event_server_id): role data is kept for requests, unfinished store orders are replenished and
     * the play-time events start.
     */
    public void enterSuccessLog(Activity activity, Map<String, Object> map) {
        // Role, level and server are stored in AppInfo before enterGame is called, so enterGame
        // and the play-time event already see this role.
        AppInfo.getInstance().setRoleId(str(map, "event_role_id"));
        AppInfo.getInstance().setRoleLevel(str(map, "event_role_level"));
        AppInfo.getInstance().setServerId(str(map, "event_server_id"));
        sdk().enterGame(activity);
        sdk().getEventAdapter().logUserPlayTimeEvent(activity);
        // The online-time log (WelvarenDataLog) counts from here; its records go to sendUserOnlineLog.
        activity.getSharedPreferences("ssjj_info", Context.MODE_PRIVATE).edit().putString("roleLevel", str(map, "event_role_level")).apply();
        // The online log is keyed by the static clientId, which is "" unless init received one;
        // only the second argument, the level, is filled, and the others are empty strings.
        WelvarenDataLog.getInstance(activity, clientId).userOnlineLog(activity, "", str(map, "event_role_level"), "", "");
    }

    /** map: event_role_id, event_role_name */
    public void roleLoginLog(Activity activity, Map<String, Object> map) {
        String roleId = str(map, "event_role_id");
        // Both events get the same role id, logged in this order.
        sdk().getEventAdapter().logRoleLoginEvent(activity, roleId, str(map, "event_role_name"));
        sdk().getEventAdapter().logRoleLoginPreserveEvent(activity, roleId);
    }

    /** map: event_purchase_amount, event_order_id */
    public void purchaseEvent(Activity activity, Map<String, Object> map) {
        // The amount and order id are forwarded as strings, so an amount of 9.99 arrives as
        // "9.99".
        sdk().getEventAdapter().logPurchaseEvent(activity, str(map, "event_purchase_amount"), str(map, "event_order_id"));
    }

    /** map: event_finish_guide_content_id */
    public void finishGuideEvent(Activity activity, Map<String, Object> map) {
        sdk().getEventAdapter().logFinishGuideEvent(activity, str(map, "event_finish_guide_content_id"));
    }

    public void eventLog(Activity activity, String eventName) {
        // Plain events carry only a name, while customEvent also attaches a parameter bag.
        sdk().getEventAdapter().logEvent(activity, eventName);
    }

    public void clickEnterLog(Activity activity, Map<String, Object> map) {
        // This method and the next five differ only in the fixed event name they pass to
        // customEvent.
        customEvent(activity, "click_enter", map);
    }

    public void loadStartBeforeLoginLog(Activity activity, Map<String, Object> map) {
        customEvent(activity, "load_start_before_login", map);
    }

    public void loadFinishBeforeLoginLog(Activity activity, Map<String, Object> map) {
        customEvent(activity, "load_finish_before_login", map);
    }

    public void marryEvent(Activity activity, Map<String, Object> map) {
        customEvent(activity, "marry", map);
    }

    public void joinGangsEvent(Activity activity, Map<String, Object> map) {
        customEvent(activity, "join_gangs", map);
    }

    public void speakWorld(Activity activity, Map<String, Object> map) {
        customEvent(activity, "speak_world", map);
    }

    /** Tells the SDK service that the game exited normally. */
    public void exitSuccessLog(Activity activity, Map<String, Object> map) {
        // The passed activity is used first; when both it and the remembered activity are null,
        // nothing is sent.
        Context context = activity != null ? activity : mActivity;
        if (context != null) {
            ServiceProxy.startServiceIntent(context, "action_send_exit_success_log");
        }
    }

    /**
     * Sends the online-time records WelvarenDataLog keeps (prefs "ssjj_info", key "onlineData") to
     * the data-collection site and clears them once the server has taken them.
     */
    public void sendUserOnlineLog(Context context) {
        // Reads the same key that DataLogUtils.canSendOnlineLog checks; an empty value means no
        // request is made.
        SharedPreferences prefs = context.getSharedPreferences("ssjj_info", Context.MODE_PRIVATE);
        String onlineData = prefs.getString("onlineData", "");
        if (Ut.isStringEmpty(onlineData)) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("event", "user_online");
        params.putString("data", onlineData);
        params.putString("client_id", clientId);
        // The device id comes from AppInfo through DeviceConfig, not from
        // DataLogUtils.getDeviceId.
        params.putString("did", DeviceConfig.getInstance(context).deviceId);
        // Helper.post blocks, and on the main thread it returns null, so no records would ever be
        // cleared there; the records are removed only after an HTTP 200 answer, and otherwise, as
        // after a timeout, they stay for a later call.
        if (Helper.post(context, SiteConfig.sDcsSite + "sdk/event/track", params) != null) {
            prefs.edit().remove("onlineData").apply();
        }
    }

    /**
     * Converts the game's map into a string parameter bag: each value goes through String.valueOf
     * and null values become "", so {level=5, tag=null} gives level="5" and tag=""; a null map
     * sends no parameters.
     */
    private void customEvent(Activity activity, String eventName, Map<String, Object> map) {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        if (map != null) {
            for (Map.Entry<String, Object> e : map.entrySet()) {
                params.add(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        sdk().getEventAdapter().logEvent(activity, eventName, params);
    }

    private static String str(Map<String, Object> map, String key) {
        // A null map, a missing key or a null value all give "", so the event methods never pass a
        // null string on.
        Object v = map == null ? null : map.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    //endregion

    //region extension

    public void getFireBaseData(Activity activity, SsjjHaiWaiListener listener) {
        sdk().getExtensionAdapter().getFireBaseData(activity, listener);
    }

    /** Device ids for the FN logs: gaid, afuid, sdkVersion, spec_lang, did. */
    public void getWelvarenData(Activity activity, SsjjHaiWaiListener listener) {
        sdk().getExtensionAdapter().getWelvarenData(activity, listener);
    }

    public void getSdkData(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        sdk().getExtensionAdapter().getSdkData(activity, params, listener);
    }

    public void checkPermissions(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        sdk().getExtensionAdapter().checkPermissions(activity, params, listener);
    }

    public void getPurchaseProductCurrencyCode(Activity activity, String productId, SsjjHaiWaiListener listener) {
        sdk().getExtensionAdapter().getPurchaseCurrencyCode(activity, productId, listener);
    }

    public void getHFGameInfo(Activity activity, SsjjHaiWaiListener listener) {
        sdk().getExtensionAdapter().getHFGameInfo(activity, listener);
    }

    public void showHFGame(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        sdk().getExtensionAdapter().showHFGame(activity, params, listener);
    }

    public void openBBS(Activity activity, String url, String title) {
        sdk().getExtensionAdapter().openBBS(activity, url, title);
    }

    /** The Naver cafe forum page opens in the SDK web view. */
    public void showCafePage(Activity activity, String url) {
        // Cafe pages reuse the SDK web view with an empty title.
        sdk().getExtensionAdapter().openSdkWebview(activity, url, "");
    }

    public void showNaverSdkFullBanner(Activity activity) {
        sdk().showActivityFullBanner(activity);
    }

    public void setCustomerServicesStateCallback(SsjjHaiWaiListener listener) {
        sdk().getExtensionAdapter().setCustomerServicesStateCallback(listener);
    }

    public void openCustomerServices(Activity activity, String serverId, String roleId, String storyNode, String ext) {
        sdk().getExtensionAdapter().openCustomerServices(activity, serverId, roleId, storyNode, ext);
    }

    public void openSdkWebview(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        sdk().getExtensionAdapter().openSdkWebview(activity, params, listener);
    }

    public void joinVKGroup(Activity activity, int groupId, String groupLink, SsjjHaiWaiListener listener) {
        sdk().getExtensionAdapter().joinVKGroup(activity, groupId, groupLink, listener);
    }

    public void uploadHeadImage(String imagePath, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        sdk().getExtensionAdapter().uploadHeadImage(imagePath, params, listener);
    }

    public void pickImageFromCamera(Activity activity, String outputPath, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        // The camera, gallery and crop pickers are called on SdkManager itself, not on the
        // extension adapter.
        sdk().pickImageFromCamera(activity, outputPath, params, listener);
    }

    public void pickImageFromLocal(Activity activity, SsjjHaiWaiListener listener) {
        sdk().pickImageFromLocal(activity, listener);
    }

    public void pickImageFromCrop(Activity activity, String inputPath, String outputPath, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        sdk().pickImageFromCrop(activity, inputPath, outputPath, params, listener);
    }

    public void getHeadImage(Activity activity, String imageUrl, SsjjHaiWaiListener listener) {
        sdk().getExtensionAdapter().getHeadImage(activity, imageUrl, listener);
    }

    public void storePraiseGuide(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        sdk().getExtensionAdapter().storePraiseGuide(activity, params, listener);
    }

    public void storePraise(Activity activity, SsjjHaiWaiListener listener) {
        sdk().getExtensionAdapter().storePraise(activity, listener);
    }

    /** roleId and serverId name the sharing role; the dialog's texts and images come from params. */
    public void showShareDialog(Activity activity, SsjjHaiWaiParams params, String roleId, String serverId, SsjjHaiWaiListener listener) {
        // The ids are stored in AppInfo first, with empty ones skipped; the adapter is then called
        // with null in their two places.
        setRole(roleId, serverId);
        sdk().getExtensionAdapter().showShareDialog(activity, params, null, null, listener);
    }

    public void showLikeDialog(Activity activity, SsjjHaiWaiParams params, String roleId, String serverId, SsjjHaiWaiListener listener) {
        setRole(roleId, serverId);
        sdk().getExtensionAdapter().showLikeDialog(activity, params, null, null, listener);
    }

    private static void setRole(String roleId, String serverId) {
        // Empty or null ids leave the stored AppInfo values as they were, so a caller can pass ""
        // to keep the current role or server.
        if (!Ut.isStringEmpty(roleId)) {
            AppInfo.getInstance().setRoleId(roleId);
        }
        if (!Ut.isStringEmpty(serverId)) {
            AppInfo.getInstance().setServerId(serverId);
        }
    }

    public void shareToFB(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        sdk().getExtensionAdapter().shareToFB(activity, params, listener);
    }

    public void shareToVK(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        sdk().getExtensionAdapter().shareToVK(activity, params, listener);
    }

    public boolean selectLanguage(Activity activity, String language) {
        // Only the language string reaches the adapter; the activity is not passed on.
        return sdk().getExtensionAdapter().selectLanguage(language);
    }

    public boolean isRewardedVideoAdAvailable() {
        return sdk().getExtensionAdapter().isRewardedVideoAdAvailable();
    }

    public void showRewardedVideoAd(String placementName, String customParams, SsjjHaiWaiListener listener) {
        sdk().getExtensionAdapter().showRewardedVideoAd(placementName, customParams, listener);
    }

    public void translateContent(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        sdk().getExtensionAdapter().translateContent(activity, params, listener);
    }

    public void translateBatch(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        sdk().getExtensionAdapter().translateBatch(activity, params, listener);
    }

    public boolean invoke(Activity activity, String methodName, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        // Generic entry point: asks the adapter to run the named method and returns its boolean
        // answer.
        return sdk().getExtensionAdapter().invoke(activity, methodName, params, listener);
    }

    //endregion
}
