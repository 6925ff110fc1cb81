package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

/** Pay region Turkey; its channels are paid in TRY. */
public class TrPayHandler extends PayGroup {

    @Override
    public String getName() {
        return "Turkey";
    }

    /**
     * This is the ISO 4217 currency code TRY, not a verb.
     */
    @Override
    public String getDescription() {
        return "TRY";
    }
}
