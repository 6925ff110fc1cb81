/*
 * Payment callback with start and finish hooks, a success carrying coupon data and a failure
 * carrying a message.
 */
package com.welvaren.base.plugin.base.pay.third.core.listener;

import com.welvaren.base.plugin.base.pay.third.core.model.coupon.CouponData;

public interface PayCallback {

    public void onStart();

    public void onSuccess(CouponData couponData);

    public void onFailure(String msg);

    public void onFinish();

}
