package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

/** Pay region Thailand; its channels are paid in THB. */
public class ThPayHandler extends PayGroup {

    @Override
    public String getName() {
        return "Thailand";
    }

    /**
     * The ISO 4217 currency code is shown as this region's description.
     */
    @Override
    public String getDescription() {
        return "THB";
    }
}
