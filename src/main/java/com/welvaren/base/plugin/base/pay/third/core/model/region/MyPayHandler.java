package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

/** Pay region Malaysia; its channels are paid in MYR. */
public class MyPayHandler extends PayGroup {

    @Override
    public String getName() {
        return "Malaysia";
    }

    /**
     * The ISO 4217 currency code is shown as this region's description.
     */
    @Override
    public String getDescription() {
        return "MYR";
    }
}
