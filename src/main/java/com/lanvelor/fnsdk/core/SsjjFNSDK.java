/*
 * Singleton front of the FN layer. init creates the adapters by reflection, skipping any class
 * missing from the build, then initialises the platform adapter, the special adapter and each
 * tool, in that order. Account, log and lifecycle calls go to the platform adapter and then to
 * every tool. Pay goes to the platform adapter alone, and invoke picks one handler. A user
 * listener set before init is kept and handed to the platform adapter during init.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The FN core: creates the channel's platform adapter, its special adapter and the tool adapters
 * found in the build, and routes every call to them. A named function goes to the special adapter
 * when it advertises the name, else to the first tool that handles it, else to the platform
 * adapter; unadvertised hw_api_/kr_api_ names still reach the special adapter.
 */
public class SsjjFNSDK {
    private static final String PLATFORM_ADAPTER = "com.lanvelor.fnsdk.platform.FNAdapter";
    private static final String SPECIAL_ADAPTER = "com.lanvelor.fnsdk.platform.FNSpecialAdapter";
    private static final String[] TOOL_ADAPTERS = {"com.lanvelor.fnsdk.tool.ad_max.FNToolAdapter",
            "com.lanvelor.fnsdk.tool.catappult.FNToolAdapter"};

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    private static SsjjFNSDK sInstance;

    private SsjjFNAdapter mAdapter;
    private SsjjFNSpecialAdapter mSpecialAdapter;
    /**
     * Filled in TOOL_ADAPTERS order, which is also the order that invoke and the fan-out calls
     * use.
     */
    private final List<SsjjFNAdapter> mTools = new ArrayList<>();
    private SsjjFNUserListener mUserListener;

    public static synchronized SsjjFNSDK getInstance() {
        if (sInstance == null) {
            sInstance = new SsjjFNSDK();
        }
        return sInstance;
    }

    public void init(Activity activity, SsjjFNInitListener listener) {
        FNInfo.init(activity);
        // Creation runs only while no platform adapter exists; once one does, later init calls
        // only repeat the init steps below.
        if (mAdapter == null) {
            mAdapter = (SsjjFNAdapter) RefUtil.newInstance(PLATFORM_ADAPTER);
            mSpecialAdapter = (SsjjFNSpecialAdapter) RefUtil.newInstance(SPECIAL_ADAPTER);
            for (String name : TOOL_ADAPTERS) {
                SsjjFNAdapter tool = (SsjjFNAdapter) RefUtil.newInstance(name);
                if (tool != null) {
                    mTools.add(tool);
                }
            }
            // Refreshes FNInfo a second time after the adapters are created, so the map reflects
            // any state, such as ChannelEnv.hwDeviceId, that is in place by then.
            FNInfo.refreshInfoData();
        }
        // Without the platform adapter, init fails through the listener and no special or tool
        // adapter is initialised.
        if (mAdapter == null) {
            if (listener != null) {
                listener.onFailed("no platform adapter " + PLATFORM_ADAPTER);
            }
            return;
        }
        // The listener is attached before platform init runs, using whatever the game set earlier.
        mAdapter.setUserListener(mUserListener);
        mAdapter.init(activity, listener);
        if (mSpecialAdapter != null) {
            // Runs after platform init and receives the ready platform adapter.
            mSpecialAdapter.init(activity, mAdapter);
        }
        for (SsjjFNAdapter tool : mTools) {
            tool.init(activity, null);
        }
    }

    /**
     * Checks in the same order that invoke uses, but without the hw_api_/kr_api_ fallback. Those
     * unadvertised names report false here even though invoke still sends them to the special
     * adapter.
     */
    public boolean isSurportFunc(String func) {
        if (mSpecialAdapter != null && mSpecialAdapter.isSurportApi(special(func))) {
            return true;
        }
        for (SsjjFNAdapter tool : mTools) {
            if (tool.isSurportFunc(func)) {
                return true;
            }
        }
        return mAdapter != null && mAdapter.isSurportFunc(func);
    }

