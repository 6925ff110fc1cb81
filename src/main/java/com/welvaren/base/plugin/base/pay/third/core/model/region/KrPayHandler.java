package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

/** Pay region Korea; its channels are paid in KRW. */
public class KrPayHandler extends PayGroup {

    @Override
    public String getName() {
        return "Korea";
    }

    /**
     * The ISO 4217 currency code is shown as this region's description.
     */
    @Override
    public String getDescription() {
        return "KRW";
    }
}
