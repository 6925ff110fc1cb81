package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

/** Pay region Mexico; its channels are paid in MXN. */
public class MxPayHandler extends PayGroup {

    @Override
    public String getName() {
        return "Mexico";
    }

    /**
     * The ISO 4217 currency code is shown as this region's description.
     */
    @Override
    public String getDescription() {
        return "MXN";
    }
}
