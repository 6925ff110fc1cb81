package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

/** Pay region Japan; its channels are paid in JPY. */
public class JpPayHandler extends PayGroup {

    @Override
    public String getName() {
        return "Japan";
    }

    /**
     * The ISO 4217 currency code is shown as this region's description.
     */
    @Override
    public String getDescription() {
        return "JPY";
    }
}
