/*
 * Connects the game's JSON messages to a platform SDK and reports each result back to the game as
 * JSON. The game calls exeMessage with a message whose integer "i2d" picks a private handler. Most
 * handlers read their inputs from the nested "p2a3ram" object, build an FNParam and invoke an
 * FNSDK or SsjjFNSDK command by name. Their callbacks build a reply that usually repeats the
 * request's "i2d" and carries "s2t3ate" as success or failure, then pass it to Tools.callPf. The
 * static GPfMgr singleton and the GContext activity are shared by every handler. exeMessage does
 * nothing until instance() has run, and most handlers quietly skip their work until initMr has
 * stored the activity.
 */
package com.sg.pf;

import android.app.Activity;
import android.util.Log;
import android.view.WindowManager;

import com.cocos.game.AppActivity;
import com.sg.tools.Tools;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatMr {
    private boolean isSwitching = false;
    /**
     * Lazily created by instance(); exeMessage, submitData and exitGame reach other methods
     * through this field rather than through this, so they only work after instance() has run.
     */
    private static PlatMr GPfMgr = null;
    /**
     * The activity given to initMr, shared by all instances. It is used to post work to the UI
     * thread, passed to Tools helpers and cast to AppActivity. It stays null until initMr runs,
     * and most handlers check it first and return without replying.
     */
    private static Activity GContext = null;

    /**
     * Creates the shared object on the first call and returns that same object on every later
     * call.
     */
    public static PlatMr instance(){
        if(GPfMgr == null){
            GPfMgr = new PlatMr();
        }
        return GPfMgr;
    }

    /**
     * Keeps the screen awake, stores the activity, starts SDK init, then registers the login
     * listener at once without waiting for the init callback. initLoginListen is reached through
     * GPfMgr, so this must be called on the object returned by instance().
     */
    public void initMr(Activity c){
        c.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置屏幕始终处于唤醒状态

        // Must be set before FNSDK.init, because the init callback reads GContext to measure the
        // top inset and to reach AppActivity.
        GContext = c;
        FNParam param = new FNParam();
        param.putObj("activity", c);

        FNSDK.init(param, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam extras) {
                // Only code 1 counts as a successful init. Any other code is logged with its
                // message, and the game receives no "inRoll" call in that case.
                if (code == 1) {
                    LogUtil.log("初始化成功");
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // The activity must really be an AppActivity, or the cast on the next line
                        // throws a ClassCastException, which the JSONException catch does not
                        // handle. The measured top value goes both to the activity and to the
                        // game.
                        int top = Tools.gHairHeight(GContext);
                        AppActivity a = (AppActivity) GContext;
                        if (a != null) {
                            a.setVideoHairHigh(top);
                        }
                        jsonObject.put("top", top);
                        jsonObject.put("deviceLang", Tools.getLanguage(GContext));
                        // Sent through Tools.callGame under the name "inRoll", a separate channel
                        // from the Tools.callPf replies used elsewhere. Besides "top" it includes
                        // the device language, which delayGetDevInfo leaves out.
                        Tools.callGame("inRoll", jsonObject.toString());
                    } catch (JSONException e) {
                        LogUtil.log("bc:init Succ exception" + e.toString());
                    }
                } else {
                    LogUtil.log("初始化失败 " + msg);
                }
            }
        });
        GPfMgr.initLoginListen();
    }
    /**
     * Registers one long-lived callback for login state changes. Codes 1 and 3 report a login
     * success (i2d 1, s2t3ate 1) with user data. Code 5 reports i2d 11 with state 1 and code 6
     * reports i2d 11 with state 0. Code -1 reports a login failure, code -2 is only logged, and
     * any other code is ignored. login() and logout() pass no callback of their own, so this is
     * the only place in the class that sends i2d 1 replies.
     */
    private void initLoginListen(){
        FNSDK.invoke("setCallbackLoginState", new FNParam(), new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam extras) {
                try {
                    if (code == 1 || code == 3) {
                        //登录成功回调
                        String pfSuidBack = extras.get("uid");
                        String memberName = extras.get("name");
                        String customInfo = extras.get("ext");

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("i2d", 1);
                        jsonObject.put("name", memberName);
                        jsonObject.put("uid", pfSuidBack);
                        jsonObject.put("s2t3ate", 1);
                        // If ext is not valid JSON, the outer catch swallows the JSONException and
                        // the game gets no reply for this login at all.
                        JSONObject e2x3t = new JSONObject(customInfo);
                        
                        // isNull is true when the key is missing or holds JSON null, so present
                        // values are kept. If "uid" is also absent, getString throws and no reply
                        // is sent. Example: ext {"uid":"42","token":"t"} gains "suid":"42",
                        // "suidSignStr":"t" and "username" set to the SDK's name.
                        if (e2x3t.isNull("suid")) {
                            e2x3t.put("suid", e2x3t.getString("uid"));
                        }
                        if (e2x3t.isNull("suidSignStr")) {
                            e2x3t.put("suidSignStr", e2x3t.getString("token"));
                        }
                        if (e2x3t.isNull("username")) {
                            e2x3t.put("username", memberName);
                        }

                        // Put as a nested object, not as a string, so the game receives e2x3t
                        // already structured inside the reply.
                        jsonObject.put("e2x3t", e2x3t);
                        jsonObject.put("appId", "hktw");
                        Tools.callPf(jsonObject.toString());
                    } else if(code == 5){
                        LogUtil.log("jvjv 注销成功");
                        LogUtil.log("clearAccount == 2");
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("i2d", 11);//注销回调
                            jsonObject.put("s2t3ate", 1);
                            Tools.callPf(jsonObject.toString());
                        } catch (JSONException e) {
                            Log.d("parse json error", e.toString());
                        }
                    }else if(code == 6){
                        LogUtil.log("jvjv 注销失败");
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("i2d", 11);//注销回调
                            jsonObject.put("s2t3ate", 0);
                            Tools.callPf(jsonObject.toString());
                        } catch (JSONException e) {
                            Log.d("parse json error", e.toString());
                        }
                    } else if (code == -2) {
                        LogUtil.log("jvjv 33333333333333333333");
                    } else if (code == -1) {
                        LogUtil.log("jvjv 2222222222222222");
                        // For code -1 the game gets the login failure reply, i2d 1 with s2t3ate 0.
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("i2d", 1);
                            jsonObject.put("s2t3ate", 0);
                            Tools.callPf(jsonObject.toString());
                        } catch (JSONException e) {
                            Log.d("parse json error", e.toString());
                        }
                    }

                }catch(JSONException e){

                }
            }
        });
    }


    /**
     * Posts the SDK "login" command to the UI thread. The outcome arrives later through the
     * listener from initLoginListen, not through this method.
     */
    private void login(){
        if (GContext == null)
            return;
        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FNSDK.invoke("login");
            }
        });
    }

    /**
     * Reached by the game's code 3. It invokes the SDK "switchUser" command on the UI thread with
     * no callback, so any state change is reported only through the login listener.
     */
    private void logout() {
        if (GContext == null)
            return;
        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FNSDK.invoke("switchUser");
            }
        });
    }

    /**
     * Swaps 1 and -1 and leaves every other value unchanged: 1 becomes -1, -1 becomes 1, and 0 or
     * 2 stay as they are. Callers test the result against 1, so for these calls a raw -1 from the
     * SDK counts as success and a raw 1 as failure.
     */
    private int specialApiCodeToFNCode(int code){
        if (code == 1)
            code = -1;
        else if (code == -1)
            code = 1;
        return code;
    }

    /**
     * Opens customer service with the server id "sid" and role id "r2i3d" from p2a3ram. A missing
     * key is logged and nothing is invoked, and no reply is ever sent to the game.
     */
    private void openAiHelp(JSONObject msg){
        try {
            JSONObject param = msg.getJSONObject("p2a3ram");
            FNParam p = new FNParam();
            p.put("hw_param_serverId", param.getString("sid"));
            p.put("hw_param_roleId", param.getString("r2i3d"));
            FNSDK.invoke("hw_api_openCustomerServices", p);
        } catch (JSONException e) {
            Log.d("parse json error", e.toString());
        }
    }

    /**
     * Asks the SDK to bind the temporary account and replies with i2d 2. The raw code passes
     * through the swap, so raw -1 gives state 1, while raw 1 becomes -1 and raw 0 stays 0, both
     * giving state 0.
     */
    private void bindAccount() {
        FNSDK.invoke("hw_api_bindTempAccount", null, new FNBack() {
            @Override
            public void onBack(int i, String s, FNParam fnParam) {
                int codeResult = 0;
                int code = specialApiCodeToFNCode(i);
                if (code == 1) {
                    codeResult = 1;
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("i2d", 2);
                    jsonObject.put("s2t3ate", codeResult);
                    Tools.callPf(jsonObject.toString());
                } catch (JSONException e) {
                    Log.d("parse json error", e.toString());
                }
            }
        });
    }

    /**
     * Works in two stages. The first callback collects device fields plus country and screen info,
     * tags them with i2d 10 and parks the JSON text in Tools.platfDt, then asks for platform info.
     * The second callback adds g2i3d and pid and sends the combined object. Neither callback
     * checks its result code, so the reply is built from whatever fnParam holds. The game hears
     * nothing until both callbacks have run.
     */
    private void getDeviceInfo() {
        FNParam params = new FNParam();
        FNSDK.invoke("getDeviceInfo", params, new FNBack() {
            @Override
            public void onBack(int i, String s, FNParam fnParam) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("devid", fnParam.get("deviceId"));
                    jsonObject.put("pnet", fnParam.get("networkName"));
                    jsonObject.put("carrier", fnParam.get("operatorName"));
                    jsonObject.put("p2l3atform", fnParam.get("osVersion"));
                    jsonObject.put("country", Tools.getCountry(GContext));
                    jsonObject.put("pscreen", Tools.getDevPixelsStr(GContext));
                    jsonObject.put("i2d", 10);
                    // The partial reply is stored in the static Tools.platfDt instead of being
                    // captured by the inner callback. The second stage sends whatever that field
                    // holds when it runs.
                    Tools.platfDt = jsonObject.toString();

                    FNParam params = new FNParam();
                    FNSDK.invoke("getPlatformInfo", params, new FNBack() {
                        @Override
                        public void onBack(int i, String s, FNParam fnParam) {
                            try {
                                String platfDt = Tools.platfDt;
                                // Re-parses the stored text into a fresh object before adding the
                                // platform fields. A parse failure is only logged, and no reply is
                                // sent.
                                JSONObject pfMgr = new JSONObject(platfDt);
                                pfMgr.put("g2i3d", fnParam.get("fngid"));
                                pfMgr.put("pid", fnParam.get("fnpid"));
                                Tools.callPf(pfMgr.toString());
                            } catch (JSONException e) {
                                Log.d("parse json error", e.toString());
                            }

                        }
                    });
                } catch (JSONException e) {
                    Log.d("parse json error", e.toString());
                }
            }
        });
    }


    /**
     * Asks the SDK to delete the account from the UI thread. Unlike the hw_api calls that go
     * through the swap, it compares the raw code with 1 directly: i == 1 sends i2d 11 with state
     * 1, and any other code sends state 0.
     */
    private void clearAccount() {
        if (GContext == null)
            return;
        LogUtil.log("clearAccount == 1");
        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FNSDK.invoke("hw_api_deleteAccount", null, new FNBack() {
                    @Override
                    public void onBack(int i, String s, FNParam fnParam) {
                        if (i == 1){
                            LogUtil.log("jvjvjv hw_api_deleteAccount === succ");
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("i2d", 11);//注销回调
                                jsonObject.put("s2t3ate", 1);
                                Tools.callPf(jsonObject.toString());
                            } catch (JSONException e) {
                                Log.d("parse json error", e.toString());
                            }
                        }else{
                            LogUtil.log("jvjvjv hw_api_deleteAccount === fail");
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("i2d", 11);//注销回调
                                jsonObject.put("s2t3ate", 0);
                                Tools.callPf(jsonObject.toString());
                            } catch (JSONException e) {
                                Log.d("parse json error", e.toString());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the URL given as "lurl" in the SDK's web view with orientation "1". It passes no
     * callback, so the game gets no reply. A missing "lurl" is logged and the view is not opened.
     */
    private void openUrl(JSONObject msg){
        try {
            JSONObject param = msg.getJSONObject("p2a3ram");
            FNParam p = new FNParam();
            p.put("hw_param_url", param.getString("lurl"));
            p.put("hw_param_orientation", "1");
            FNSDK.invoke("hw_api_openSdkWebview", p, null);
        } catch (JSONException e) {
            Log.d("parse json error", e.toString());
        }
    }

    /**
     * Passes the game's "star" value to the SDK store-guide command as the rate limit. The reply
     * is i2d 14. A raw code of 1 (no swap here) sends state 1 with the SDK's own "star". Any other
     * code sends state 0 with the string "0".
     */
    private void openStorePraise(JSONObject msg) {
        try {
            JSONObject params = msg.getJSONObject("p2a3ram");
            FNParam p = new FNParam();
            String param = params.getString("star");
            p.put("hw_param_limitRate", param);
            FNSDK.invoke("storeGuide", p, new FNBack() {
                @Override
                public void onBack(int code, String s, FNParam fnParam) {
                    int codeResult = 0;
                    String strResult = "0";
                    if (code == 1) {
                        codeResult = 1;
                        strResult = fnParam.get("star");
                    }
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("i2d", 14);
                        jsonObject.put("s2t3ate", codeResult);
                        jsonObject.put("star", strResult);
                        Tools.callPf(jsonObject.toString());
                    } catch (JSONException e) {
                        Log.d("parse json error", e.toString());
                    }
                }

            });
        } catch (JSONException e) {
            Log.d("parse json error", e.toString());
        }
    }
    /**
     * Routes an analytics event by the string "evtType" in p2a3ram and hands the inner p2a3ram
     * object, not the whole message, to the helper. Values "1" to "7" select fixed helpers, and
     * anything else goes to submitCustom. Example:
     * {"evtType":"3","roleLevel":"10","serverId":"s1"} reaches submitLvChange and invokes
     * logRoleLevel. None of the helpers replies to the game.
     */
    private void submitData(JSONObject msg) {
        try {
            JSONObject data = msg.getJSONObject("p2a3ram");
            String evtType = data.getString("evtType");
            if (evtType.equals("4")) {
                //登录
                PlatMr.GPfMgr.submitLogin(data);
            } else if (evtType.equals("1")) {
                //选服
                PlatMr.GPfMgr.submitSelServer(data);
            } else if (evtType.equals("2")) {
                //角建
                PlatMr.GPfMgr.submitCreateRole(data);
            } else if (evtType.equals("3")) {
                //玩家升级
                PlatMr.GPfMgr.submitLvChange(data);
            } else if (evtType.equals("5")) {
                //进入游戏
                PlatMr.GPfMgr.submitEnterGame(data);
            } else if (evtType.equals("6")) {
                //进入场景
                PlatMr.GPfMgr.submitEnterCity(data);
            } else if (evtType.equals("7")) {
                //支付成功后
                PlatMr.GPfMgr.submitPay(data);
            } else {
                PlatMr.GPfMgr.submitCustom(data);
            }
        } catch (JSONException e) {
            Log.d("submitData fail:", e.toString());
        }
    }

    /**
     * Every key is read before anything is invoked. A missing uid or userName throws into the
     * empty catch, so the event is dropped with no log. The same holds for each submit helper
     * below.
     */
    private void submitLogin(JSONObject msg) {
        try {
            String uid = msg.getString("uid");
            String userName = msg.getString("userName");

            FNParam params = new FNParam();
            params.put("uid", uid);
            params.put("userName", userName);
            FNSDK.invoke("logLoginFinish", params);
        } catch (JSONException e) {
        }
    }


    /**
     * Server selection event: all four keys must be present, or logSelectServer is not invoked.
     */
    private void submitSelServer(JSONObject msg) {
        try {
            String userName = msg.getString("userName");
            String roleId = msg.getString("roleId");
            String roleLevel = msg.getString("roleLevel");
            String serverId = msg.getString("serverId");

            FNParam params = new FNParam();
            params.put("userName", userName);
            params.put("roleId", roleId);
            params.put("roleLevel", roleLevel);
            params.put("serverId", serverId);
            FNSDK.invoke("logSelectServer", params);
        } catch (JSONException e) {
        }
    }

    /**
     * Role creation event: needs roleId, roleName, serverId and serverName.
     */
    private void submitCreateRole(JSONObject msg) {
        try {
            String roleId = msg.getString("roleId");
            String roleName = msg.getString("roleName");
            String serverId = msg.getString("serverId");
            String serverName = msg.getString("serverName");

            // 角色创建日志
            FNParam params = new FNParam();
            params.put("roleId", roleId);
            params.put("roleName", roleName);
            params.put("serverId", serverId);
            params.put("serverName", serverName);
            FNSDK.invoke("logCreateRole", params);

        } catch (JSONException e) {
        }
    }

    /**
     * Level-up event: sends only the new level and the server id.
     */
    private void submitLvChange(JSONObject msg) {
        try {
            String roleLevel = msg.getString("roleLevel");
            String serverId = msg.getString("serverId");

            // 升级日志
            FNParam params = new FNParam();
            params.put("roleLevel", roleLevel);
            params.put("serverId", serverId);
            FNSDK.invoke("logRoleLevel", params);
        } catch (JSONException e) {
        }
    }

    /**
     * Makes two SDK calls for one game event: a role login log with name and id, then logEnterGame
     * with the full role and server data. All six keys are read up front, so one missing key skips
     * both calls.
     */
    private void submitEnterGame(JSONObject msg) {
        try {
            String uid = msg.getString("uid");
            String roleId = msg.getString("roleId");
            String roleName = msg.getString("roleName");
            String roleLevel = msg.getString("roleLevel");
            String serverId = msg.getString("serverId");
            String serverName = msg.getString("serverName");

            FNParam params = new FNParam();
            params.put("hw_param_log_roleName", roleName);
            params.put("hw_param_log_roleId", roleId);
            FNSDK.invoke("hw_api_logRoleLoginLog", params);

            // 进入游戏日志
            FNParam params3 = new FNParam();
            params3.put("uid", uid);
            params3.put("roleId", roleId);
            params3.put("roleName", roleName);
            params3.put("roleLevel", roleLevel);
            params3.put("serverId", serverId);
            params3.put("serverName", serverName);
            FNSDK.invoke("logEnterGame", params3);
        } catch (JSONException e) {
        }
    }

    /**
     * Invokes the same hw_api_logRoleLoginLog command as the first step of submitEnterGame, so
     * evtType "5" and "6" both produce a role login log.
     */
    private void submitEnterCity(JSONObject msg) {
        try {
            String roleId = msg.getString("roleId");
            String roleName = msg.getString("roleName");

            FNParam params = new FNParam();
            params.put("hw_param_log_roleId", roleId);
            params.put("hw_param_log_roleName", roleName);
            FNSDK.invoke("hw_api_logRoleLoginLog", params);

        } catch (JSONException e) {
        }
    }

    /**
     * Payment event: the game's "money" and "order" are renamed to the SDK's pay money and order
     * id parameters.
     */
    private void submitPay(JSONObject msg){
        try {
            String money = msg.getString("money");
            String orderId = msg.getString("order");
            // 充值日志
            FNParam params = new FNParam();
            params.put("param_pay_money", money);
            params.put("param_pay_orderid", orderId);
            FNSDK.invoke("func_logPayFinish", params);
        } catch (JSONException e) {
        }
    }

    /**
     * Every unmatched evtType is logged under its own name as an event. The name "finish_guide"
     * also sends a second, separate game event with the fixed value "4", after the generic one.
     */
    private void submitCustom(JSONObject msg) {
        try {
            FNParam params = new FNParam();
            String evtType = msg.getString("evtType");
            params.put("hw_param_logEventName", evtType);
            FNSDK.invoke("hw_api_logEventLog", params);

            // 任务完成日志
            if (evtType.equals("finish_guide")) {
                FNParam p = new FNParam();
                p.put("event", "finish_guide");
                p.put("event_value", "4");
                FNSDK.invoke("logGameEvent", p);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Runs the purchase on the UI thread. It reads eleven keys from p2a3ram and renames some for
     * the SDK: m2o3ney to price, c2o3unt to productCount, cpPrivateInfo to callbackInfo and suid
     * to uid. If any key is missing, the empty catch skips the purchase and sends no reply. The
     * result is reported as i2d 7, with success judged by FNCode.isSucc rather than a literal 1.
     */
    private void pay(JSONObject msg){
        if (GContext == null)
            return;
        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject param = msg.getJSONObject("p2a3ram");
                    FNParam params = new FNParam();
                    params.put("price", param.getString("m2o3ney"));
                    params.put("productId", param.getString("productId"));
                    params.put("productName", param.getString("productName"));
                    params.put("productDesc", param.getString("productDesc"));
                    params.put("productCount", param.getString("c2o3unt"));
                    params.put("callbackInfo", param.getString("cpPrivateInfo"));
                    params.put("uid", param.getString("suid"));
                    params.put("serverId", param.getString("serverId"));
                    params.put("roleId", param.getString("roleId"));
                    params.put("roleName", param.getString("roleName"));
                    params.put("roleLevel", param.getString("roleLevel"));
                    // Logs the full parameter set, including role and user ids, before the SDK
                    // call.
                    Log.d("pay msg: ", params.toString());
                    FNSDK.invoke("pay", params, new FNBack() {
                        @Override
                        public void onBack(int code, String msg, FNParam fnParam) {
                            // The callback's msg parameter hides the outer msg inside this
                            // callback. Only the code decides the reply here.
                            boolean isSuc = FNCode.isSucc(code);
                            try {
                                //支付完成后回调
                                if (isSuc) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("i2d", 7);
                                    jsonObject.put("s2t3ate", 1);
                                    Tools.callPf(jsonObject.toString());
                                } else {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("i2d", 7);
                                    jsonObject.put("s2t3ate", 0);
                                    Tools.callPf(jsonObject.toString());
                                }
                            } catch (JSONException e) {
                                Log.d("parse json error", e.toString());
                            }
                        }
                    });
                } catch (JSONException e) {
                }

            }
        });
    }

    /**
     * Chains three SDK calls: pick a local image, crop it to a 1:1 square of 100x100, then upload
     * it compressed to 100*100. Only a full success sends i2d 18 with state 1 and the uploaded
     * "headurl". At each stage a swapped -1 (raw 1) sends state 0. Other codes, such as raw 0,
     * send nothing, so the game may get no reply.
     */
    private void setSelfHead(){
        FNParam p = new FNParam();
        FNSDK.invoke("hw_api_pickImageFromLocal", p, new FNBack() {
            @Override
            public void onBack(int code, String s, FNParam fnParams) {
                code = specialApiCodeToFNCode(code);
                if(code == 1){
                    String imagePath = fnParams.get("hw_param_local_outputPath");
                    // A null or empty picked path is treated as a failure and answered with state
                    // 0 without cropping.
                    if(imagePath!=null&&!imagePath.equals("")){
                        FNParam p = new FNParam();
                        p.put("hw_param_imagePath", imagePath);
                        // The current time in milliseconds makes each crop output name unique, so
                        // a repeated pick does not overwrite the previous head image.
                        String imageName = String.valueOf(System.currentTimeMillis());
                        String outputPath;
                        // The extension is matched by substring. A path containing ".png" or
                        // ".jpg" gets a fresh timestamped name with that extension. Anything else,
                        // for example "/x/a.jpeg", which contains neither, is appended whole to
                        // the fixed pictures folder path.
                        if (imagePath.indexOf(".png") >= 0) {
                            outputPath = "/sdcard/Pictures/XSamKok"  + "/headImage"+imageName + ".png";
                        } else if (imagePath.indexOf(".jpg") >= 0) {
                            outputPath = "/sdcard/Pictures/XSamKok" + "/headImage"+imageName + ".jpg";
                        } else {
                            outputPath = "/sdcard/Pictures/XSamKok"+imagePath;
                        }
                        Log.d("ckckckckckckc", "setSelfHead 11111 outputPath = " + outputPath);
                        p.put("hw_param_crop_outputPath", outputPath);
                        p.put("hw_param_crop_fileType", "Pictures");
                        p.put("hw_param_crop_aspectW", "1");
                        p.put("hw_param_crop_aspectH", "1");
                        p.put("hw_param_crop_outputW", "100");
                        p.put("hw_param_crop_outputH", "100");
                        FNSDK.invoke("hw_api_pickImageFromCrop", p,new FNBack() {
                            @Override
                            public void onBack(int code, String s, FNParam fnParams) {
                                code = specialApiCodeToFNCode(code);
                                if(code == 1){
                                    // Uploads the path the crop stage reports back, not the
                                    // outputPath built locally, so the SDK's reported location is
                                    // the one that counts.
                                    String imagePath = fnParams.get("hw_param_crop_outputPath");
                                    Log.d("ckckckckckckc", "setSelfHead 2222222 imagePath = " + imagePath);
                                    FNParam p = new FNParam();
                                    p.put("hw_param_imagePath", imagePath);
                                    p.put("hw_param_imageIsCompress", "true");
                                    p.put("hw_param_imageCustomSize", "100*100");
                                    p.put("hw_param_imageType", "1");
                                    FNSDK.invoke("hw_api_uploadHeadImage", p, new FNBack() {
                                        @Override
                                        public void onBack(int code, String s, FNParam fnParams) {
                                            code = specialApiCodeToFNCode(code);
                                            Log.d("ckckckckckckc", "setSelfHead 222222 code = " + code);
                                            if (code == 1) {
                                                String imageUrl = fnParams.get("hw_param_imageUrl");
                                                Log.d("ckckckckckckc", "setSelfHead 222222 imageUrl = " + imageUrl);
                                                try {
                                                    JSONObject jsonObject = new JSONObject();
                                                    jsonObject.put("i2d", 18);
                                                    jsonObject.put("s2t3ate", 1);
                                                    jsonObject.put("headurl",imageUrl);
                                                    Tools.callPf(jsonObject.toString());

                                                } catch (JSONException e) {
                                                    Log.d("parse json error", e.toString());
                                                }
                                            } else if (code == -1) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject();
                                                    jsonObject.put("i2d", 18);
                                                    jsonObject.put("s2t3ate", 0);
                                                    Tools.callPf(jsonObject.toString());
                                                } catch (JSONException e) {
                                                    Log.d("parse json error", e.toString());
                                                }
                                            }

                                        }
                                    });
                                }else if(code == -1){
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("i2d", 18);
                                        jsonObject.put("s2t3ate", 0);
                                        Tools.callPf(jsonObject.toString());
                                    } catch (JSONException e) {
                                        Log.d("parse json error", e.toString());
                                    }
                                }
                            }
                        });
                    }else{
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("i2d", 18);
                            jsonObject.put("s2t3ate", 0);
                            Tools.callPf(jsonObject.toString());
                        } catch (JSONException e) {
                            Log.d("parse json error", e.toString());
                        }
                    }
                }else if(code == -1){
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("i2d", 18);
                        jsonObject.put("s2t3ate", 0);
                        Tools.callPf(jsonObject.toString());
                    } catch (JSONException e) {
                        Log.d("parse json error", e.toString());
                    }
                }
            }
        });

    }
    /**
     * Asks the ad SDK whether a video ad has loaded and replies i2d 26. Missing, null or empty
     * "aId" and "aKey" all end up as "". If parsing throws at either read, both values are empty,
     * because aKey has not been assigned yet when the exception occurs.
     */
    private void initGuanggao(JSONObject params){
        String aId = "";
        String aKey = "";
        try{
            aId = params.getJSONObject("p2a3ram").getString("aId");
            aKey = params.getJSONObject("p2a3ram").getString("aKey");
            if(aId == null || aId.length() <= 0){
                aId = "";
            }
            if(aKey == null || aKey.length() <= 0){
                aKey = "";
            }
        }catch(JSONException e){
            aId = "";
            Log.d("parse json error","guanggao "+e.toString());
        }
        // Goes through SsjjFNSDK rather than FNSDK. If the function is not supported, nothing is
        // invoked and the game gets no i2d 26 reply at all.
        boolean s = SsjjFNSDK.getInstance().isSurportFunc("fnadv_hasLoadedVideo");
        Log.d("guanggao", "sdk 111111 调用广告视频加载是否支持" + s+",aId:"+aId+",aKey:"+aKey);
        if(s){
            final String fina_aId = aId;
            final String fina_aKey = aKey;
            SsjjFNParams ads_fnParams  = new SsjjFNParams();
            // Empty values are left out of the parameters rather than sent as empty strings, so
            // the SDK only sees the keys the game actually supplied.
            if(fina_aId != null && fina_aId.length() > 0){
                ads_fnParams.put("AdUnitID","" + aId);
            }
            if(fina_aKey != null && fina_aKey.length() > 0){
                ads_fnParams.put("adUnitIdKey", "" + aKey);
            }
            
            SsjjFNSDK.getInstance().invoke(GContext, "fnadv_hasLoadedVideo", ads_fnParams, new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String s, SsjjFNParams fnParams) {
                        // This SDK signals success with 0, not the 1 that the FNSDK callbacks in
                        // this class use. Any other code sends state 0.
                        if(code == 0){
                            Log.d("guanggao", "sdk 222222 广告视频加载成功 code:"+code+",msg:"+s);
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("i2d", 26);
                                jsonObject.put("s2t3ate", 1);
                                Tools.callPf(jsonObject.toString());
                            } catch (JSONException e) {
                                Log.d("parse json error", "guanggao "+ e.toString());
                            }
                        }else{
                            Log.d("guanggao", "sdk 222222 广告视频加载失败 code:"+code+",msg:"+s);
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("i2d", 26);
                                jsonObject.put("s2t3ate", 0);
                                Tools.callPf(jsonObject.toString());
                            } catch (JSONException e) {
                                Log.d("parse json error", "guanggao "+ e.toString());
                            }
                        }
                        
                    }
                });
        }
    }

    /**
     * Shows a video ad and replies i2d 27. It reads "aId", "aKey" and "AdPlacementId" the same way
     * initGuanggao does. A parse error leaves all three empty, since any value read after the
     * failing key was never assigned.
     */
    private void openGuanggao(JSONObject params){
        String aId = "";
        String aKey = "";
        String adPId = "";
        try{
            aId = params.getJSONObject("p2a3ram").getString("aId");
            aKey = params.getJSONObject("p2a3ram").getString("aKey");
            adPId = params.getJSONObject("p2a3ram").getString("AdPlacementId");
            if(aId == null || aId.length() <= 0){
                aId = "";
            }
            if(aKey == null || aKey.length() <= 0){
                aKey = "";
            }
            if(adPId == null || adPId.length() <= 0){
                adPId = "";
            }

        }catch(JSONException e){
            aId = "";
            aKey = "";
            Log.d("parse json error","guanggao "+e.toString());
        }
        // An unsupported show function means no SDK call and no reply, the same as in
        // initGuanggao.
        boolean s = SsjjFNSDK.getInstance().isSurportFunc("fnadv_showVideoAD");
        Log.d("guanggao", "sdk 111111 调用播放广告" + s+",adPId:"+adPId+",aId:"+aId+",aKey:"+aKey);
        if(s){
            final String fina_adPId = adPId;
            final String fina_aId = aId;
            final String fina_aKey = aKey;
            SsjjFNParams ads_fnParams  = new SsjjFNParams();
            if(fina_aId != null && fina_aId.length() > 0){
                ads_fnParams.put("AdUnitID","" + fina_aId);
            }
            if(fina_aKey != null && fina_aKey.length() > 0){
                ads_fnParams.put("adUnitIdKey", "" + fina_aKey);
            }
            if(fina_adPId != null && fina_adPId.length() > 0){
                ads_fnParams.put("AdPlacementId", "" + fina_adPId);
            }
            SsjjFNSDK.getInstance().invoke(GContext, "fnadv_showVideoAD", ads_fnParams, new SsjjFNListener() {
                @Override
                public void onCallback(int code, String s, SsjjFNParams fnParams) {
                    // As with the load check, 0 is success. The reply reports only whether the
                    // show call succeeded, with no reward data.
                    if(code == 0){
                        Log.d("guanggao", "sdk 222222 执行播放广告成功 code:"+code+",msg:"+s);
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("i2d", 27);
                            jsonObject.put("s2t3ate", 1);
                            Tools.callPf(jsonObject.toString());
                        } catch (JSONException e) {
                            Log.d("parse json error", "guanggao "+ e.toString());
                        }
                    }else{
                        Log.d("guanggao", "sdk 222222 执行播放广告失败 code:"+code+",msg:"+s);
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("i2d", 27);
                            jsonObject.put("s2t3ate", 0);
                            Tools.callPf(jsonObject.toString());
                        } catch (JSONException e) {
                            Log.d("parse json error", "guanggao "+ e.toString());
                        }
                    }

                }
            });
        }
    }

    /**
     * Forwards a free-form event name and value from p2a3ram to the SDK's custom event log. Both
     * keys are required, and there is no reply.
     */
    private void reportFxLog(JSONObject msg){
        try
        {
            JSONObject data = msg.getJSONObject("p2a3ram");
            String evtType = data.getString("evtType");
            String evtValue = data.getString("evtValue");

            Log.d("reportFxLog", "evtType:" + evtType +", evtValue:" + evtValue);

            FNParam params = new FNParam();
            params.put("eventname", evtType);
            params.put("eventvalue", evtValue);

            FNSDK.invoke("logCustomEventGame",params);

        }catch(JSONException e){
            Log.d("parse reportFxLog error", e.toString());
        }
    }

    /**
     * Reports a game error to the SDK. The message from "emsg" goes in as the stack, while the
     * crash type, tag and description are fixed strings and the thread name is empty.
     */
    private void reportError(JSONObject msg) {
        try {
            JSONObject data = msg.getJSONObject("p2a3ram");
            String emsg = data.getString("emsg");

            FNParam fnParam = new FNParam();
            fnParam.put("crashType", "gameError");
            fnParam.put("crashTag", "asiaadError");
            fnParam.put("crashDesc", "snmjError");
            fnParam.put("crashThreadName", "");
            fnParam.put("stack", emsg);
            FNSDK.invoke("reportException", fnParam);
        } catch (JSONException e) {
            Log.d("parse json error", e.toString());
        }
    }

    /**
     * Requests a push token and replies i2d 19 with "ptoken" only when the swapped code is 1. That
     * reply has no s2t3ate, and any other code sends nothing.
     */
    private void getPushToken(){
        FNSDK.invoke("hw_api_getFirebaseToken", new FNParam(), new FNBack() {
            @Override
            public void onBack(int code, String s, FNParam fnParam) {
                if (specialApiCodeToFNCode(code) == 1) {
                    String token = fnParam.get("hw_param_firebaseToken");
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("i2d", 19);
                        jsonObject.put("ptoken", token);
                        Tools.callPf(jsonObject.toString());
                    } catch (JSONException e) {
                        Log.d("parse json error", e.toString());
                    }
                }

            }
        });
    }

    /**
     * Changes the SDK language and only logs the swapped result. The game never receives a reply.
     */
    private void setLanguage(JSONObject msg) {
        try {
            String language = msg.getJSONObject("p2a3ram").getString("language");

            LogUtil.log("setLanguage" + language);
            FNParam p = new FNParam();
            p.put("hw_param_language_type", language);
            FNSDK.invoke("hw_api_selectLanguage", p, new FNBack() {
                @Override
                public void onBack(int i, String s, FNParam fnParam) {
                    int code = specialApiCodeToFNCode(i);
                    String result = (code == 1 ? "setLanguage succ" : "setLanguage fail");
                    LogUtil.log(result);
                }
            });
        } catch (JSONException e) {
            Log.d("parse setLang error", e.toString());
        }
    }
    /**
     * Translates one text into the target language. The swapped code 1 replies i2d 23 with "text"
     * and the string "1" as "isSucc". A failure reply carries only i2d 23, with neither text nor
     * isSucc.
     */
    private void translateOne(JSONObject msg) {
        try {
            JSONObject data = msg.getJSONObject("p2a3ram");
            String text = data.getString("text");

            String language = data.getString("language");

            FNParam p = new FNParam();
            p.put("hw_param_translate_content", text);
            p.put("hw_param_translate_target", language);

            LogUtil.log("translateOne:" + p.toString());
            FNSDK.invoke("hw_api_translateContent", p, new FNBack() {
                @Override
                public void onBack(int code, String msg, FNParam params) {
                    code = specialApiCodeToFNCode(code);
                    LogUtil.log("translateOne msg:" + msg);
                    if (code == 1) {
                        LogUtil.log("translateOne succ:" + params.toString());
                        String result = params.get("hw_param_translate_result");

                        try{
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("i2d", 23);
                            jsonObject.put("text", result);
                            jsonObject.put("isSucc", "1");
                            Tools.callPf(jsonObject.toString());
                        }catch (JSONException e) {
                            Log.d("trans one1 json error", e.toString());
                        }
                    } else {
                        LogUtil.log("translateOne fail:" + params.toString());
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("i2d", 23);
                            Tools.callPf(jsonObject.toString());
                        } catch (JSONException e) {
                            Log.d("trans one1 json error", e.toString());
                        }
                    }
                }
            });
        } catch (JSONException e) {
            Log.d("trans one1 json error", e.toString());
        }
    }
    /**
     * Same reply shape as translateOne but with i2d 24 and the game's "batchMsg" as content. It
     * tests the raw code against 1 without the swap that translateOne applies.
     */
    private void translateAll(JSONObject msg) {
        try {
            JSONObject data = msg.getJSONObject("p2a3ram");
            String batchMsg = data.getString("batchMsg");
            String language = data.getString("language");

            FNParam p = new FNParam();
            p.put("hw_param_translate_content", batchMsg);
            p.put("hw_param_translate_target", language);
            LogUtil.log("translateAll:" + p.toString());
            FNSDK.invoke("hw_api_translateBatch", p, new FNBack() {
                @Override
                public void onBack(int code, String msg, FNParam params) {
                    LogUtil.log("translateAll msg:" + msg);
                    if (code == 1) {
                        LogUtil.log("translateAll succ:" + params.toString());
                        String result = params.get("hw_param_translate_result");
                        
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("i2d", 24);
                            jsonObject.put("text", result);
                            jsonObject.put("isSucc", "1");
                            Tools.callPf(jsonObject.toString());
                        } catch (JSONException e) {
                            Log.d("trans all1 json error", e.toString());
                        }
                    } else {
                        LogUtil.log("translateAll fail:" + params.toString());
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("i2d", 24);
                            Tools.callPf(jsonObject.toString());
                        } catch (JSONException e) {
                            Log.d("trans all2 json error", e.toString());
                        }
                    }
                }
            });
        } catch (JSONException e) {
            Log.d("trans all3 json error", e.toString());
        }
    }

    /**
     * Requests the notification permission on the UI thread and replies i2d 17 with a boolean
     * s2t3ate, not the 1 or 0 used elsewhere. When the request fails and fnParams is null, no
     * reply is sent. No reply is sent either when no activity is set.
     */
    private void applyNotice() {
        if(GContext == null)
            return;
        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FNParam params = new FNParam();
                params.put("isHW", "true");
                params.put("permissions", "android.permission.POST_NOTIFICATIONS");
                FNSDK.invoke("checkPermissions", params, new FNBack() {
                    @Override
                    public void onBack(int code, String msg, FNParam fnParams) {
                        if (code == 1) {
                            LogUtil.log("jvjv  申请权限成功");
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("i2d", 17);
                                jsonObject.put("s2t3ate", true);
                                Tools.callPf(jsonObject.toString());
                            } catch (JSONException e) {
                                Log.d("parse json error", e.toString());
                            }
                        } else {
                            LogUtil.log("jvjv  申请权限失败");
                            if(fnParams==null)return;
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("i2d", 17);
                                jsonObject.put("s2t3ate", false);
                                Tools.callPf(jsonObject.toString());
                            } catch (JSONException e) {
                                Log.d("parse json error", e.toString());
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Makes the same permission request as applyNotice but replies i2d 21 with 1 or 0. When no
     * activity is set it still sends state 0 right away, so that case gets a failure reply rather
     * than silence.
     */
    private void synaApplyPush() {
        if(GContext == null){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("i2d", 21);
                jsonObject.put("s2t3ate", 0);
                Tools.callPf(jsonObject.toString());
            } catch (JSONException e) {
                Log.d("parse json error", e.toString());
            }
            return;
        }
        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FNParam params = new FNParam();
                params.put("isHW", "true");
                params.put("permissions", "android.permission.POST_NOTIFICATIONS");
                FNSDK.invoke("checkPermissions", params, new FNBack() {
                    @Override
                    public void onBack(int code, String msg, FNParam fnParams) {
                        if (code == 1) {
                            LogUtil.log("jvjv  申请权限成功");
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("i2d", 21);
                                jsonObject.put("s2t3ate", 1);
                                Tools.callPf(jsonObject.toString());
                            } catch (JSONException e) {
                                Log.d("parse json error", e.toString());
                            }
                        } else {
                            LogUtil.log("jvjv  申请权限失败");
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("i2d", 21);
                                jsonObject.put("s2t3ate", 0);
                                Tools.callPf(jsonObject.toString());
                            } catch (JSONException e) {
                                Log.d("parse json error", e.toString());
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Reached by the game's code 12. After a 3000 ms delay it re-measures the top inset and sends
     * "inRoll" with "top" only, leaving out the device language sent at init. The task runs on the
     * Timer's own background thread, not the UI thread.
     */
    private void delayGetDevInfo() {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    int top = Tools.gHairHeight(GContext);
                    AppActivity a = (AppActivity) GContext;
                    if (a != null) {
                        a.setVideoHairHigh(top);
                    }
                    jsonObject.put("top", top);
                    Tools.callGame("inRoll", jsonObject.toString());
                } catch (JSONException e) {
                    LogUtil.log("bc:init Succ exception" + e.toString());
                }

            }
        };
        timer.schedule(task, 3000);
    }

    /**
     * Shows the SDK exit dialog. Only code 1 goes on to releaseSDK, which ends the process. Any
     * other code leaves the game running and sends no reply.
     */
    private void exitGame(){
        if(GContext == null)
            return;
        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FNSDK.invoke("showExitDialog", new FNParam(), new FNBack() {
                    @Override
                    public void onBack(int code, String s, FNParam fnParam) {
                        if (code == 1) {
                            PlatMr.GPfMgr.releaseSDK();
                        }
                    }
                });
            }

        });
    }

    /**
     * Not routed from exeMessage. It sends i2d 15 with a boolean true as s2t3ate.
     */
    public void checkBack() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("i2d", 15);
            jsonObject.put("s2t3ate", true);
            Tools.callPf(jsonObject.toString());
        } catch (JSONException e) {
            Log.d("parse json error", e.toString());
        }
    }

    /**
     * After the SDK's release callback it kills its own process whatever the code is, so nothing
     * in the app runs after this.
     */
    private void releaseSDK(){
        if (GContext == null)
            return;
        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FNSDK.invoke("release", new FNParam(), new FNBack() {
                    @Override
                    public void onBack(int code, String s, FNParam fnParam) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            }

        });
    }

    /**
     * Static entry point for game messages. It does nothing before instance() has run, and invalid
     * JSON or a missing integer "i2d" is dropped with no reply. Codes without a branch, such as 5
     * or 9, are ignored. Handlers that take params get the whole message and read "p2a3ram"
     * themselves. Example: {"i2d":7,"p2a3ram":{...}} runs pay, whose reply comes back later as i2d
     * 7.
     */
    public static void exeMessage(String param){
        if(PlatMr.GPfMgr == null)
            return;
        try{
            Log.d("exemessage",param);
            JSONObject params = new JSONObject(param);
            int code = params.getInt("i2d");
            
            if(code == 1){
                PlatMr.GPfMgr.login();
            }
            else if(code == 2){
                PlatMr.GPfMgr.bindAccount();
            }
            else if(code == 3){
                PlatMr.GPfMgr.logout();
            }
            else if(code == 4){
                PlatMr.GPfMgr.openAiHelp(params);
            }
            else if(code == 7){
                PlatMr.GPfMgr.pay(params);
            }
            else if(code == 8){
                PlatMr.GPfMgr.exitGame();
            }
            else if(code == 16){
                // Code 16 feeds analytics events. Its evtType inside p2a3ram picks the submit
                // helper, and no reply is sent.
                PlatMr.GPfMgr.submitData(params);
            }
            else if(code == 10){
                PlatMr.GPfMgr.getDeviceInfo();
            }
            else if(code == 11){
                PlatMr.GPfMgr.clearAccount();
            }
            else if(code == 13){
                PlatMr.GPfMgr.openUrl(params);
            }
            else if(code == 14){
                PlatMr.GPfMgr.openStorePraise(params);
            }
            else if(code == 17){
                PlatMr.GPfMgr.applyNotice();//申请通知权限
            }
            else if(code == 12){
                PlatMr.GPfMgr.delayGetDevInfo();//得到刘海高度信息
            }
            else if(code == 18){
                PlatMr.GPfMgr.setSelfHead();
            }
            else if(code == 19){
                PlatMr.GPfMgr.getPushToken();
            }
            else if(code == 21){
                PlatMr.GPfMgr.synaApplyPush();
            }
            else if(code == 22){
                PlatMr.GPfMgr.reportError(params);
            }
            else if(code == 23){
                PlatMr.GPfMgr.translateOne(params);
            }
            else if(code == 24){
                PlatMr.GPfMgr.translateAll(params);
            }
            else if(code == 25){
                PlatMr.GPfMgr.setLanguage(params);
            }
            else if (code == 26) {
                PlatMr.GPfMgr.initGuanggao(params);
            }
            else if (code == 27) {
                PlatMr.GPfMgr.openGuanggao(params);
            }
            else if (code == 28) {
                PlatMr.GPfMgr.reportFxLog(params);
            }
        }catch (JSONException e) {
        }
    }
}
