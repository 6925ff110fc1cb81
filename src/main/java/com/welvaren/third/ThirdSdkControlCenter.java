/*
 * Keeps a static registry of third-party SDK descriptors and drives their set-up and tear-down.
 * init runs in a fixed order: clear both collections, register every descriptor with its entry
 * instance, and apply either the built-in defaults or the two encoded config strings. It then
 * pushes the refreshed state into each entry and initialises only the entries marked in use.
 * sdkList keeps every descriptor in registration order, while sdkMap, keyed by sdkName, holds only
 * those whose entry instance was created, so every lookup by name ignores the rest. The
 * consent-mode flag lives here and is mirrored into GoogleEntry.
 */
package com.welvaren.third;

import android.content.Context;

import com.welvaren.third.af.AppsFlyerSdkInfo;
import com.welvaren.third.aihelp.AIHelpSdkInfo;
import com.welvaren.third.amazon.AmazonSdkInfo;
import com.welvaren.third.apple.AppleSdkInfo;
import com.welvaren.third.base.ThirdEntryBase;
import com.welvaren.third.catappult.CatappultState;
import com.welvaren.third.fb.FacebookState;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.google.GoogleSdkState;
import com.welvaren.third.huawei.HuaWeiSdkInfo;
import com.welvaren.third.ironsource.IronsourceSdkInfo;
import com.welvaren.third.model.ThirdSdkInfo;
import com.welvaren.third.naver.NaverSdkInfo;
import com.welvaren.third.onestore.OneStoreSdkInfo;
import com.welvaren.third.samsung.SamsungSdkInfo;
import com.welvaren.third.tiktok.TikTokSdkInfo;
import com.welvaren.third.twitter.TwitterSdkInfo;
import com.welvaren.third.vk.VkSdkState;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 第三方sdk管理中心，提供获取类功能、接口的入口。
 */
public class ThirdSdkControlCenter {

    /**
     * Every enable, disable and function change finds its descriptor here by sdkName, so a name
     * that was never added is silently ignored.
     */
    private static final Map<String, ThirdSdkInfo> sdkMap = new HashMap<String, ThirdSdkInfo>();
    /**
     * Every descriptor in registration order, whether or not its entry was created; the refresh,
     * init and release loops walk this list.
     */
    private static final List<ThirdSdkInfo> sdkList = new ArrayList<ThirdSdkInfo>();

    // 是否使用同意模式，默认开启
    private static boolean consentMode = true;
    private static boolean consentModeHandled;

    public static void init(final Context context, boolean isUseDefault, String configStr, String configStrInit) {
        // Clearing first lets init be called again without duplicating descriptors.
        sdkMap.clear();
        sdkList.clear();

        // 先注册各个sdk对象的基类
        registerSdks();
        // 其次解析外部传过来的配置字符串，更新sdk由基类配置的默认状态。
        applyConfig(isUseDefault, configStr, configStrInit);

        // 再刷新各个sdk信息的状态，并同步给实现类。
        refreshSdkInfo();

        // 最后初始化已启用的sdk实现类
        initSdks(context);
    }

    public static void destroy() {
        // 销毁sdk实现类的相关资源
        releaseSdks();

        // releaseSdks runs first because it walks sdkList; afterwards name lookups find nothing
        // until init registers the descriptors again.
        sdkMap.clear();
        sdkList.clear();
    }