    public void invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        if (params == null) {
            params = new SsjjFNParams();
        }
        // For example, "checkPermissions" is checked and sent as "checkPermissionsHW"; any other
        // name passes unchanged.
        if (mSpecialAdapter != null && mSpecialAdapter.isSurportApi(special(func))) {
            mSpecialAdapter.invoke(activity, special(func), params, listener);
            return;
        }
        for (SsjjFNAdapter tool : mTools) {
            // A tool that advertises the name but returns false from invoke lets the search go on
            // to the next tool and then to the platform adapter.
            if (tool.isSurportFunc(func) && tool.invoke(activity, func, params, listener)) {
                return;
            }
        }
        if (mAdapter != null && mAdapter.isSurportFunc(func) && mAdapter.invoke(activity, func, params, listener)) {
            return;
        }
        // This fallback passes the name unmapped and needs a non-null activity.
        if (mSpecialAdapter != null && activity != null && (func.startsWith("hw_api_") || func.startsWith("kr_api_"))) {
            mSpecialAdapter.invoke(activity, func, params, listener);
            return;
        }
        LogUtil.e("not support func: " + func);
        // Code 1 marks a function that no adapter handled.
        if (listener != null) {
            listener.onCallback(1, "not support " + func, new SsjjFNParams());
        }
    }

    /** The channel answers the core's checkPermissions under its own name checkPermissionsHW. */
    private String special(String func) {
        return "checkPermissions".equals(func) ? "checkPermissionsHW" : func;
    }

    /**
     * Platform adapter first, then the tools; the special adapter never receives fan-out calls.
     */
    private List<SsjjFNAdapter> adapters() {
        List<SsjjFNAdapter> list = new ArrayList<>();
        if (mAdapter != null) {
            list.add(mAdapter);
        }
        list.addAll(mTools);
        return list;
    }

    public void setUserListener(SsjjFNUserListener listener) {
        mUserListener = listener;
        if (mAdapter != null) {
            mAdapter.setUserListener(listener);
        }
    }

    public void login(Activity activity) {
        for (SsjjFNAdapter a : adapters()) {
            a.login(activity);
        }
    }

    public void switchUser(Activity activity) {
        for (SsjjFNAdapter a : adapters()) {
            a.switchUser(activity);
        }
    }

    public void logout(Activity activity) {
        for (SsjjFNAdapter a : adapters()) {
            a.logout(activity);
        }
    }

    /**
     * Only the platform adapter takes payments; before init the listener fails with "sdk not
     * init".
     */
    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
        if (mAdapter == null) {
            if (listener != null) {
                listener.onFailed("sdk not init");
            }
            return;
        }
        mAdapter.pay(activity, product, listener);
    }

    public void logLoginFinish(String uid) {
        for (SsjjFNAdapter a : adapters()) {
            a.logLoginFinish(uid);
        }
    }

    public void logSelectServer(String roleLevel, String userName, String serverId) {
        for (SsjjFNAdapter a : adapters()) {
            a.logSelectServer(roleLevel, userName, serverId);
        }
    }

    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        for (SsjjFNAdapter a : adapters()) {
            a.logCreateRole(roleId, roleName, serverId, serverName);
        }
    }

    public void logRoleLevel(String roleLevel, String serverId) {
        for (SsjjFNAdapter a : adapters()) {
            a.logRoleLevel(roleLevel, serverId);
        }
    }

    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        for (SsjjFNAdapter a : adapters()) {
            a.logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
        }
    }

    /** Without a platform exit dialog the game is told to exit at once. */
    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
        if (mAdapter != null && mAdapter.isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog)) {
            mAdapter.showPlatformExitDialog(listener);
        } else if (listener != null) {
            listener.onExit();
        }
    }

    public void exit(SsjjFNExitListener listener) {
        // Tools exit first with a null listener, and then the platform adapter answers the game.
        // With no platform adapter the game completes at once.
        for (SsjjFNAdapter tool : mTools) {
            tool.exit(null);
        }
        if (mAdapter != null) {
            mAdapter.exit(listener);
        } else if (listener != null) {
            listener.onCompleted();
        }
    }

    /**
     * Values come from FNInfo, so before any init they read as "".
     */
    public SsjjFNParams getDeviceInfo() {
        SsjjFNParams p = new SsjjFNParams();
        for (String key : new String[]{"deviceId", "networkName", "operatorName", "osVersion"}) {
            p.put(key, FNInfo.getValue(key));
        }
        return p;
    }

    public SsjjFNParams getPlatformInfo() {
        SsjjFNParams p = new SsjjFNParams();
        for (String key : new String[]{"fngid", "fnpid", "fnptag"}) {
            p.put(key, FNInfo.getValue(key));
        }
        return p;
    }

    public void onStart() {
        for (SsjjFNAdapter a : adapters()) {
            a.onStart();
        }
    }

    public void onResume() {
        for (SsjjFNAdapter a : adapters()) {
            a.onResume();
        }
    }

    public void onPause() {
        for (SsjjFNAdapter a : adapters()) {
            a.onPause();
        }
    }

    public void onStop() {
        for (SsjjFNAdapter a : adapters()) {
            a.onStop();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SsjjFNAdapter a : adapters()) {
            a.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SsjjFNParams p = new SsjjFNParams();
        // The request code is stored as an object so that adapters can read it back with get(key,
        // int).
        p.putObj("requestCode", requestCode);
        p.putObj("permissions", permissions);
        p.putObj("grantResults", grantResults);
        // Routed through invoke with no listener, so if no adapter takes it the only effect is an
        // error log.
        invoke(activity, "onRequestPermissionsResult", p, null);
    }
}
