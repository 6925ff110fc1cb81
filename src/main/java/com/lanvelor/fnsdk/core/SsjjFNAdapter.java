/*
 * Defines the contract that each platform or tool adapter fills in. SsjjFNSDK asks isSurportFunc
 * before calling invoke, and it fans out account, pay, log and lifecycle calls to the adapters.
 * The abstract members must be implemented. The optional features and lifecycle hooks default to
 * doing nothing, so an adapter overrides only what its channel offers.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

/** Base of the platform adapter and the tool adapters that SsjjFNSDK drives. */
public abstract class SsjjFNAdapter {

    /**
     * SsjjFNSDK checks this before invoke; returning false keeps the call from reaching this
     * adapter's invoke.
     */
    public abstract boolean isSurportFunc(String func);

    /** Returns true when the function was handled. */
    public abstract boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener);

    /**
     * Tool adapters get a null listener from SsjjFNSDK.init, so they must tolerate it.
     */
    public abstract void init(Activity activity, SsjjFNInitListener listener);

    public abstract void login(Activity activity);

    public abstract void switchUser(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void setUserListener(SsjjFNUserListener listener);

    public abstract void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener);

    public abstract void logLoginFinish(String uid);

    public abstract void logSelectServer(String roleLevel, String userName, String serverId);

    public abstract void logCreateRole(String roleId, String roleName, String serverId, String serverName);

    public abstract void logRoleLevel(String roleLevel, String serverId);

    public abstract void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName);

    /**
     * SsjjFNSDK calls tools with a null listener and passes the game's listener only to the
     * platform adapter.
     */
    public abstract void exit(SsjjFNExitListener listener);

    public abstract void showPlatformExitDialog(SsjjFNExitDialogListener listener);

    public abstract void showGameCenter(Activity activity);

    public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) {
    }

    public void setOauthData(Activity activity, String oauthData) {
    }

    public void showFloatBar(Activity activity) {
    }

    public void hideFloatBar(Activity activity) {
    }

    public void share(Activity activity) {
    }

    public void showUserCenter(Activity activity) {
    }

    public void showBBS(Activity activity) {
    }

    /**
     * SsjjFNSDK forwards onStart, onResume, onPause, onStop and onActivityResult, but not
     * onNewIntent, onRestart or onDestroy.
     */
    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Helper for isSurportFunc: returns true when func equals one of the names, e.g. isIn("pay",
     * "login", "pay") is true. A null func matches nothing.
     */
    protected boolean isIn(String func, String... names) {
        for (String name : names) {
            if (name.equals(func)) {
                return true;
            }
        }
        return false;
    }
}
