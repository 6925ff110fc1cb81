/*
 * Takes a name and an FNParam from the game and dispatches them through a switch. Most standard
 * names call SsjjFNSDK or the log managers directly, and any other name goes with its parameters
 * to SsjjFNSDK.invoke. FNParam and SsjjFNParams are converted both ways by copying their string
 * and object maps. Every answer goes through back, which drops it when the game gave no FNBack.
 * init must come first, because it stores the activity that later calls pass on.
 */
package com.lanvelor.fnsdk.lib.sdk;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The game's entry to the FN SDK: standard names become calls on the core, every other name
 * (hw_api_*, fnadv_*, tool names, checkPermissions) goes to SsjjFNSDK.invoke. Core listener code 0
 * reaches the game as FNCode.SUCC (1) and core code 1 as FNCode.FAIL (-1).
 */
public class FNSDK {
    /**
     * Used only by isSupport; the switch in invoke lists the same names on its own, so a name
     * added here also needs a case there.
     */
    private static final Set<String> STANDARD = new HashSet<>(Arrays.asList("setCallbackLoginState", "login",
            "switchUser", "logout", "pay", "logLoginFinish", "logSelectServer", "logCreateRole", "logRoleLevel",
            "logEnterGame", "showExitDialog", "release", "getDeviceInfo", "getPlatformInfo", "logGameEvent",
            "logCustomEventGame", "reportException"));

    /**
     * Until init runs this is null, and calls receive a null activity.
     */
    private static Activity sActivity;

    public static void init(FNParam param, final FNBack back) {
        // The activity must be stored under the object key activity; a value of another type
        // throws ClassCastException, and a null param throws NullPointerException.
        sActivity = (Activity) param.getObj("activity");
        SsjjFNSDK.getInstance().init(sActivity, new SsjjFNInitListener() {
            @Override
            public void onSucceed() {
                back(back, FNCode.SUCC, "init succ", null);
            }

            @Override
            public void onFailed(String msg) {
                back(back, FNCode.FAIL, msg, null);
            }
        });
    }

    public static boolean isSupport(String name) {
        return STANDARD.contains(name) || SsjjFNSDK.getInstance().isSurportFunc(name);
    }

    public static void invoke(String name) {
        invoke(name, null, null);
    }

    public static void invoke(String name, FNParam param) {
        invoke(name, param, null);
    }

