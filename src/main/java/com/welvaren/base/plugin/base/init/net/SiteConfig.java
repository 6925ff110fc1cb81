/*
 * Builds site URLs and bare hosts from WelvarenLocalConfig.sDomainName in a fixed order, then
 * hands off to NetUrlConfig and BgpManager. The one-argument init reuses the demo flag stored by
 * the last two-argument call. Order matters: sRedireceSite and sMainApiSiteHost both derive from
 * sApiSite. NetUrlConfig.init runs after the hosts are set and before BgpManager.init. Any
 * exception in that sequence is logged and skips the remaining steps.
 */
package com.welvaren.base.plugin.base.init.net;

import android.content.Context;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;

/**
 * Holds the site URLs and hosts built from WelvarenLocalConfig.sDomainName. These static fields are
 * filled by init and read by BgpManager and others.
 */
public class SiteConfig {

    public static String sApiSite;                              //API站点
    public static String sMobileSite;                           //手机站点
    public static String sTranslateSite;                        //多语言站点
    public static String sWebPSite;                             //充值页面
    public static String sProtocolSite;                         //个人隐私协议介绍页面
    public static String sRedireceSite;                         //重定向
    public static String sApmSite;                              //apm监控
    public static String sDcsSite;                              //dcs站点
    public static String sDomainName;

    /**
     * Filled by initBgpHosts in both modes.
     */
    public static String sBgpRouteSite1, sBgpRouteSite2, sBgpRouteSite3; //bgp 路由站点

    /**
     * bgp 域名配置
     */
    public static boolean sIsUseBgp = true;
    /**
     * sApiSite without scheme or slashes. BgpManager uses it as the main host and as the text that
     * transformBgpUrl replaces.
     */
    public static String sMainApiSiteHost;
    public static String sBgpHost;

    //YD域名
    public static String sYDSiteHost;
    public static String sYDBgpHost;

    //多语言域名
    public static String sTranslateSiteHost;
    public static String sTranslateBgpHost;

    /**
     * Stays false until the first two-argument init call.
     */
    private static boolean sIsDemoMode;

    public static void init(Context ctx) {
        // Reruns the whole setup with the last mode used.
        init(ctx, sIsDemoMode);
    }

