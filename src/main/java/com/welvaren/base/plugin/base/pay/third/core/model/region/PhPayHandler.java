package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

/** Pay region Philippines; its channels are paid in PHP. */
public class PhPayHandler extends PayGroup {

    @Override
    public String getName() {
        return "Philippines";
    }

    /**
     * This is the ISO 4217 currency code PHP, not a programming language.
     */
    @Override
    public String getDescription() {
        return "PHP";
    }
}
