package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

/** Pay region United States; its channels are paid in USD. */
public class UsPayHandler extends PayGroup {

    @Override
    public String getName() {
        // The description holds this region's currency code, not prose.
        return "United States";
    }

    @Override
    public String getDescription() {
        return "USD";
    }
}
