/*
 * Replaces the dialog button and auto-login text colors with one shared blue for the Rhinos and
 * JoyNetGames platform types, compared ignoring case.
 */
package com.welvaren.plugin.base.init.config;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.plugin.base.login.platform.PlatformManager;

public class PlatColorConfig extends ColorConfig {

    public PlatColorConfig() {
        // A null platform type makes both equalsIgnoreCase calls return false, so the colors stay
        // as ColorConfig set them.
        if ("Rhinos".equalsIgnoreCase(PlatformManager.getInstance().getPlatformType())
                || "JoyNetGames".equalsIgnoreCase(PlatformManager.getInstance().getPlatformType())) {
            sDialogPositiveBtnColorDeep = "#FF00BBFF";
            sDialogPositiveBtnColorLight = "#FF00BBFF";
            sAutoLoginTextColor = "#FF00BBFF";
        }
    }
}
