/*
 * Builds the account, agreement, privacy and APM URLs by appending fixed paths to the SiteConfig
 * prefixes; the prefixes are read when the constructor runs, so SiteConfig must be filled first.
 */
package com.welvaren.plugin.base.init.net;

import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.init.net.SiteConfig;

public class WelvarenPlatUrlConfig extends NetUrlConfig {

    public WelvarenPlatUrlConfig() {
        sAccountLoginUrl = SiteConfig.sApiSite + "user/entry/login";
        sAccountRegisterUrl = SiteConfig.sApiSite + "user/entry/register";

        sUserAgreementUrl = SiteConfig.sMobileSite + "user/aggreement";
        sUserPrivacyUrl = SiteConfig.sProtocolSite + "privacy/";
        sApmUrl = SiteConfig.sApmSite + "api/apm/YOUR_APM_APP_ID";
    }
}
