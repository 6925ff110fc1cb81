package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

/** Pay region Vietnam; its channels are paid in VND. */
public class VnPayHandler extends PayGroup {

    @Override
    public String getName() {
        // The description holds this region's currency code, not prose.
        return "Vietnam";
    }

    @Override
    public String getDescription() {
        return "VND";
    }
}
