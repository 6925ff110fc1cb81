package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

/** Pay region Netherlands; its channels are paid in EUR. */
public class NlPayHandler extends PayGroup {

    @Override
    public String getName() {
        return "Netherlands";
    }

    /**
     * EUR is shared with Germany and France, and getName tells them apart.
     */
    @Override
    public String getDescription() {
        return "EUR";
    }
}
