/*
 * Single-method listener that receives the selected CouponData item.
 */
package com.welvaren.base.plugin.base.pay.third.core.listener;

import com.welvaren.base.plugin.base.pay.third.core.model.coupon.CouponData;

public interface PayOrderListener {

    public void onSelected(CouponData itemData);
}
