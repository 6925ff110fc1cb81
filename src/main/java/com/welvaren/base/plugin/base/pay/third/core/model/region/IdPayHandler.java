package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

/** Pay region Indonesia; its channels are paid in IDR. */
public class IdPayHandler extends PayGroup {

    @Override
    public String getName() {
        return "Indonesia";
    }

    /**
     * The ISO 4217 currency code is shown as this region's description.
     */
    @Override
    public String getDescription() {
        return "IDR";
    }
}
