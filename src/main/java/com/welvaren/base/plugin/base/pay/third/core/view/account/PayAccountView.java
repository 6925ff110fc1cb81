package com.welvaren.base.plugin.base.pay.third.core.view.account;

import com.welvaren.base.plugin.base.pay.third.core.view.popup.PresenterModel;

/**
 * Callbacks that a presenter uses to drive the pay account screen.
 */
interface PayAccountView extends PresenterModel {

    void showMessage(final String message);

    void showDialog(final String title, final String message);

    void setLoading(boolean isLoading);

    void showConfirm(final String title, final String message);

    void dismiss();

    /** Growth value the purchase earns. */
    default void showPrice(String growthValue) {
        showMessage(growthValue);
    }

    default void showCoupon(String coupon, String noCouponText) {
        showConfirm(coupon, noCouponText);
    }

    /** Original and payable price; the first is struck through when they differ. */
    default void showAmounts(String localAmount, String convertedAmount) {
        showDialog(localAmount, convertedAmount);
    }
}
