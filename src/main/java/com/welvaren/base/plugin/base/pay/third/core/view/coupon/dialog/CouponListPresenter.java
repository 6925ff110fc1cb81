/*
 * Presenter for the coupon page. It opens a centred popup listing a given set of coupons, and it
 * handles the page's back button through the shared PayViewManager host.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.coupon.dialog;

import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.pay.third.core.constant.PayDisplayMode;
import com.welvaren.base.plugin.base.pay.third.core.model.coupon.CouponItem;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupPresenter;

import java.util.List;

public class CouponListPresenter extends PopupPresenter<CouponListContract> {

    public CouponListPresenter(CouponListContract CouponListContract, PayViewManager host) {
        super(CouponListContract, host);
    }

    /**
     * Builds a new CouponListView on each call and shows it in the TYPE_CENTER slot. The popup's
     * close button dismisses that same slot, so the presenter keeps no reference to the popup.
     */
    public void showCoupons(Context context, List<CouponItem> couponList) {
        CouponListView couponListView = new CouponListView(context, couponList);
        couponListView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.dismissView(PayDisplayMode.TYPE_CENTER);
            }
        });
        host.showView(couponListView, PayDisplayMode.TYPE_CENTER);
    }


    public void onShow() {

    }

    /**
     * When the host reports busy, the click only reaches onShow, which is empty, so the back press
     * is ignored. Otherwise the host goes back.
     */
    public void onButtonClick() {
        if (host.isBusy()) {
            onShow();
        } else {
            host.back();
        }
    }

}
