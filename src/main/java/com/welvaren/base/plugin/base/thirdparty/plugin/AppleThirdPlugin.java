/*
 * Names the plugin "apple" and supplies the meta-data key that the base loadMetaData reads with a
 * default of true; isActive adds nothing to the base rules.
 */
package com.welvaren.base.plugin.base.thirdparty.plugin;

import com.welvaren.base.plugin.base.thirdparty.plugin.core.ThirdPartyPlugin;

public class AppleThirdPlugin extends ThirdPartyPlugin {
    @Override
    public String getMetaKey() {
        return "com.welvaren.apple.enable";
    }

    @Override
    public String getPluginName() {
        return "apple";
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }
}
