package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

/** Pay region India; its channels are paid in INR. */
public class InPayHandler extends PayGroup {

    @Override
    public String getName() {
        return "India";
    }

    /**
     * The ISO 4217 currency code is shown as this region's description.
     */
    @Override
    public String getDescription() {
        return "INR";
    }
}
