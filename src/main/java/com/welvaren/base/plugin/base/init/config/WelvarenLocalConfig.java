package com.welvaren.base.plugin.base.init.config;

import android.content.Context;

import com.welvaren.utils.Ut;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The game's local SDK settings. init builds the channel subclass
 * (com.welvaren.plugin.base.init.config.WelvarenPlatLocalConfig) by class name, then fills each
 * static sXxx field below from the public static field xxx of the FN config class that subclass
 * names (e.g. sDomainName from domainName); a field the config class lacks keeps its default.
 */
public class WelvarenLocalConfig {
    private static final String TAG = "WelvarenLocalConfig";

    public static String sDomainName = "";
    public static String sApiPrefix = "";
    public static String sDepartment = "";
    public static String sNewPlat = "";
    public static String sPlatformClientKey = "";
    public static String sThirdSdkConfig = "";
    public static String sTranslateType = "";
    public static String sCustomerUrl = "";
    public static String sIosClientId = "";
    public static String sUniversalUISytle = "";
    public static String sUserAgreementUrl = "";
    public static String sUserPrivacyUrl = "";
    public static String sFbPageId = "";
    public static String sFbLikeUrl = "";
    public static String sFbShareLink = "";
    public static String sFbShareImageUrl = "";
    /** "-"-separated queues of the event plug-in; null means not configured. */
    public static String sLevelQueue;
    public static String sGameTime;
    public static String sInstallPreserveQueue;
    public static String sRolePreserveQueue;
    public static int sWebviewOrientation = 0;
    public static boolean sIsUsePureMode = false;
    public static boolean sIsOpenExamineMode = false;
    public static boolean sIsGoogleRecommendMode = false;
    public static boolean sIsReqInitPermission = false;
    public static boolean sIsShowProtocolView = false;
    public static boolean sDefaultProtocolChecked = false;
    public static boolean sIsUseAfPurchaseEvent = false;
    public static boolean sUseVouchers = false;
    public static boolean sUseGoogleSilentLogin = false;
    public static boolean sUseHWSilentLogin = false;
    public static boolean sAutoShowTempWelBackView = false;
    public static boolean sShowWelBackViewWhenFirstLogin = false;
    public static boolean sShowWelBackToast = false;
    public static boolean sShowBoundTempAccountAutoLoginFailedToast = false;
    public static boolean sLoginThirdAccountAfterAutoFailed = false;
    public static boolean sUnifyWelbackView = false;
    public static boolean sShowSingleProtocolBtn = false;
    /** Set by initSavedPath: where accounts and the device uid are kept on external storage. */
    public static String sAccountSavedPathPrefix = "";
    public static String sUidSavedPath = "";

    protected Context context;
    protected Class<?> configClass;

    public static void init(Context context) {
        WelvarenLocalConfig config;
        try {
            // Without the channel class the base one is used. Its getFnConfigClassName gives null,
            // so nothing is read and the defaults stay.
            config = (WelvarenLocalConfig) Class.forName("com.welvaren.plugin.base.init.config.WelvarenPlatLocalConfig").getConstructor().newInstance();
        } catch (Throwable e) {
            config = new WelvarenLocalConfig();
        }
        config.context = context;
        String className = config.getFnConfigClassName();
        if (!Ut.isStringEmpty(className)) {
            try {
                config.configClass = Class.forName(className);
            } catch (Throwable e) {
                Ut.logBaseE(TAG, "config class not found: " + className);
            }
        }
        // initSavedPath runs after initConfig, so a path it sets wins over one copied from the
        // config class.
        config.initConfig();
        config.initSavedPath();
    }

    protected void initConfig() {
        if (configClass == null) {
            return;
        }
        // Only fields declared here are filled, not ones a subclass adds. TAG is skipped as
        // private and final.
        for (Field own : WelvarenLocalConfig.class.getDeclaredFields()) {
            String name = own.getName();
            int mod = own.getModifiers();
            if (!Modifier.isStatic(mod) || !Modifier.isPublic(mod) || Modifier.isFinal(mod) || name.length() < 2 || name.charAt(0) != 's') {
                continue;
            }
            // Drops the s and lowercases the next letter: sDomainName reads domainName,
            // sIsUsePureMode reads isUsePureMode.
            String key = Character.toLowerCase(name.charAt(1)) + name.substring(2);
            try {
                // getField finds only public fields, inherited ones included. A static field is
                // read with a null target.
                Field f = configClass.getField(key);
                Object v = f.get(null);
                // A null value keeps the default. A boxed Boolean or Integer unboxes into the
                // primitive fields, while a wrong type throws, is logged and keeps the default.
                if (v != null) {
                    own.set(null, v);
                }
            } catch (NoSuchFieldException e) {
                // not configured: keep the default
            } catch (Exception e) {
                Ut.logBaseE(TAG, "bad config field " + key + ": " + e);
            }
        }
    }

    /**
     * Hook for the channel subclass; the base class leaves both paths empty.
     */
    protected void initSavedPath() {
    }

    /** Names the FN config class the settings are read from; the channel subclass gives it. */
    protected String getFnConfigClassName() {
        return null;
    }
}
