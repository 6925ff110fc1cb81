/*
 * Huawei plugin that differs from the base only in the meta-data default: a missing key leaves it
 * disabled instead of enabled.
 */
package com.welvaren.base.plugin.base.thirdparty.plugin;

import android.content.Context;

import com.welvaren.base.plugin.base.thirdparty.plugin.core.ThirdPartyPlugin;
import com.welvaren.utils.Ut;

public class HuaweiThirdPlugin extends ThirdPartyPlugin {
    @Override
    public String getPluginName() {
        return "huawei";
    }

    @Override
    public String getMetaKey() {
        return "com.welvaren.hw.enable";
    }

    @Override
    public void loadMetaData(Context context) {
        // The default is false here but true in the base, so with an empty switchValue the key
        // must be present and true to turn it on.
        enabled = Ut.getMetaDataBoolean(context, getMetaKey(), false);
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }
}
