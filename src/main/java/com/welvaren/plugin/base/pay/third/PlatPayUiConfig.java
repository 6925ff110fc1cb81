/*
 * Changes the inherited pay UI colours and the selected-icon image only when the platform type
 * matches one of two names; otherwise the base values stay.
 */
package com.welvaren.plugin.base.pay.third;

import com.welvaren.base.plugin.base.pay.third.PayUiConfigLoader;
import com.welvaren.plugin.base.login.platform.PlatformManager;

/**
 * 支付UI修改配置，替换base版里的。
 *
 */
public class PlatPayUiConfig extends PayUiConfigLoader {

    public PlatPayUiConfig() {
    	if ("JoyNetGames".equalsIgnoreCase(PlatformManager.getInstance().getPlatformType())
        		|| "Rhinos".equalsIgnoreCase(PlatformManager.getInstance().getPlatformType())) {
    		// Theme colours become one opaque colour, and the disabled-button colours reuse it
    		// with alpha 0x4D, 77 of 255, about 30% opacity.
    		COLOR_THEME = "#FF00BBFF";
        	COLOR_THEME2 = "#FF00BBFF";
        	COLOR_BTN_UNABLE = "#4D00BBFF";
        	COLOR_ORANGE = "#FF00BBFF";
        	COLOR_LESS_ORANGE = "#FF00BBFF";
        	COLOR_V2_THEME = "#FF00BBFF";
        	COLOR_V2_BTN_UNABLE = "#4D00BBFF";
        	DRAWABLE_NAME_PAY_ICON_SELECTED = "ic_selected_blue.png";
    	}
    }
    
}
