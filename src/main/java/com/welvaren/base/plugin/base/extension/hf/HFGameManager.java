/*
 * Fetches the web game list from the server, caches it by game id, and opens a chosen game in a
 * web view activity while relaying its events to the caller. requestHFGameInfo has to complete
 * before openHFGame can find any link, because launching looks the id up in the static map that
 * the response fills. openHFGame wraps the caller's listener in a callback that turns each game
 * event into a numeric code. That callback is kept in a static field so the web view side can
 * fetch it through getCallback. The launched game id is also kept statically and attached to log
 * and exit events.
 */
package com.welvaren.base.plugin.base.extension.hf;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.extension.hf.webview.HFGameFunc;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.request.RequestParams;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HFGameManager {

    /**
     * Id of the most recent launch attempt. It is set before the link is checked, so it changes
     * even when opening then fails.
     */
    private static String currentGameId;
    /**
     * Cache of game entries keyed by id. Each list response that parses as an array replaces it,
     * and launching reads it.
     */
    private static final Map<String, HFGameInfo> hfGameMap = new HashMap<String, HFGameInfo>();
    /**
     * Event callback of the last launch that produced a link. It stays set after the game closes
     * and is replaced by the next such launch.
     */
    private static HFGameFunc.HFGameCallback callback;

    /**
     * POSTs the SDK's common request parameters plus the logged-in user's uid. The answer arrives
     * asynchronously: code 0 with the raw list under "hFGameInfo" on success, or code 1 with a
     * message on an HTTP failure, a parser failure or empty content.
     */
    public static void requestHFGameInfo(final Context context, final SsjjHaiWaiListener listener) {
        RequestParams httpRequestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");
        final HttpRequest request = new HttpRequest.Builder()
                .setUrl(NetUrlConfig.sGetHFGameInfoUrl)
                .setParams(httpRequestInfo.getParams())
                .setQueryParams(httpRequestInfo.getQueryParams())
                .addParam("uid", BaseLoginAdapterImpl.getInstance().getUserInfo().uid)
                .setMethod(HttpRequest.Method.POST)
                .build();

        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // ResponseParser decides success from the body, so a transport success can still
                // end in onFailed or onException.
                ResponseParser.parseString(response.getBody(), new ResponseParser.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String content) {
                        handleGameInfo(content);
                    }

                    @Override
                    public void onFailed(String message, JSONObject result) {
                        Ut.logBaseE("HFGameCenter", "get hf game info request failed: " + message);
                        if (listener != null) {
                            listener.onCallback(1, "get hf game info failed：" + message, null);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        if (listener != null) {
                            listener.onCallback(1, "get hf game info failed: " + e.getMessage(), null);
                        }
                    }

                    // The listener gets the raw content before it is parsed, so code 0 does not
                    // prove the cache was filled. If the content is not a JSON array, the
                    // exception is caught and the previous cache stays. If one element fails, the
                    // entries stored before it remain.
                    public void handleGameInfo(String content){
                        Ut.logBaseI("HFGameCenter", "get hf game info request successful");
                        if(!Ut.isStringEmpty(content)){
                            if (listener != null) {
                                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                                params.add("hFGameInfo", content);
                                listener.onCallback(0, "get hf game info successful", params);
                            }
                            try{
                                JSONArray jsonArray = new JSONArray(content);
                                // Clearing runs only after the content has parsed as an array. An
                                // empty array therefore leaves the cache empty, while a malformed
                                // reply leaves the old cache untouched.
                                hfGameMap.clear();
                                Ut.logBaseI("HFGameCenter", "clear hfGameMap");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    HFGameInfo hfGameInfo = HFGameInfo.fromJson(jsonObject);
                                    // Entries without an id are skipped. A repeated id keeps the
                                    // later entry because put overwrites.
                                    if (!Ut.isStringEmpty(hfGameInfo.getId())) {
                                        hfGameMap.put(hfGameInfo.getId(), hfGameInfo);
                                        Ut.logBaseI("HFGameCenter", "add game id: " + hfGameInfo.getId() + ", game link: " + hfGameInfo.getLink());
                                    }
                                }
                            } catch (Exception ignored){}
                        }else {
                            if (listener != null) {
                                listener.onCallback(1, "get hf game info failed: content is null", null);
                            }
                        }
                    }

                });
            }

            @Override
            public void onFailure(HttpError error) {
                if (listener != null) {
                    listener.onCallback(1, "get hf game info failed: " + error.getMessage(), null);
                }
            }
        });
    }

    /**
     * Launches the game named in params and maps each game event to a listener code. The codes are
     * 101 load start, 102 load done, 103 load error with its code and message, 104 log data with
     * the game id, 105 entered with the role id, 106 stop, 107 quit, 108 game error, 109 exit, and
     * 1 when the game cannot be opened. The message arguments of most events are not passed on.
     */
    public static void openHFGame(final Context context, final SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        launchHFGame(context, params, new HFGameFunc.HFGameCallback() {
            @Override
            public void onResLoadStart(String errorMsg) {
                //开始加载资源
                if (listener != null) {
                    SsjjHaiWaiParams paramsData = new SsjjHaiWaiParams();
                    listener.onCallback(101, "hfgame load res start", paramsData);
                }
            }

            @Override
            public void onResLoadFinish(String message) {
                //加载资源完成
                if (listener != null) {
                    SsjjHaiWaiParams paramsData = new SsjjHaiWaiParams();
                    listener.onCallback(102, "hfgame load res finish", paramsData);
                }
            }

            @Override
            public void onResLoadError(String errorCode, String errorMsg) {
                //资源加载失败
                if (listener != null) {
                    SsjjHaiWaiParams paramsData = new SsjjHaiWaiParams();
                    paramsData.add("hFGameErrorCode", errorCode);
                    paramsData.add("hFGameErrorMsg", errorMsg);
                    listener.onCallback(103, "hfgame loads res error", paramsData);
                }
            }

            @Override
            public void onLogData(String data) {
                //日志上报
                if (listener != null) {
                    SsjjHaiWaiParams paramsData = new SsjjHaiWaiParams();
                    paramsData.add("data", data);
                    // currentGameId is read when the event fires, so it names the last launched
                    // game.
                    paramsData.add("hFGameId", currentGameId);
                    listener.onCallback(104, "log data", paramsData);
                }
            }

            @Override
            public void onEnterGame(String hfGameRoleId) {
                //进入游戏
                if (listener != null) {
                    SsjjHaiWaiParams paramsData = new SsjjHaiWaiParams();
                    paramsData.add("hfGameRoleId", hfGameRoleId);
                    listener.onCallback(105, "enter game", paramsData);
                }
            }

            @Override
            public void onStopGame(String message) {
                //停止游戏
                if (listener != null) {
                    SsjjHaiWaiParams paramsData = new SsjjHaiWaiParams();
                    listener.onCallback(106, "stop game", paramsData);
                }
            }

            @Override
            public void onQuitGame(String message) {
                //停止游戏
                if (listener != null) {
                    SsjjHaiWaiParams paramsData = new SsjjHaiWaiParams();
                    listener.onCallback(107, "stop game", paramsData);
                }
            }

            @Override
            public void onGameError(String message) {
                //游戏中出错
                if (listener != null) {
                    SsjjHaiWaiParams paramsData = new SsjjHaiWaiParams();
                    listener.onCallback(108, "game error", paramsData);
                }
            }

            // If rawContent parses as a JSON object, the current game id is added under "hFGameId"
            // and the whole object is forwarded. Null content, or content that fails to parse,
            // falls through to a 109 event with empty params. Either way the listener gets exactly
            // one exit event.
            @Override
            public void onGameExit(String rawContent) {
                try {
                    //游戏退出
                    if (rawContent != null) {
                        JSONObject jsonObj = new JSONObject(rawContent);
                        jsonObj.put("hFGameId", currentGameId);
                        rawContent = jsonObj.toString();
                        SsjjHaiWaiParams paramsData = new SsjjHaiWaiParams();
                        paramsData.add("hFGameExitInfo", rawContent);
                        if (listener != null) {
                            listener.onCallback(109, "onHFGameExit", paramsData);
                        }
                        // Returning here keeps the fallback below from sending a second 109 event.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    SsjjHaiWaiParams paramsData = new SsjjHaiWaiParams();
                    listener.onCallback(109, "onHFGameExit", paramsData);
                }
            }

            @Override
            public void onOpenFailed(String message) {
                //加载游戏失败
                if (listener != null) {
                    SsjjHaiWaiParams paramsData = new SsjjHaiWaiParams();
                    listener.onCallback(1, "open failed", paramsData);
                }
            }
        });
    }

    public static HFGameFunc.HFGameCallback getCallback() {
        return callback;
    }

    /**
     * Reads hFGameId, hFGameChapter and hFGameMode from params. An empty id, or an id with no
     * usable link, reports onOpenFailed instead of starting the activity. context is cast to
     * Activity, so it has to be one.
     */
    private static void launchHFGame(Context context, SsjjHaiWaiParams params, HFGameFunc.HFGameCallback hfGameCallback) {
        String hFGameId = params.get("hFGameId");
        String hFGameChapter = params.get("hFGameChapter");
        String hFGameMode = params.get("hFGameMode");
        if (Ut.isStringEmpty(hFGameId)) {
            if (hfGameCallback != null) {
                hfGameCallback.onOpenFailed("hf gameId cannot be empty");
            }
            return;
        }
        currentGameId = hFGameId;
        String hfGameLink = getGameLink(hFGameId, hFGameChapter, hFGameMode);
        if (!Ut.isStringEmpty(hfGameLink)) {
            callback = hfGameCallback;
            // The map lookup cannot return null here: getGameLink yields a non-empty link only for
            // an id that is present in the cache.
            HFWebViewActivity.start((Activity)context, hfGameLink, hfGameMap.get(currentGameId).getHorizontal());
        } else if (hfGameCallback != null) {
            hfGameCallback.onOpenFailed("hf game id does not exist");
        }
    }

    /**
     * Returns an empty string both for an unknown id and for a cached entry without a link, so
     * launchHFGame reports both as a missing id.
     */
    private static String getGameLink(String gameId, String hFGameChapter, String hFGameMode) {
        String result = "";
        if (!Ut.isStringEmpty(gameId) && hfGameMap.get(gameId) != null) {
            result = hfGameMap.get(gameId).buildChapterUrl(hFGameChapter, hFGameMode);
        }
        return result;
    }

}