    /**
     * 初始化各站点域名，isDemoMode为true时使用demo域名
     */
    public static void init(Context ctx, boolean isDemoMode) {
        sIsDemoMode = isDemoMode;

        try {
            initAll(ctx, isDemoMode);

            initRouteConfig();

            if(WelvarenLocalConfig.sIsUsePureMode) {
                sIsUseBgp = false;
            }

            BgpManager.init(ctx);
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    private static void initAll(Context ctx, boolean isDemoMode) {
        initBaseSites(ctx, isDemoMode);

        initPlatNetConfig(ctx, isDemoMode);

        initBgpHosts(isDemoMode);

        initMainApiSiteHost();

        initYdHosts();

        initTranslateHosts();
    }

    private static void initBaseSites(Context context, boolean isDemoMode) {
        if(isDemoMode) {
            // Both modes build each site as a prefix plus the domain plus "/"; only the prefixes
            // differ.
            sApiSite = Ut.decodeBase64ToString("aHR0cHM6Ly9hcGktZGVtby4=") + WelvarenLocalConfig.sDomainName + "/";
            sMobileSite = Ut.decodeBase64ToString("aHR0cHM6Ly9hLmRlbW8u") + WelvarenLocalConfig.sDomainName + "/";

            sTranslateSite = Ut.decodeBase64ToString("aHR0cHM6Ly90cmFuc2xhdGVzLWRlbW8u") + WelvarenLocalConfig.sDomainName + "/";

            sWebPSite = Ut.decodeBase64ToString("aHR0cHM6Ly9wYXltZW50LWRlbW8u") + WelvarenLocalConfig.sDomainName + "/";
        } else {
            String apiPrefix = WelvarenLocalConfig.sApiPrefix;
            // Outside demo mode, an empty sApiPrefix falls back to a fixed default.
            if(Ut.isStringEmpty(apiPrefix)) {
                apiPrefix = Ut.decodeBase64ToString("YXBp");
            }

            sApiSite = Ut.decodeBase64ToString("aHR0cHM6Ly8=") + apiPrefix + "." + WelvarenLocalConfig.sDomainName + "/";
            sMobileSite = Ut.decodeBase64ToString("aHR0cHM6Ly9hLg==") + WelvarenLocalConfig.sDomainName + "/";

            sTranslateSite = Ut.decodeBase64ToString("aHR0cHM6Ly90cmFuc2xhdGVzLg==") + WelvarenLocalConfig.sDomainName + "/";

            sWebPSite = Ut.decodeBase64ToString("aHR0cHM6Ly9wYXltZW50Lg==") + WelvarenLocalConfig.sDomainName + "/";
        }

        sProtocolSite = Ut.decodeBase64ToString("aHR0cHM6Ly9wcml2YWN5Lg==") + WelvarenLocalConfig.sDomainName + "/";

        // Depends on sApiSite, which both branches above have just set.
        sRedireceSite = sApiSite + Ut.decodeBase64ToString("c2VydmljZS91c2VyL2NhbGxiYWNr");

        sApmSite = Ut.decodeBase64ToString("aHR0cHM6Ly9hcGlhcG0u") + WelvarenLocalConfig.sDomainName + "/";
        sDcsSite = Ut.decodeBase64ToString("aHR0cHM6Ly9kcGRjcy4=") + WelvarenLocalConfig.sDomainName + "/";
    }

    /**
     * 通过反射初始化平台网络配置
     */
    private static void initPlatNetConfig(Context ctx, boolean isDemoMode) {
        try {
            // The class is optional. If it is missing, or its (Context, boolean) constructor
            // fails, the error is logged and init goes on. The instance is thrown away, so only
            // the constructor's side effects count.
            Class clazz = Class.forName("com.welvaren.plugin.base.init.net.WelvarenPlatNetConfig");
            Constructor<?> constructor = clazz.getConstructor(Context.class, boolean.class);
            constructor.newInstance(ctx, isDemoMode);
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    /**
     * bgp域名初始化
     */
    private static void initBgpHosts(boolean isDemoMode) {
        try {
            if(isDemoMode) {
                // Bgp hosts carry no scheme or trailing slash, unlike the site URLs.
                sBgpHost = Ut.decodeBase64ToString("YXBpLWJhay5kZW1vLg==") + WelvarenLocalConfig.sDomainName;

                sBgpRouteSite1 = Ut.decodeBase64ToString("aHR0cDovL3JvdXRlci5kZW1vLmh3cHRyZXBlYXQuY29tLw==");
                sBgpRouteSite2 = Ut.decodeBase64ToString("aHR0cDovL3JvdXRlci5kZW1vLmh3cHRyZXRyeS5jb20v");
                sBgpRouteSite3 = Ut.decodeBase64ToString("aHR0cDovL3JvdXRlci5kZW1vLmh3cHRyZWxheS5jb20v");
            } else {
                sBgpHost = Ut.decodeBase64ToString("YXBpLWJhay4=") + WelvarenLocalConfig.sDomainName;

                sBgpRouteSite1 = Ut.decodeBase64ToString("aHR0cHM6Ly9yb3V0ZXIuaHdwdHJlcGVhdC5jb20v");
                sBgpRouteSite2 = Ut.decodeBase64ToString("aHR0cHM6Ly9yb3V0ZXIuaHdwdHJldHJ5LmNvbS8=");
                sBgpRouteSite3 = Ut.decodeBase64ToString("aHR0cHM6Ly9yb3V0ZXIuaHdwdHJlbGF5LmNvbS8=");
            }
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    private static void initMainApiSiteHost() {
        try {
            sMainApiSiteHost = sApiSite.replace("https://", "").replace("/", "");
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    private static void initYdHosts() {
        // Uses fixed hosts when the domain contains a given substring; otherwise builds both hosts
        // from the domain.
        if(WelvarenLocalConfig.sDomainName.contains(Ut.decodeBase64ToString("NDM5OQ=="))) {
            sYDSiteHost = Ut.decodeBase64ToString("eS40Mzk5ZGF0YS5jb20=");
            sYDBgpHost = Ut.decodeBase64ToString("eS1iYWsuNDM5OWRhdGEuY29t");
        } else {
            sYDSiteHost = Ut.decodeBase64ToString("eS4=") + WelvarenLocalConfig.sDomainName;
            sYDBgpHost = Ut.decodeBase64ToString("eS1iYWsu") + WelvarenLocalConfig.sDomainName;
        }
    }

    private static void initTranslateHosts() {
        // Bare host pair that BgpManager registers for the translate site on both paths.
        sTranslateSiteHost = Ut.decodeBase64ToString("dHJhbnNsYXRlcy4=") + WelvarenLocalConfig.sDomainName;
        sTranslateBgpHost = Ut.decodeBase64ToString("dHJhbnNsYXRlcy1iYWsu") + WelvarenLocalConfig.sDomainName;
    }

    private static void initRouteConfig() {
        // Must come before BgpManager.init, which reads the route and APM URLs from NetUrlConfig.
        NetUrlConfig.init();
    }
}
