package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

/** Pay region France; its channels are paid in EUR. */
public class FrPayHandler extends PayGroup {

    @Override
    public String getName() {
        return "France";
    }

    /**
     * EUR is shared with Germany and the Netherlands, and getName tells them apart.
     */
    @Override
    public String getDescription() {
        return "EUR";
    }
}