    /**
     * 此处注册各个sdk对象的基类
     */
    private static void registerSdks() {
        // Each descriptor gets a lookup name, the class name of its entry and a boolean; the order
        // of adding below is the order in which entries are later refreshed, initialised and
        // released.
        AppsFlyerSdkInfo af = new AppsFlyerSdkInfo("appsflyer", "com.welvaren.third.af.AppsFlyerEntry", true);
        TikTokSdkInfo tt = new TikTokSdkInfo("tiktok", "com.welvaren.third.tiktok.TikTokEntry", true);
        GoogleSdkState google = new GoogleSdkState("google", "com.welvaren.third.google.GoogleEntry", true);
        FacebookState fb = new FacebookState("facebook", "com.welvaren.third.fb.FacebookEntry", true);
        VkSdkState vk = new VkSdkState("vk", "com.welvaren.third.vk.VkEntry", true);
        IronsourceSdkInfo iron = new IronsourceSdkInfo("ironsource", "com.welvaren.third.ironsource.IronsourceEntry", true);
        NaverSdkInfo naver = new NaverSdkInfo("naver", "com.welvaren.third.naver.NaverEntry", true);
        AppleSdkInfo apple = new AppleSdkInfo("apple", "com.welvaren.third.apple.AppleEntry", true);
        TwitterSdkInfo twitter = new TwitterSdkInfo("twitter", "com.welvaren.third.twitter.TwitterEntry", true);
        AIHelpSdkInfo aihelp = new AIHelpSdkInfo("aihelp", "com.welvaren.third.aihelp.AIHelpEntry", true);
        HuaWeiSdkInfo huawei = new HuaWeiSdkInfo("huawei", "com.welvaren.third.huawei.HuaWeiEntry", true);
        OneStoreSdkInfo onestore = new OneStoreSdkInfo("onestore", "com.welvaren.third.onestore.OneStoreEntry", true);
        SamsungSdkInfo samsung = new SamsungSdkInfo("samsung", "com.welvaren.third.samsung.SamsungEntry", true);
        AmazonSdkInfo amazon = new AmazonSdkInfo("amazon", "com.welvaren.third.amazon.AmazonEntry", true);
        CatappultState catappult = new CatappultState("catappult", "com.welvaren.third.catappult.CatappultEntry", true);

        sdkList.add(af);
        sdkList.add(tt);
        sdkList.add(google);
        sdkList.add(fb);
        sdkList.add(vk);
        sdkList.add(iron);
        sdkList.add(naver);
        sdkList.add(apple);
        sdkList.add(twitter);
        sdkList.add(aihelp);
        sdkList.add(huawei);
        sdkList.add(onestore);
        sdkList.add(samsung);
        sdkList.add(amazon);
        sdkList.add(catappult);

        // registerSdk may leave a descriptor out of sdkMap, but it stays in sdkList either way.
        for (ThirdSdkInfo sdk : sdkList) {
            registerSdk(sdk);
        }
    }

    private static void applyConfig(boolean isUseDefault, String configStr, String configStrInit) {
        // With defaults the two strings are ignored; otherwise configStrInit is applied before
        // configStr, so for the same type the later string's isOpen and funcList win.
        if (isUseDefault) {
            applyDefaults();
        } else {
            applyConfigString(configStrInit);
            loadConfigString(configStr);
        }
    }

    /**
     * 设置是否使用同意模式，并同步给GoogleEntry
     */
    public static void setConsentMode2(boolean consentMode2) {
        // Stored here and forwarded at once to the GoogleEntry singleton, so the two stay in step.
        consentMode = consentMode2;
        GoogleEntry.getInstance().setConsentMode(consentMode2);
    }

    public static boolean isConsentMode() {
        return consentMode;
    }

    /**
     * Marks the consent-mode dialog as answered (agreed or refused).
     */
    public static void setConsentModeHandled(boolean handled) {
        consentModeHandled = handled;
    }

    public static void enableSdk(String sdkName) {
        setSdkEnabled(sdkName, true);
    }

    public static void enableFunction(String sdkName, String funcName) {
        applyFunctions(true, sdkName, funcName);
    }

    public static void applyDefaults() {
        // Example: the "google" descriptor keeps its enabled flag and only loses funcPush,
        // funcLogin and funcEvent, while every other registered descriptor is disabled.
        for (ThirdSdkInfo sdk : sdkList) {
            if ("google".equalsIgnoreCase(sdk.sdkName)) {
                disableFunctions("google", new String[]{"funcPush", "funcLogin", "funcEvent"});
            } else {
                disableSdk(sdk.sdkName);
            }
        }
    }

    public static void disableSdk(String sdkName) {
        setSdkEnabled(sdkName, false);
    }

    public static void disableFunctions(String sdkName, String... funcName) {
        applyFunctions(false, sdkName, funcName);
    }

    public synchronized static void refreshSdkInfo() {
        for (ThirdSdkInfo sdk : sdkList) {
            // Each descriptor refreshes its own state first and is then handed to its entry; a
            // cast or call failure is logged and the loop goes on with the next descriptor.
            sdk.refreshState();
            try {
                ThirdEntryBase entry = (ThirdEntryBase) sdk.userData;
                entry.setSdkInfo(sdk);
            } catch (Exception e) {
                Ut.logBaseException("ThirdSdkControlCenter", e);
            }
        }
    }

    private static void registerSdk(ThirdSdkInfo sdk) {
        if (sdk != null) {
            // The entry comes from a static getInstance call, made by reflection on the class
            // named in sdkKey; if that yields null, the descriptor is left out of sdkMap and its
            // userData is not set here.
            Object obj = createSdkInstance(sdk.sdkKey);
            if (obj == null) {
                return;
            }
            try {
                sdk.userData = obj;
                sdkMap.put(sdk.sdkName, sdk);
            } catch (Exception e) {
                Ut.logBaseException("添加sdk实现失败：", e);
            }
        }
    }

