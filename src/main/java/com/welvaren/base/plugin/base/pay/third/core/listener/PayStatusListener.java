package com.welvaren.base.plugin.base.pay.third.core.listener;

import com.welvaren.base.plugin.base.pay.third.core.model.coupon.CouponCheckResult;

/**
 * Reports the coupon check of a product: the coupon applies, it does not, or the check failed.
 */
public interface PayStatusListener {

    public void onCouponSupported(CouponCheckResult checkResult);

    public void onCouponUnsupported(CouponCheckResult checkResult);

    public void onFailed(String error);

}
