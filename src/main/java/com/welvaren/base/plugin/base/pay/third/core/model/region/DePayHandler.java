package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

/** Pay region Germany; its channels are paid in EUR. */
public class DePayHandler extends PayGroup {

    @Override
    public String getName() {
        return "Germany";
    }

    /**
     * EUR is shared with France and the Netherlands, and getName tells them apart.
     */
    @Override
    public String getDescription() {
        return "EUR";
    }
}
