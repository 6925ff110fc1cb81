/*
 * Empty contract that CouponPageView implements, so CouponListPresenter can be typed on the coupon
 * page.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.coupon.dialog;

import com.welvaren.base.plugin.base.pay.third.core.view.popup.PresenterModel;

interface CouponListContract extends PresenterModel {

}
