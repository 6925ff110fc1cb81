/*
 * Top of the init adapter chain, adding SDK-wide setup on top of the third-party and base steps,
 * which each override runs first through super. applicationInit seeds region and client
 * credentials, then starts reporting and events. init fills any still-empty credentials, loads
 * language, resources, pay and UI configs, and fires an asynchronous game-config request whose
 * reply toggles InitConfigManager flags and login providers. initAfterLoginFinished fetches
 * service, pay and user data once a login exists, and release tears down the control center and
 * then the report manager.
 */
package com.welvaren.base.plugin.base.init;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.third.LoginManager;
import com.welvaren.base.plugin.base.event.tracker.EventTracker;
import com.welvaren.base.plugin.base.extension.customerservice.CustomerService;
import com.welvaren.base.plugin.base.extension.dialog.ShareDialogManager;
import com.welvaren.base.plugin.base.extension.image.ImagePicker;
import com.welvaren.base.plugin.base.extension.permission.CameraPermissionHelper;
import com.welvaren.base.plugin.base.extension.priase.PraiseGuideManager;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.login.limit.LoginLimit;
import com.welvaren.base.plugin.base.utils.ConfigReader;
import com.welvaren.base.plugin.base.utils.HttpsUtils;
import com.welvaren.base.plugin.base.utils.TaskExecutor;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.play.PlayServicesInitializer;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.info.AppInfoHelper;
import com.welvaren.utils.sdk.request.RequestParams;
import com.welvaren.utils.sdk.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FullInitSdkAdapter extends ThirdSdkInitAdapter {
    private static final String TAG = "BaseInitSdkAdapterImpl";

    @Override
    public void init(final Context context, SsjjHaiWaiParams params) {
        // Runs the parent steps first: the VM policy, login providers, Google setup and store pay
        // listeners.
        super.init(context, params);
        Ut.logBaseI(TAG, "sdk ver: "+Version.getSdkShellVersion());
        Ut.logBaseI(TAG, "plat ver: "+Version.getPlatSdkVersion());
        Ut.logBaseI(TAG, "common ver: "+ Version.getBaseCommonVersion());
        // Fills region, client id and key only when they are still empty, so values set
        // unconditionally in applicationInit take precedence; with null params they stay as they
        // are.
        if (params != null) {
            if(Ut.isStringEmpty(Region.getRegion())){
                Region.setRegion(params.getStringParam("region"));
            }

            if(Ut.isStringEmpty(AppInfo.getInstance().getClientId())){
                AppInfo.getInstance().setClientId(params.getStringParam("clientId"));
            }

            if(Ut.isStringEmpty(AppInfo.getInstance().getClientKey())){
                AppInfo.getInstance().setClientKey(params.getStringParam("clientKey"));
            }
        }

        LanguageUtils.init(context);
        AppInfo.getInstance().init(context);
        AppInfoHelper.getInstance().loadAppInfo();
        ResourceUtils.init(context);
        SdkManager.getInstance().initPayConfig(context);
        PraiseGuideManager.init(context);
        // Called after AppInfo.init because the request builds its common parameters from AppInfo.
        initGameConfig(context);
        SdkManager.getInstance().initCustomerService(context);
        ShareDialogManager.init();
        LoginLimit.initPlatformLimit();
        // The image picker needs an Activity; with an application context it is left unset.
        if(context instanceof Activity){
            ImagePicker.getInstance().setActivity((Activity) context);
        }
        ColorConfig.load(context);
        GoogleEntry googleEntry = GoogleEntry.getInstance();
        // Play services setup is skipped on devices where Google reports them unavailable.
        if (googleEntry.IsPlayServicesAvailable(context)) {
            PlayServicesInitializer.init(context);
        }

        // The permission result is only logged; init does not wait for it.
        CameraPermissionHelper.requestNotificationPermission(context, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int msgCode, String msg, SsjjHaiWaiParams ssjjHaiWaiParams) {
                Ut.logBaseI("申请结果："+msgCode);
            }
        });

    }

    @Override
    public void applicationInit(Context context, SsjjHaiWaiParams params) {
        // Sets region and client credentials before super, so ThirdSdkInitAdapter's call to
        // ThirdSdkControlCenter.init already sees the region-specific third-party preferences.
        if (params != null) {
            Region.setRegion(params.getStringParam("region"));
            AppInfo.getInstance().setClientId(params.getStringParam("clientId"));
            AppInfo.getInstance().setClientKey(params.getStringParam("clientKey"));
        }
        super.applicationInit(context, params);

        //初始化apm
        if(!WelvarenLocalConfig.sIsUsePureMode) {
            // Log reporting to the APM URL starts only when the local config is not in pure mode;
            // event setup below runs in either mode.
            ReportManager.getInstance().init(context, NetUrlConfig.sApmUrl); //log上报系统
        }
        SdkManager.getInstance().initEvent(context);
    }

    @Override
    public void initAfterLoginFinished(Context context) {
        // Super starts IronSource ads with the context cast to Activity, so this must be called
        // with an Activity.
        super.initAfterLoginFinished(context);
        CustomerService.requestServiceInfo();
        SdkManager.getInstance().getThirdPayServerConfig(context);
        EventTracker.getInstance().start(context);
        SdkManager.getInstance().updateUserInfoToAssistant();
        SdkManager.getInstance().updateAppInfoToSDK();
    }

    @Override
    public void release() {
        // Super destroys ThirdSdkControlCenter before the report manager is released.
        super.release();
        ReportManager.getInstance().release();
    }

    /**
     * Fire-and-forget: the request runs through HttpHelper and each result is applied inside the
     * callbacks, so the flags keep their earlier values until the reply arrives.
     */
    public void initGameConfig(final Context context){
        // Common parameters come from AppInfo with an empty argument; the request is final so
        // every failure report can attach it.
        RequestParams requestParams = AppInfo.getInstance().getCommonHttpRequestInfo("");
        final HttpRequest request = new HttpRequest.HttpRequestBuilder().url(NetUrlConfig.sGameConfigUrl).method(HttpRequest.HttpMethod.POST).params(
                requestParams.getParams()).queryParams(requestParams.getQueryParams()).build();
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                final String json = httpResponse.getBody();
                Ut.logBaseI(TAG, "getGameConfigTask: " + json);
                // parseNestedObject hands the extracted data object to onSuccess; the other two
                // callbacks only report.
                ResponseParser.parseNestedObject(json, new ResponseParser.ResultCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // Praise and mock guides default to yes and are only ever switched off
                        // here: the flag is set false on "no" and left untouched otherwise.
                        if ("no".equalsIgnoreCase(Ut.getJsonString(data, "open_praise_guide", "yes"))) {
                            InitConfigManager.getInstance().setPraiseGuideOpen(false);
                        }

                        if ("no".equalsIgnoreCase(Ut.getJsonString(data, "open_mock_guide", "yes"))) {
                            InitConfigManager.getInstance().setMockGuideOpen(false);
                        }

                        // The direct guide is read from a nested object under a key name kept
                        // Base64-encoded and decoded at runtime; it turns on only when that key is
                        // "yes" and defaults to no.
                        JSONObject jsonObject = Ut.getJsonObject(data, "open_direct_guide");
                        String encodedKey = "b3Blbl92ZXJpZnlfY2FwdGNoYQ==";
                        if ("yes".equalsIgnoreCase(Ut.getJsonString(jsonObject, Ut.decodeBase64ToString(encodedKey), "no"))) {
                            InitConfigManager.getInstance().setDirectGuideOpen(true);
                        }

                        // When the key is absent the local config supplies the default, e.g.
                        // sIsShowProtocolView true gives "yes" and opens the privacy guide; unlike
                        // the flags above, both outcomes are written.
                        if ("yes".equalsIgnoreCase(Ut.getJsonString(data, "open_privacy_guide", (WelvarenLocalConfig.sIsShowProtocolView ? "yes" : "no")))) {
                            InitConfigManager.getInstance().setPrivacyGuideOpen(true);
                        } else {
                            InitConfigManager.getInstance().setPrivacyGuideOpen(false);
                        }

                        // Same pattern as the privacy guide, defaulting to sDefaultProtocolChecked
                        // when the key is absent.
                        if ("yes".equalsIgnoreCase(Ut.getJsonString(data, "open_checked_guide", (WelvarenLocalConfig.sDefaultProtocolChecked ? "yes" : "no")))) {
                            InitConfigManager.getInstance().setCheckedGuideOpen(true);
                        } else {
                            InitConfigManager.getInstance().setCheckedGuideOpen(false);
                        }
                        InitConfigManager.getInstance().setRePUrl(Ut.getJsonString(data,"re_p_url",""));
                        SdkManager.getInstance().parseCustomerServiceTypeData(context, data);
                        // Facebook falls back to "localControl" when fb_app_id is missing, while
                        // the other providers receive an empty string.
                        LoginManager.getInstance().setLoginConfig("facebook", Ut.getJsonString(data, "fb_app_id", "localControl"));
                        LoginManager.getInstance().setLoginConfig("apple", Ut.getJsonString(data, "open_apple_login", ""));
                        LoginManager.getInstance().setLoginConfig("google", Ut.getJsonString(data, "open_google_login", ""));
                        LoginManager.getInstance().setLoginConfig("twitter", Ut.getJsonString(data, "open_twitter_login", ""));
                        LoginManager.getInstance().setLoginConfig("vk", Ut.getJsonString(data, "open_vk_login", ""));
                        LoginManager.getInstance().setLoginConfig("huawei", Ut.getJsonString(data, "open_hw_login", ""));
                        // Consent-mode collection is only turned on here, never off.
                        if ("yes".equalsIgnoreCase(Ut.getJsonString(data, "open_gl_cs_model", "no"))) {
                            AppInfo.getInstance().setIsCollectUserInfoByConsentMode(true);
                        }
                    }

                    @Override
                    public void onFailed(String json, JSONObject data) {
                        // Code 202004 marks a response the parser rejected; 302005 is used both
                        // for parse exceptions and for transport failures.
                        ReportManager.getInstance().report(202004, json, request);
                    }

                    @Override
                    public void onException(Exception e) {
                        ReportManager.getInstance().report(302005, e.getMessage(), request);
                    }
                });
            }

            @Override
            public void onFailure(HttpError e) {
                Ut.logBaseE("配置接口访问错误");
                ReportManager.getInstance().report(302005, e.getReason(), e.getMessage(), request);
            }
        });
    }

    /**
     * Runs on the TaskExecutor thread: downloads the config version, and only when it is newer
     * than the stored one fetches and saves the global and email configs.
     */
    protected static void getEmailConfig(final Context context){
        TaskExecutor.getInstance().execute(new Runnable() { //邮件配置
            @Override
            public void run() {
                HttpsUtils httpsUtils = new HttpsUtils();

                InputStream in = httpsUtils.openStream(NetUrlConfig.sEmailConfigVersionUrl);

                ConfigReader configReader = new ConfigReader(context);

                String config = configReader.readString(in);
                // If the JSON cannot be parsed or lacks config_version, versionStr stays empty.
                String versionStr = "";
                try {
                    JSONObject json = new JSONObject(config);
                    if (json.has("config_version")){
                        versionStr = json.getString("config_version");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //更新配置
                if (configReader.compareVersion(versionStr, configReader.getConfig(context, "config_version"))>0){
                    // Stores the new version before downloading, so a later run compares against
                    // it even if the downloads below return nothing useful.
                    configReader.saveConfig(context,"config_version",versionStr);
                }else { // 不更新配置
                    System.out.println("没有更新");
                    // The version is saved even when it is not newer, including an empty one from
                    // a failed read, and then the downloads are skipped.
                    configReader.saveConfig(context,"config_version",versionStr);
                    return;
                }

                // A fresh HttpsUtils is used for each stream.
                httpsUtils = new HttpsUtils();
                InputStream inGlobal = httpsUtils.openStream(NetUrlConfig.sEmailConfigGlobalUrl);
                httpsUtils = new HttpsUtils();
                InputStream inEmail = httpsUtils.openStream(NetUrlConfig.sEmailConfigEmailUrl);

                String globalConfig = configReader.readString(inGlobal);
                String emailConfig = configReader.readString(inEmail);
                System.out.println("globalJson"+globalConfig);
                System.out.println("emailJson"+emailConfig);
                configReader.saveConfig(context,"config_global",globalConfig);
                configReader.saveConfig(context,"config_mailinfo",emailConfig);


            }


        });
    }
}
