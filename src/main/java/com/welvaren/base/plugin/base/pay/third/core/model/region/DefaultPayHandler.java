package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

/** Pay region Global; its channels are paid in USD. */
public class DefaultPayHandler extends PayGroup {

    @Override
    public String getName() {
        return "Global";
    }

    /**
     * USD is shared with Arab Gulf, so only the name distinguishes them.
     */
    @Override
    public String getDescription() {
        return "USD";
    }
}
