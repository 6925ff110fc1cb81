/*
 * Answers platform questions from the single type string that WelvarenPlatLocalConfig loads:
 * region checks, and drawable lookups that choose file names by region or by type. It keeps no
 * state of its own besides the singleton, and every call rereads the static field. Until
 * initConfig has set the field, the region checks return false and getCustomDrawable throws.
 */
package com.welvaren.plugin.base.login.platform;

import android.graphics.drawable.Drawable;

import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.plugin.base.init.config.WelvarenPlatLocalConfig;
import com.welvaren.utils.Ut;

import java.util.Locale;

/**
 * 平台类型管理
 *
 */
public class PlatformManager {

    public enum Singleton {
        INSTANCE;

        private PlatformManager manager;

        /**
         * The JVM creates the enum constant once, on first use, and its class initialization is
         * thread-safe, so exactly one manager ever exists.
         */
        Singleton() {
            manager = new PlatformManager();
        }

        public PlatformManager getManager() {
            return manager;
        }

    }

    public static PlatformManager getInstance() {
        return Singleton.INSTANCE.getManager();
    }

    public static Drawable getPlatformDrawable(String prefix, String suffix) {
        // Both arguments are complete file names: the first is used for domestic types and the
        // second for every other type. Both loads skip the cache.
        if (PlatformManager.getInstance().isDomestic()) {
            return ResourceUtils.loadDrawableNoCache(prefix);
        }

        return ResourceUtils.loadDrawableNoCache(suffix);
    }

    public static Drawable getCustomDrawable(String filename) {
        // The type is lowercased before the empty check, so a null type throws
        // NullPointerException here.
        String platformType = PlatformManager.getInstance().getPlatformType().toLowerCase(Locale.ROOT);
        if (Ut.isStringEmpty(platformType)) {
            return ResourceUtils.loadDrawable(filename);
        }
        // For example, 4399 with base_login_title_forgotpwd loads base_login_title_forgotpwd.png,
        // and Rhinos loads base_login_title_forgotpwd_rhinos.png.
        if ("4399".equalsIgnoreCase(platformType)) {
            filename += ".png";
        } else {
            filename += "_" + platformType + ".png";
        }
        Ut.logBaseI("getCustomDrawableByPlatformType:" + filename);
        return ResourceUtils.loadDrawable(filename);
    }

    public String getPlatformType () {
        return WelvarenPlatLocalConfig.sPlatformType;
    }

    public boolean isOverseas() {
        return "4399".equalsIgnoreCase(getPlatformType()) ||
                "WattGames".equalsIgnoreCase(getPlatformType()) ||
                "JoyNetGames".equalsIgnoreCase(getPlatformType()) ||
                "Rhinos".equalsIgnoreCase(getPlatformType());
    }

    public boolean isDomestic() {
        // Both of these types also satisfy isOverseas. For them, the factory builds EmailLoginView
        // and getPlatformDrawable takes its first argument.
        return "4399".equalsIgnoreCase(getPlatformType()) ||
                "WattGames".equalsIgnoreCase(getPlatformType());
    }
}
