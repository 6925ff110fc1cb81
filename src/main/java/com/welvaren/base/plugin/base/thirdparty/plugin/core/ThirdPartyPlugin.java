/*
 * Base for third-party plugins: subclasses give a name and a meta-data key, and loadMetaData fills
 * enabled from that key. isActive combines the global mode flags, an optional switch value and
 * enabled.
 */
package com.welvaren.base.plugin.base.thirdparty.plugin.core;

import android.content.Context;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;

public abstract class ThirdPartyPlugin {

    public boolean enabled = false;

    //开关对应的值
    public String switchValue = "";

    /**
     * Review or pure mode disables everything. A non-empty switchValue then decides alone, with
     * "yes" in any case turning the plugin on and anything else off. Only an empty switch falls
     * back to enabled, which stays false until loadMetaData runs.
     */
    public boolean isActive() {
        //审核模式下  不开启第三方
        if (WelvarenLocalConfig.sIsOpenExamineMode || WelvarenLocalConfig.sIsUsePureMode) {
            Ut.logBaseI("审核模式不开三方");
            return false;
        }
        if(!Ut.isStringEmpty(switchValue)) {
            //为yes表示开启，其他值表示关闭
            return "yes".equalsIgnoreCase(switchValue);
        }else{
            return enabled;
        }
    }

    public abstract String getPluginName();

    public abstract String getMetaKey();

    public void loadMetaData(Context context) {
        // A missing key counts as enabled here; subclasses such as the Huawei plugin override this
        // to default off.
        enabled = Ut.getMetaDataBoolean(context, getMetaKey(), true);
    }
}
