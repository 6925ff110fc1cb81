package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

/** Pay region United Kingdom; its channels are paid in GBP. */
public class GbPayHandler extends PayGroup {

    @Override
    public String getName() {
        return "United Kingdom";
    }

    /**
     * The ISO 4217 currency code is shown as this region's description.
     */
    @Override
    public String getDescription() {
        return "GBP";
    }
}
