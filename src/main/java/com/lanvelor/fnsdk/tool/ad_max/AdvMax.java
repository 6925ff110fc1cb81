/*
 * Connects AppLovin MAX rewarded video ads to the SDK's ad tool interface. init starts the MAX
 * SDK, creates the reward map and a random session id (mFNRid). loadVideoAd builds one
 * SsjjMaxReward per ad unit id, stores it in mRewardAdMap under that id and starts loading it.
 * showVideoAD and hasLoadedVideo look the unit up in that map to show it, or to report or start
 * loading. Reward results go to the listener from the last showVideoAD, on the UI thread, and each
 * lifecycle step is logged as an "fnadv" custom event carrying the session id, unit id and
 * per-load uuid.
 */
package com.lanvelor.fnsdk.tool.ad_max;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.tool.adv.AbsAdv;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AdvMax extends AbsAdv {
    private static final String AD_YD_LOG_EVENT = "fnadv";
    private static final String EVENT_NAME_AD_BEGIN_LOAD = "ad_begin_load";
    private static final String EVENT_NAME_AD_BEGIN_SHOW = "ad_begin_show";
    private static final String EVENT_NAME_AD_CLICK = "sy_ad_click";
    private static final String EVENT_NAME_AD_HAS_LOAD = "ad_has_load";
    private static final String EVENT_NAME_AD_HIDE = "ad_hide";
    private static final String EVENT_NAME_AD_IMPRESSION = "sy_ad_impression";
    private static final String EVENT_NAME_AD_LOAD_FAILED = "ad_load_fail";
    private static final String EVENT_NAME_AD_LOAD_SUC = "ad_load_succ";
    private static final String EVENT_NAME_AD_REWARD = "ad_did_reward";
    private static final String EVENT_NAME_AD_SHOW_FAIL = "ad_show_fail";
    private static final String EVENT_NAME_AD_SHOW_SUC = "ad_show_succ";
    private static final String EVENT_NAME_INIT_COMPLETE = "ad_init_complete";
    private static final String FUNC_LOAD_VIDEO_AD = "fnadv_loadVideoAD";
    private static final String FUNC_MUTE_AUDIO = "fnadv_muteAudio";
    private static final String FUNC_SET_AD_UID = "fnadv_setAdUid";
    private static final String KEY_AD_PLACEMENT_ID = "AdPlacementId";
    private static final String KEY_AD_UNIT_ID = "AdUnitID";
    /**
     * Static so setUid can run before any instance exists; showVideoAD applies it as the MAX user
     * identifier whenever it is non-empty.
     */
    private static String mUid;
    private Activity mActivity;
    private String mFNRid;
    /**
     * Holds the latest SsjjMaxReward per ad unit id; a later load for the same id replaces the
     * earlier entry.
     */
    private Map<String, SsjjMaxReward> mRewardAdMap;
    /**
     * Id and uuid of the most recent load, shared by every unit's listener, so events from an
     * older unit's callbacks carry the newest load's values.
     */
    private String mCurVideoId;
    private String mCurVideoAdUuid;
    /**
     * The start time is set when a load begins and the load time on success, failure or display;
     * their difference is logged, e.g. start 1000 and load 3500 gives "|loadTime:2500".
     */
    private long mVideoLoadTime = 0;
    private long mVideoStartTime = 0;
    /**
     * Listener from the last showVideoAD call; until one is set, reward and failure callbacks are
     * dropped.
     */
    private SsjjFNListener rewardListener = null;

    public AdvMax() {
        // Matches FNToolConfig.fn_pluginTag.
        super("ad_max");
    }

    @Override
    public void init(Activity activity) {
        this.mActivity = activity;
        // Must run before any show, check or load call, since those read this map and mActivity.
        this.mRewardAdMap = new LinkedHashMap<>();
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        // Initialization completes asynchronously; privacy settings, debug tools and the init
        // event all wait for this callback.
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration appLovinSdkConfiguration) {
                StringBuilder builder = new StringBuilder();
                List<String> enabledAmazonAdUnitIds = appLovinSdkConfiguration.getEnabledAmazonAdUnitIds();
                if (enabledAmazonAdUnitIds != null) {
                    for (String adUnitId : enabledAmazonAdUnitIds) {
                        LogUtil.i("是否是测试模式：" + adUnitId);
                        builder.append(String.format("|enabledAmazonAdUnitIdentifiers:%s", adUnitId));
                    }
                }
                // Builds the init event's extra value from pipe-separated segments, e.g.
                // "|testModeEnabled:false|countryCode:US", after any enabled unit id segments.
                StringBuilder configInfo = builder.append(String.format("|testModeEnabled:%s", Boolean.valueOf(appLovinSdkConfiguration.isTestModeEnabled()))).append(String.format("|countryCode:%s", appLovinSdkConfiguration.getCountryCode()));
                LogUtil.i("是否是测试模式：" + appLovinSdkConfiguration.isTestModeEnabled() + "," + appLovinSdkConfiguration.getCountryCode());
                // Privacy flags come from FNToolConfig and are applied only once the SDK reports
                // it is initialized.
                AppLovinPrivacySettings.setHasUserConsent(FNToolConfig.hasUserConsent, activity);
                AppLovinPrivacySettings.setDoNotSell(FNToolConfig.doNotSell, activity);
                // The mediation debugger and verbose logging turn on when the config test flag is
                // set or the marker file exists on external storage.
                if (FNToolConfig.isTest || AdvMax.isHasAdTestFile()) {
                    AppLovinSdk.getInstance(activity).showMediationDebugger();
                    AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(true);
                }
                AdvMax.this.logYDCustomEvent("ad_init_complete", AdvMax.this.mFNRid, AdvMax.this.mCurVideoId, AdvMax.this.mCurVideoAdUuid, "init complete", configInfo.toString());
            }
        });
        // One random id per instance, tying together every event this plugin logs for the session.
        this.mFNRid = UUID.randomUUID().toString();
    }

    @Override
    public void showBannerAD(final Activity activity, final SsjjFNParams ssjjFNParams, final SsjjFNListener ssjjFNListener) {
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void showInterstitialAD(final Activity activity, SsjjFNParams ssjjFNParams, final SsjjFNListener ssjjFNListener) {
    }

    /**
     * Empty videoId falls back to FNToolConfig.rewardId. Each call makes a fresh SsjjMaxReward, a
     * new uuid and a new start time instead of reusing the mapped unit.
     */
    private void loadVideoAd(final Activity activity, final String videoId) {
        String loadId;
        if (activity == null) {
            LogUtil.i("参数错误，activity为空");
            return;
        }
        if (!TextUtils.isEmpty(videoId)) {
            loadId = videoId;
        } else {
            loadId = FNToolConfig.rewardId;
        }
        this.mCurVideoId = loadId;
        final SsjjMaxReward ssjjMaxReward = new SsjjMaxReward(activity, loadId);
        // Final copy so the listener can reload the same unit id later.
        final String loadRewardId = loadId;
        this.mCurVideoAdUuid = UUID.randomUUID().toString();
        this.mVideoStartTime = System.currentTimeMillis();
        logYDCustomEvent(EVENT_NAME_AD_BEGIN_LOAD, this.mFNRid, loadId, this.mCurVideoAdUuid, "begin load ad,startTime:" + this.mVideoStartTime, "");
        ssjjMaxReward.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdHidden(MaxAd maxAd) {
                // Clearing the loading state lets hasLoadedVideo start a new load if the reload
                // below fails.
                LogUtil.i("onAdHidden");
                ssjjMaxReward.setLoadingState(false);
                AdvMax.this.logYDCustomEvent(AdvMax.EVENT_NAME_AD_HIDE, AdvMax.this.mFNRid, maxAd.getAdUnitId(), AdvMax.this.mCurVideoAdUuid, "hidden ad", "");
                // Preload the next ad for the same unit
                try {
                    // Starts loading the next ad right after the user closes this one, replacing
                    // the map entry so the next show finds a fresh unit.
                    AdvMax.this.loadVideoAd(activity, loadRewardId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                LogUtil.i("onAdLoaded");
                ssjjMaxReward.setLoadingState(false);
                MaxAdWaterfallInfo waterfall = maxAd.getWaterfall();
                String waterfallInfo = "";
                // Without waterfall info the method returns before recording the load time and
                // logging the success event.
                if (waterfall == null) {
                    return;
                }
                LogUtil.i("Waterfall Name: " + waterfall.getName() + " and Test Name: " + waterfall.getTestName());
                long latencyMillis = waterfall.getLatencyMillis();
                LogUtil.i("Waterfall latency was: " + latencyMillis + " milliseconds");
                // waterfallInfo is overwritten for each network, so only the last network's text
                // reaches the success event.
                for (MaxNetworkResponseInfo maxNetworkResponseInfo : waterfall.getNetworkResponses()) {
                    waterfallInfo = "Network -> " + maxNetworkResponseInfo.getMediatedNetwork() + "\n...adLoadState: " + maxNetworkResponseInfo.getAdLoadState() + "\n...latency: " + maxNetworkResponseInfo.getLatencyMillis() + " milliseconds\n...credentials: " + maxNetworkResponseInfo.getCredentials();
                    if (maxNetworkResponseInfo.getError() != null) {
                        waterfallInfo = waterfallInfo + "\n...error: " + maxNetworkResponseInfo.getError();
                    }
                    LogUtil.i(waterfallInfo);
                }
                AdvMax.this.mVideoLoadTime = System.currentTimeMillis();
                String loadTimeInfo = "|loadTime:" + (AdvMax.this.mVideoLoadTime - AdvMax.this.mVideoStartTime);
                AdvMax.this.logYDCustomEvent(AdvMax.EVENT_NAME_AD_LOAD_SUC, AdvMax.this.mFNRid, AdvMax.this.mCurVideoId, AdvMax.this.mCurVideoAdUuid, "load suc" + waterfallInfo, loadTimeInfo);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                LogUtil.i("onAdLoadFail:" + adUnitId + "maxError:" + maxError.getCode());
                LogUtil.i("errorMsg:" + maxError.getMessage());
                MaxAdWaterfallInfo waterfall = maxError.getWaterfall();
                String waterfallInfo = "";
                // Without waterfall info the fail event is skipped, but the unit stops "loading" so
                // hasLoadedVideo starts a new load.
                if (waterfall == null) {
                    ssjjMaxReward.setLoadingState(false);
                    return;
                }
                LogUtil.i("Waterfall Name: " + waterfall.getName() + " and Test Name: " + waterfall.getTestName());
                long latencyMillis = waterfall.getLatencyMillis();
                LogUtil.i("Waterfall latency was: " + latencyMillis + " milliseconds");
                for (MaxNetworkResponseInfo maxNetworkResponseInfo : waterfall.getNetworkResponses()) {
                    waterfallInfo = "Network -> " + maxNetworkResponseInfo.getMediatedNetwork() + "\n...adLoadState: " + maxNetworkResponseInfo.getAdLoadState() + "\n...latency: " + maxNetworkResponseInfo.getLatencyMillis() + " milliseconds\n...credentials: " + maxNetworkResponseInfo.getCredentials();
                    if (maxNetworkResponseInfo.getError() != null) {
                        waterfallInfo = waterfallInfo + "\n...error: " + maxNetworkResponseInfo.getError();
                    }
                    LogUtil.i(waterfallInfo);
                }
                // Loading state is cleared before logging, so a hasLoadedVideo call during logging
                // already sees the unit as not loading.
                ssjjMaxReward.setLoadingState(false);
                AdvMax.this.mVideoLoadTime = System.currentTimeMillis();
                String failMsg = "onAdLoadFail:" + adUnitId + ",maxError:" + maxError.getCode() + ",errorMsg:" + maxError.getMessage() + ",waterfallInfoStr:" + waterfallInfo;
                String loadTimeInfo = "|loadTime:" + (AdvMax.this.mVideoLoadTime - AdvMax.this.mVideoStartTime);
                AdvMax.this.logYDCustomEvent(AdvMax.EVENT_NAME_AD_LOAD_FAILED, AdvMax.this.mFNRid, AdvMax.this.mCurVideoId, AdvMax.this.mCurVideoAdUuid, failMsg, loadTimeInfo);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                LogUtil.i("onAdLoadFail:" + maxAd.getAdUnitId() + "maxError:" + maxError.getCode());
                LogUtil.i("errorMsg:" + maxError.getMessage());
                ssjjMaxReward.setLoadingState(false);
                String failMsg = "show failed cdoe：" + maxError.getCode() + "error:" + maxError.getMessage();
                String creativeInfo = "|creativeId:" + maxAd.getAdReviewCreativeId();
                AdvMax.this.logYDCustomEvent(AdvMax.EVENT_NAME_AD_SHOW_FAIL, AdvMax.this.mFNRid, AdvMax.this.mCurVideoId, AdvMax.this.mCurVideoAdUuid, failMsg, creativeInfo);
                // A display failure reloads the same unit id at once, replacing the failed unit in
                // the map.
                AdvMax.this.loadVideoAd(activity, loadRewardId);
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                LogUtil.i("onAdDisplayed");
                // An impression is reported to both the platform event log and the game event log,
                // then as a detailed custom event.
                AdvMax.this.logEventLog(AdvMax.EVENT_NAME_AD_IMPRESSION);
                AdvMax.this.logYdEvent(AdvMax.EVENT_NAME_AD_IMPRESSION, "");
                AdvMax.this.mVideoLoadTime = System.currentTimeMillis();
                // The load time here measures from load start to display, not to load completion.
                String showInfo = "|loadTime:" + (AdvMax.this.mVideoLoadTime - AdvMax.this.mVideoStartTime) + "|creativeId:" + maxAd.getAdReviewCreativeId();
                AdvMax.this.logYDCustomEvent(AdvMax.EVENT_NAME_AD_SHOW_SUC, AdvMax.this.mFNRid, maxAd.getAdUnitId(), AdvMax.this.mCurVideoAdUuid, "show ad", showInfo);
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                LogUtil.i("onAdClicked");
                AdvMax.this.logEventLog(AdvMax.EVENT_NAME_AD_CLICK);
                AdvMax.this.logYdEvent(AdvMax.EVENT_NAME_AD_CLICK, "");
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                LogUtil.i("onUserRewarded:" + maxAd.getAdUnitId() + ",coin:" + maxReward.getAmount());
                SsjjFNParams ssjjFNParams = new SsjjFNParams();
                ssjjFNParams.put("rewardName", maxReward.getLabel());
                ssjjFNParams.put("rewardAmount", "" + maxReward.getAmount());
                // Reports success with code 0, message "get", and the reward label and amount, the
                // amount as a string.
                AdvMax.this.playVideoCallbackOnMainThread(0, "get", ssjjFNParams);
                String rewardInfo = "rewardName" + maxReward.getLabel() + ",rewardAmount:" + maxReward.getAmount();
                AdvMax.this.logYDCustomEvent(AdvMax.EVENT_NAME_AD_REWARD, AdvMax.this.mFNRid, maxAd.getAdUnitId(), AdvMax.this.mCurVideoAdUuid, rewardInfo, "");
            }
        });
        try {
            LogUtil.i("Start load video ad");
            this.mRewardAdMap.put(loadId, ssjjMaxReward);
            ssjjMaxReward.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
            ssjjMaxReward.setLoadingState(false);
        }
    }

    /**
     * Unit id comes from the AdUnitID param, else the configured default; the placement id stays
     * empty when params are null. Shows only when the mapped unit is ready, otherwise answers code
     * 1 through the main-thread callback.
     */
    @Override
    public void showVideoAD(Activity activity, SsjjFNParams ssjjFNParams, SsjjFNListener ssjjFNListener) {
        String rewardId;
        this.rewardListener = ssjjFNListener;
        if (!TextUtils.isEmpty(mUid)) {
            AppLovinSdk.getInstance(activity).setUserIdentifier(mUid);
        }
        String placementId = "";
        if (ssjjFNParams != null) {
            if (TextUtils.isEmpty(ssjjFNParams.get(KEY_AD_UNIT_ID))) {
                rewardId = FNToolConfig.rewardId;
            } else {
                rewardId = ssjjFNParams.get(KEY_AD_UNIT_ID);
            }
            placementId = ssjjFNParams.get(KEY_AD_PLACEMENT_ID);
        } else {
            rewardId = FNToolConfig.rewardId;
        }
        SsjjMaxReward ssjjMaxReward = this.mRewardAdMap.get(rewardId);
        StringBuilder builder = new StringBuilder().append("|videoId:").append(rewardId).append(",mUid:").append(mUid).append(",isReady:");
        boolean isReady = false;
        if (ssjjMaxReward != null) {
            isReady = ssjjMaxReward.isReady();
        }
        // The begin-show event is tagged with the most recently loaded id, while the extra value
        // records the id actually requested and its readiness.
        logYDCustomEvent(EVENT_NAME_AD_BEGIN_SHOW, this.mFNRid, this.mCurVideoId, this.mCurVideoAdUuid, "begin show", builder.append(isReady).toString());
        if (ssjjMaxReward != null && ssjjMaxReward.isReady()) {
            ssjjMaxReward.showAd(placementId);
            return;
        }
        LogUtil.e("视频未加载完成，请稍后重试");
        playVideoCallbackOnMainThread(1, "视频未加载完成，请稍后重试", new SsjjFNParams());
    }

    /**
     * Posts to the UI thread of the activity given to init, not the caller's; does nothing without
     * a listener and substitutes empty params for null.
     */
    private void playVideoCallbackOnMainThread(final int code, final String msg, final SsjjFNParams ssjjFNParams) {
        if (this.rewardListener != null) {
            this.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdvMax.this.rewardListener.onCallback(code, msg, ssjjFNParams == null ? new SsjjFNParams() : ssjjFNParams);
                }
            });
        }
    }

    @Override
    public void closeBannerAD(Activity activity, SsjjFNParams ssjjFNParams, SsjjFNListener ssjjFNListener) {
    }

    /**
     * Three outcomes: ready gives code 0; loading gives code 1 without a new load; anything else
     * gives code 1 and then starts a load. The callback runs on the caller's thread.
     */
    @Override
    public void hasLoadedVideo(Activity activity, SsjjFNParams ssjjFNParams, SsjjFNListener ssjjFNListener) {
        String rewardId;
        if (ssjjFNParams != null) {
            if (TextUtils.isEmpty(ssjjFNParams.get(KEY_AD_UNIT_ID))) {
                rewardId = FNToolConfig.rewardId;
            } else {
                rewardId = ssjjFNParams.get(KEY_AD_UNIT_ID);
            }
        } else {
            rewardId = FNToolConfig.rewardId;
        }
        SsjjMaxReward ssjjMaxReward = this.mRewardAdMap.get(rewardId);
        if (ssjjMaxReward != null && ssjjMaxReward.isReady()) {
            if (ssjjFNListener != null) {
                ssjjFNListener.onCallback(0, "ad is ready", new SsjjFNParams());
            }
        } else if (ssjjMaxReward != null && ssjjMaxReward.isLoading()) {
            LogUtil.i("视频未加载完成,并且视频加载中");
            logYDCustomEvent(EVENT_NAME_AD_HAS_LOAD, this.mFNRid, rewardId, this.mCurVideoAdUuid, "ad is loading", "");
            if (ssjjFNListener != null) {
                ssjjFNListener.onCallback(1, "ad is loading", new SsjjFNParams());
            }
        } else {
            LogUtil.i("视频未加载完成,开始加载：" + rewardId);
            logYDCustomEvent(EVENT_NAME_AD_HAS_LOAD, this.mFNRid, rewardId, this.mCurVideoAdUuid, "ad is not ready ,begin loading", "");
            if (ssjjFNListener != null) {
                ssjjFNListener.onCallback(1, "ad is not ready ,begin loading", new SsjjFNParams());
            }
            loadVideoAd(activity, rewardId);
        }
    }

    @Override
    public void release() {
    }

    /**
     * Returns true when func matches one of the three names, case-insensitively, and false
     * otherwise. For a load, null params pass an empty id that loadVideoAd resolves to the
     * default; code 0 means the load started, not that it finished.
     */
    @Override
    public boolean invokeExt(Activity activity, String func, SsjjFNParams ssjjFNParams, SsjjFNListener ssjjFNListener) {
        String rewardId;
        if (FUNC_LOAD_VIDEO_AD.equalsIgnoreCase(func)) {
            try {
                if (ssjjFNParams != null) {
                    if (TextUtils.isEmpty(ssjjFNParams.get(KEY_AD_UNIT_ID))) {
                        rewardId = FNToolConfig.rewardId;
                    } else {
                        rewardId = ssjjFNParams.get(KEY_AD_UNIT_ID);
                    }
                    if (TextUtils.isEmpty(rewardId)) {
                        if (ssjjFNListener != null) {
                            ssjjFNListener.onCallback(1, "AdUnitID is Empty", null);
                        }
                        return true;
                    }
                } else {
                    rewardId = "";
                }
                loadVideoAd(activity, rewardId);
                if (ssjjFNListener != null) {
                    ssjjFNListener.onCallback(0, "", null);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                if (ssjjFNListener != null) {
                    ssjjFNListener.onCallback(1, e.getMessage(), null);
                }
                return true;
            }
        }
        if (FUNC_MUTE_AUDIO.equalsIgnoreCase(func)) {
            // These branches read ssjjFNParams without a null check.
            mute(activity, ssjjFNParams.get("isMute", (Boolean) false).booleanValue());
            return true;
        } else if (FUNC_SET_AD_UID.equalsIgnoreCase(func)) {
            setAdvUid(activity, ssjjFNParams.get("uid"));
            return true;
        }
        return false;
    }

    /**
     * Mutes or unmutes ad audio through the SDK settings.
     */
    private void mute(Activity activity, boolean isMute) {
        AppLovinSdk.getInstance(activity).getSettings().setMuted(isMute);
    }

    /**
     * An empty uid is ignored; otherwise it is stored as the "uid2_token" extra parameter.
     */
    private void setAdvUid(Activity activity, String uid) {
        if (!TextUtils.isEmpty(uid)) {
            AppLovinSdk.getInstance(activity).getSettings().setExtraParameter("uid2_token", uid);
        }
    }

    /**
     * Checks the external storage root for a marker file whose name comes from SsjjFNUtility.dd;
     * any thrown error counts as absent.
     */
    public static boolean isHasAdTestFile() {
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dirPath = absolutePath + File.separator;
        try {
            return new File(dirPath + SsjjFNUtility.dd("c3Nqal9hZF90ZXN0")).exists();
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    public static void setUid(String uid) {
        mUid = uid;
    }

    /**
     * Prefers hw_api_logEventLog when supported and the name is non-empty, else falls back to
     * hw_api_eventLog if supported; with neither, nothing is logged.
     */
    private void logEventLog(String eventName) {
        if (FNSDK.isSupport("hw_api_logEventLog") && !TextUtils.isEmpty(eventName)) {
            FNParam fNParam = new FNParam();
            fNParam.put("hw_param_logEventName", eventName);
            FNSDK.invoke("hw_api_logEventLog", fNParam);
        } else if (FNSDK.isSupport("hw_api_eventLog")) {
            FNParam fNParam2 = new FNParam();
            fNParam2.put("hw_param_log_eventName", eventName);
            FNSDK.invoke("hw_api_eventLog", fNParam2);
        }
    }

    private void logYdEvent(String event, String eventValue) {
        FNLog2Manager.getInstance().logGameEvent(event, eventValue);
    }

    /**
     * Any exception is caught and printed, so a logging failure never interrupts the ad flow.
     */
    public void logYDCustomEvent(String eventName, String rid, String videoId, String uuid, String msg, String ext) {
        try {
            String yDCustomEventValue = getYDCustomEventValue(rid, videoId, uuid, msg, ext);
            SsjjFNParams ssjjFNParams = new SsjjFNParams();
            ssjjFNParams.put("event", AD_YD_LOG_EVENT);
            ssjjFNParams.put("eventname", eventName);
            ssjjFNParams.put("eventvalue", yDCustomEventValue);
            FNLog2Manager.getInstance().logCustomEvent(AD_YD_LOG_EVENT, ssjjFNParams);
            LogUtil.i("MAX->logYDCustomEvent eventName = " + eventName + " eventValue = " + yDCustomEventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces "adPlugType:MAX|adType:rewarded_video|fnrid:R|adUnitId:U|uuid:X|msg:M" followed by
     * ext verbatim, so ext should begin with "|"; null values appear as "null".
     */
    private String getYDCustomEventValue(String rid, String videoId, String uuid, String msg, String extValue) {
        StringBuilder sb = new StringBuilder();
        sb.append("adPlugType:MAX|adType:rewarded_video");
        sb.append(String.format("|fnrid:%s", rid));
        sb.append(String.format("|adUnitId:%s", videoId));
        sb.append(String.format("|uuid:%s", uuid));
        sb.append(String.format("|msg:%s", msg));
        if (!TextUtils.isEmpty(extValue)) {
            sb.append(extValue);
        }
        return sb.toString();
    }
}
