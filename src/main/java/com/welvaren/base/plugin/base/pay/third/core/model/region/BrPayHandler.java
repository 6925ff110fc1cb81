package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

/** Pay region Brazil; its channels are paid in BRL. */
public class BrPayHandler extends PayGroup {

    @Override
    public String getName() {
        return "Brazil";
    }

    /**
     * The ISO 4217 currency code is shown as this region's description.
     */
    @Override
    public String getDescription() {
        return "BRL";
    }
}
