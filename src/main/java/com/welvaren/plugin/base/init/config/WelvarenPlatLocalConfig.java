/*
 * Extends the local config with this platform's values: the privacy URL and the platform type are
 * read after the parent initConfig runs. It also replaces the account and uid save paths and names
 * the FN config class.
 */
package com.welvaren.plugin.base.init.config;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.utils.Ut;

import java.io.File;

public class WelvarenPlatLocalConfig extends WelvarenLocalConfig {

    /** 平台类型 **/
    public static String sPlatformType;

    /** 隐私协议 **/
    public static String sPrivacyProtocolUrl;

    @Override
    protected void initConfig() {
        super.initConfig();
        sPrivacyProtocolUrl = Ut.getStaticStringField(configClass, "privacyProtocolUrl", "");
        // PlatformManager reads this static field on every call, so it is null until this line
        // runs; 4399 is passed as the fallback argument.
        sPlatformType = Ut.getMetaDataString(context, "com.welvaren.platform.type", "4399");
    }

    @Override
    protected void initSavedPath() {
        super.initSavedPath();
        sAccountSavedPathPrefix = "/welvaren/bin/6/";
        // The path is built as separator, decoded segment, separator, client id, separator, then
        // 6, so AppInfo must already hold the client id.
        sUidSavedPath = File.separator + Ut.decodeBase64ToString("c3NqanN5X2VuL2dhbWU=")
                + File.separator + AppInfo.getInstance().getClientId()
                + File.separator + "6";
    }

    @Override
    protected String getFnConfigClassName() {
        return "com.lanvelor.fnsdk.platform.FNConfigEN";
    }
}
