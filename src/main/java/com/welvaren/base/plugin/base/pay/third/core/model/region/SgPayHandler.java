package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

/** Pay region Singapore; its channels are paid in SGD. */
public class SgPayHandler extends PayGroup {

    @Override
    public String getName() {
        return "Singapore";
    }

    /**
     * The ISO 4217 currency code is shown as this region's description.
     */
    @Override
    public String getDescription() {
        return "SGD";
    }
}
