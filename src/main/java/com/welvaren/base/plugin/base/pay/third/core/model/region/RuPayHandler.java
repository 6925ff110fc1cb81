package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

/** Pay region Russia; its channels are paid in RUB. */
public class RuPayHandler extends PayGroup {

    @Override
    public String getName() {
        return "Russia";
    }

    /**
     * The ISO 4217 currency code is shown as this region's description.
     */
    @Override
    public String getDescription() {
        return "RUB";
    }
}
