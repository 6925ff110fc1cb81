package com.welvaren.plugin.base.init.net;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.utils.Ut;

/**
 * Channel site override, built by SiteConfig after the base sites. When the manifest meta-data
 * "com.welvaren.site" names a server (e.g. "http://127.0.0.1:18765/"), every site points at it
 * (api/, mobile/, translate/, webpay/, protocol/, apm/, dcs/) and BGP is turned off, since its
 * router and backup hosts are fixed outside servers. Without the meta-data nothing changes.
 */
public class WelvarenPlatNetConfig {

    public WelvarenPlatNetConfig(Context context, boolean isDemoMode) {
        String base = Ut.getMetaDataString(context, "com.welvaren.site", "");
        if (Ut.isStringEmpty(base)) {
            return;
        }
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        // Read before sApiSite is overwritten, because the redirect rewrite below needs the old
        // prefix.
        String oldApiSite = SiteConfig.sApiSite;
        SiteConfig.sApiSite = base + "api/";
        SiteConfig.sMobileSite = base + "mobile/";
        SiteConfig.sTranslateSite = base + "translate/";
        SiteConfig.sWebPSite = base + "webpay/";
        SiteConfig.sProtocolSite = base + "protocol/";
        SiteConfig.sApmSite = base + "apm/";
        SiteConfig.sDcsSite = base + "dcs/";
        // The redirect site is the api site plus a path; keep the path, change the site.
        if (SiteConfig.sRedireceSite != null && oldApiSite != null && SiteConfig.sRedireceSite.startsWith(oldApiSite)) {
            SiteConfig.sRedireceSite = SiteConfig.sApiSite + SiteConfig.sRedireceSite.substring(oldApiSite.length());
        }
        SiteConfig.sDomainName = base.replaceFirst("^[a-zA-Z]+://", "").replace("/", "");
        SiteConfig.sIsUseBgp = false;
        Ut.logBaseI("WelvarenPlatNetConfig", "sites -> " + base + (isDemoMode ? " (demo)" : ""));
    }
}
