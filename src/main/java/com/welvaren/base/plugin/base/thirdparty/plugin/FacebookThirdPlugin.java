/*
 * Facebook plugin whose constructor sets switchValue to "localControl", so by default isActive
 * returns the meta-data enabled flag instead of requiring "yes".
 */
package com.welvaren.base.plugin.base.thirdparty.plugin;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.thirdparty.plugin.core.ThirdPartyPlugin;
import com.welvaren.utils.Ut;

public class FacebookThirdPlugin extends ThirdPartyPlugin {
    @Override
    public String getMetaKey() {
        return "com.welvaren.fb.enable";
    }

    @Override
    public String getPluginName() {
        return "facebook";
    }

    public FacebookThirdPlugin(){
        switchValue = "localControl";
    }

    @Override
    public boolean isActive() {
        // Review and pure modes come first. After that an empty switch disables the plugin,
        // "localControl" defers to enabled, and any other non-empty value, even "no", enables it.
        if (WelvarenLocalConfig.sIsOpenExamineMode || WelvarenLocalConfig.sIsUsePureMode) {
            return false;
        }
        if(Ut.isStringEmpty(switchValue)){
            return false;
        }else if("localControl".equals(switchValue)){
            return enabled;
        }else{
            return true;
        }
    }
}
