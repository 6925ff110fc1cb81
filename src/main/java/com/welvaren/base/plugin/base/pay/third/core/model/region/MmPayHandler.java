package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

/** Pay region Myanmar; its channels are paid in MMK. */
public class MmPayHandler extends PayGroup {

    @Override
    public String getName() {
        return "Myanmar";
    }

    /**
     * The ISO 4217 currency code is shown as this region's description.
     */
    @Override
    public String getDescription() {
        return "MMK";
    }
}
