package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

/** Pay region Taiwan; its channels are paid in TWD. */
public class TwPayHandler extends PayGroup {

    @Override
    public String getName() {
        return "Taiwan";
    }

    /**
     * The ISO 4217 currency code is shown as this region's description.
     */
    @Override
    public String getDescription() {
        return "TWD";
    }
}