    public static void invoke(String name, FNParam param, final FNBack back) {
        // A missing param becomes an empty one, so the p.get calls below return null instead of
        // throwing.
        FNParam p = param == null ? new FNParam() : param;
        SsjjFNSDK sdk = SsjjFNSDK.getInstance();
        Activity a = sActivity;
        // A null name throws NullPointerException at this String switch.
        switch (name) {
            case "setCallbackLoginState":
                // Registers the login-state listener without any immediate answer; a null back
                // passes null to setUserListener.
                sdk.setUserListener(back == null ? null : userListener(back));
                return;
            case "login":
                // Cases ending in break do not wait for the core: they fall through to the success
                // reply after the switch.
                sdk.login(a);
                break;
            case "switchUser":
                sdk.switchUser(a);
                break;
            case "logout":
                sdk.logout(a);
                break;
            case "pay":
                sdk.pay(a, toProduct(p), new SsjjFNPayListener() {
                    @Override
                    public void onSucceed() {
                        back(back, FNCode.SUCC, "pay succ", null);
                    }

                    @Override
                    public void onFailed(String msg) {
                        back(back, FNCode.FAIL, msg, null);
                    }
                });
                // Pay answers only through its listener; returning here avoids a second, early
                // success reply.
                return;
            case "logLoginFinish":
                sdk.logLoginFinish(p.get("uid"));
                break;
            case "logSelectServer":
                sdk.logSelectServer(p.get("roleLevel"), p.get("userName"), p.get("serverId"));
                break;
            case "logCreateRole":
                sdk.logCreateRole(p.get("roleId"), p.get("roleName"), p.get("serverId"), p.get("serverName"));
                break;
            case "logRoleLevel":
                sdk.logRoleLevel(p.get("roleLevel"), p.get("serverId"));
                break;
            case "logEnterGame":
                sdk.logEnterGame(p.get("roleId"), p.get("roleName"), p.get("roleLevel"), p.get("serverId"), p.get("serverName"));
                break;
            case "showExitDialog":
                // The exit dialog's onExit becomes SUCC with the message exit; this path has no
                // failure case.
                sdk.showPlatformExitDialog(new SsjjFNExitDialogListener() {
                    @Override
                    public void onExit() {
                        back(back, FNCode.SUCC, "exit", null);
                    }
                });
                return;
            case "release":
                sdk.exit(new SsjjFNExitListener() {
                    @Override
                    public void onCompleted() {
                        back(back, FNCode.SUCC, "release", null);
                    }
                });
                return;
            case "getDeviceInfo":
                // Device and platform info come back at once as extras with code SUCC.
                back(back, FNCode.SUCC, "succ", toFN(sdk.getDeviceInfo()));
                return;
            case "getPlatformInfo":
                back(back, FNCode.SUCC, "succ", toFN(sdk.getPlatformInfo()));
                return;
            case "logGameEvent":
                // The game's event and event_value keys become eventname and eventvalue in
                // FNLog2Manager.
                FNLog2Manager.getInstance().logGameEvent(p.get("event"), p.get("event_value"));
                break;
            case "logCustomEventGame":
                // All game parameters go out as a custom event tagged game.
                FNLog2Manager.getInstance().logCustomEvent("game", toSsjj(p));
                break;
            case "reportException":
                SsjjFNLogManager.getInstance().reportException(toSsjj(p));
                break;
            default:
                // Unknown names go to the core; when back is null, no core listener is created at
                // all.
                sdk.invoke(a, name, toSsjj(p), back == null ? null : new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams params) {
                        // Core code 0 becomes 1 and 1 becomes -1; any other code passes unchanged,
                        // so 2 stays 2.
                        back(back, code == 0 ? FNCode.SUCC : code == 1 ? FNCode.FAIL : code, msg, toFN(params));
                    }
                });
                return;
        }
        // Immediate success for the break cases, sent without checking any core result.
        back(back, FNCode.SUCC, "succ", null);
    }

    /**
     * Maps the five login events, in order, to SUCC, FAIL, CANCEL, SWITCH_SUCC and LOGOUT_SUCC;
     * login and switch also carry the user's uid, name and ext.
     */
    private static SsjjFNUserListener userListener(final FNBack back) {
        return new SsjjFNUserListener() {
            @Override
            public void onLoginSucceed(SsjjFNUser user) {
                back(back, FNCode.SUCC, "login succ", toFN(user));
            }

            @Override
            public void onLoginFailed(String msg) {
                back(back, FNCode.FAIL, msg, null);
            }

            @Override
            public void onLoginCancel() {
                back(back, FNCode.CANCEL, "login cancel", null);
            }

            @Override
            public void onSwitchUser(SsjjFNUser user) {
                back(back, FNCode.SWITCH_SUCC, "switch succ", toFN(user));
            }

            @Override
            public void onLogout() {
                back(back, FNCode.LOGOUT_SUCC, "logout succ", null);
            }
        };
    }

    private static SsjjFNProduct toProduct(FNParam p) {
        SsjjFNProduct product = new SsjjFNProduct();
        product.price = p.get("price");
        product.productId = p.get("productId");
        product.productName = p.get("productName");
        product.productDesc = p.get("productDesc");
        product.callbackInfo = p.get("callbackInfo");
        product.uid = p.get("uid");
        product.serverId = p.get("serverId");
        product.roleId = p.get("roleId");
        // The product's level comes from the game's roleLevel key; keys that are absent leave
        // their fields null.
        product.level = p.get("roleLevel");
        return product;
    }

    private static FNParam toFN(SsjjFNUser user) {
        FNParam p = new FNParam();
        p.put("uid", user.uid);
        p.put("name", user.name);
        p.put("ext", user.ext);
        return p;
    }

    private static FNParam toFN(SsjjFNParams params) {
        FNParam p = new FNParam();
        if (params != null) {
            // Copies entries from the core params' string and object maps into the new FNParam.
            p.map().putAll(params.map());
            p.mapObj().putAll(params.mapObj());
        }
        return p;
    }

    private static SsjjFNParams toSsjj(FNParam p) {
        SsjjFNParams params = new SsjjFNParams();
        // Strings are copied in bulk; objects go one by one through putObj.
        params.map().putAll(p.map());
        for (Map.Entry<String, Object> e : p.mapObj().entrySet()) {
            params.putObj(e.getKey(), e.getValue());
        }
        return params;
    }

    private static void back(FNBack back, int code, String msg, FNParam extras) {
        if (back != null) {
            // The game never gets null extras: a missing value becomes an empty FNParam.
            back.onBack(code, msg, extras == null ? new FNParam() : extras);
        }
    }
}
