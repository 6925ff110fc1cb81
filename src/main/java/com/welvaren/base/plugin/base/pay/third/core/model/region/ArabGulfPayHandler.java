package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

/** Pay region Arab Gulf; its channels are paid in USD. */
public class ArabGulfPayHandler extends PayGroup {

    @Override
    public String getName() {
        return "Arab Gulf";
    }

    /**
     * This is the ISO 4217 code of the currency this region's channels use.
     */
    @Override
    public String getDescription() {
        return "USD";
    }
}
