package com.welvaren.base.plugin.base.pay.third.core.listener;

import com.welvaren.base.plugin.base.pay.third.core.model.coupon.CouponCheckResult;

/**
 * Reports coupon-check results when an option is selected or changed, or an error.
 */
public interface PayStatusListener {

    public void onOptionSelected(CouponCheckResult checkResult);

    public void onOptionChanged(CouponCheckResult checkResult);

    public void onError(String error);

}