    private static Object createSdkInstance(String handleClass) {
        Object obj = null;
        try {
            // Any exception is logged and null is returned, which registerSdk treats as a missing
            // SDK.
            obj = Ut.invokeStaticMethod(handleClass, "getInstance", null);
        } catch (Exception e) {
            Ut.logBaseException("ThirdSdkControlCenter", e);
        }
        return obj;
    }

    private static void initSdks(Context context) {
        for (ThirdSdkInfo sdk : sdkList) {
            try {
                ThirdEntryBase entry = (ThirdEntryBase) sdk.userData;
                // Reads the descriptor back through the entry, where refreshSdkInfo put it, so
                // this must run after refreshSdkInfo; only descriptors with useSdk true are
                // initialised, and a failure in one does not stop the rest.
                if (entry.getSdkInfo().useSdk) {
                    Ut.logBaseI("third init :" + entry.getSdkInfo().sdkName);
                    entry.init(context);
                }
            } catch (Exception e) {
                Ut.logBaseException("ThirdSdkControlCenter", e.fillInStackTrace());
            }
        }
    }

    private static void releaseSdks() {
        for (ThirdSdkInfo sdk : sdkList) {
            try {
                ThirdEntryBase entry = (ThirdEntryBase) sdk.userData;
                // Every entry is asked to release, whether in use or not; failures are logged per
                // entry.
                entry.release();
            } catch (Exception e) {
                Ut.logBaseException("ThirdSdkControlCenter", e.fillInStackTrace());
            }
        }
    }

    private synchronized static void setSdkEnabled(String sdkName, boolean enabled) {
        ThirdSdkInfo sdk = sdkMap.get(sdkName);
        if (sdk != null) {
            sdk.useSdk = enabled;
        }
    }

    private synchronized static void applyFunctions(boolean enable, String sdkName, String... funcNames) {
        ThirdSdkInfo sdk = sdkMap.get(sdkName);
        // Null names or an unregistered SDK leave everything unchanged.
        if (sdk != null && funcNames != null) {
            if (enable) {
                sdk.addFuncs(funcNames);
            } else {
                sdk.removeFuncs(funcNames);
            }
        }
    }

    private static void clearFunctions(String sdkName) {
        ThirdSdkInfo sdk = sdkMap.get(sdkName);
        if (sdk != null) {
            sdk.clearFuncs();
        }
    }

    private static void applyConfigString(String configStr) {
        parseThirdConfig(configStr);
    }

    private static void loadConfigString(String configStr) {
        parseThirdConfig(configStr);
    }

    private static void parseThirdConfig(String configStr) {
        // Config is expected as Base64 text of a JSON object whose "thirdSdkConfig" array lists
        // entries with "type", an optional "isOpen" (default true) and an optional "funcList".
        if (Ut.isStringEmpty(configStr)) {
            return;
        }
        configStr = Ut.decodeBase64ToString(configStr);
        try {
            JSONArray array = Ut.getJsonArray(new JSONObject(configStr), "thirdSdkConfig");
            for (int i = 0; i < array.length(); ++i) {
                JSONObject sdkJson = Ut.getJsonObject(array, i);
                String type = Ut.getJsonString(sdkJson, "type", "");
                // Entries with no type, or a type not in sdkMap, are skipped.
                if (Ut.isStringEmpty(type) || !sdkMap.containsKey(type)) {
                    continue;
                }
                boolean isOpen = Ut.getJsonBoolean(sdkJson, "isOpen", true);
                ThirdSdkInfo sdk = sdkMap.get(type);
                if (sdk != null) {
                    // A closed SDK is disabled and its functions are left as they were.
                    if (isOpen) {
                        enableSdk(sdk.sdkName);
                    } else {
                        disableSdk(sdk.sdkName);
                        continue;
                    }

                    JSONArray funcArray = Ut.getJsonArray(sdkJson, "funcList");
                    // A present funcList replaces the function set: it is cleared first, then each
                    // non-empty name is added. Example: {"type":"vk","funcList":["x",""]} enables
                    // vk and leaves it with only x. Without funcList the existing set stays.
                    if (funcArray != null) {
                        clearFunctions(sdk.sdkName);
                        for (int j = 0; j < funcArray.length(); ++j) {
                            String funcName = Ut.getJsonArrayString(funcArray, j);
                            if (!Ut.isStringEmpty(funcName)) {
                                enableFunction(sdk.sdkName, funcName);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as invalid JSON, is logged and ends the loop; entries already
            // applied keep their changes.
            Ut.logBaseException(e);
        }
    }
}
