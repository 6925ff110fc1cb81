package com.welvaren.base.plugin.base.pay.third.core.model.coupon;

import com.welvaren.utils.Ut;

import org.json.JSONObject;

/**
 * Price of a product for the chosen currency and coupon, as answered by pay/coupons/prepaid_info:
 * the local (original) amount, the converted (payable) amount, the discounted amount in the
 * trade's currency and the growth value the purchase earns.
 */
public class CouponCheckResult {

    private boolean couponSupported;
    private String priceInfo;
    private String discountAmount;
    private String couponCode;
    private String localAmount;
    private String convertedAmount;

    /**
     * Amounts stay as the server's text and are never parsed here, so callers must handle "" for a
     * missing key.
     */
    public static CouponCheckResult parse(JSONObject jo) {
        CouponCheckResult res = new CouponCheckResult();
        // A coupon counts as unsupported unless the answer explicitly says otherwise.
        res.couponSupported = Ut.getJsonBoolean(jo, "is_support_coupon", false);
        // getPriceInfo returns this growth value.
        res.priceInfo = Ut.getJsonString(jo, "growth_value", "");
        res.discountAmount = Ut.getJsonString(jo, "discount_amount", "");
        res.couponCode = Ut.getJsonString(jo, "coupon_code", "");
        res.localAmount = Ut.getJsonString(jo, "local_amount", "");
        res.convertedAmount = Ut.getJsonString(jo, "converted_amount", "");
        return res;
    }

    public boolean isCouponSupported() {
        return couponSupported;
    }

    public String getPriceInfo() {
        return priceInfo;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getLocalAmount() {
        return localAmount;
    }

    public String getConvertedAmount() {
        return convertedAmount;
    }
}
