package com.welvaren.base.plugin.base.pay.third.core.model.coupon;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.utils.Ut;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coupons for the current trade: usable ones (plus a "do not use" row when any exist),
 * unusable ones and the history (used, expired, redeemed). At most one usable row is selected.
 */
public class CouponData {

    /**
     * coupons keeps every parsed item in server order, and the other three lists split it. Only
     * usable also holds the added "do not use" row.
     */
    private final List<CouponItem> coupons = new ArrayList<>();
    private final List<CouponItem> usable = new ArrayList<>();
    private final List<CouponItem> unusable = new ArrayList<>();
    private final List<CouponItem> history = new ArrayList<>();

    /** Reads {"coupons":[...]} and preselects the first usable coupon. */
    public static CouponData parse(JSONObject jo) {
        CouponData data = new CouponData();
        // A null object gives an empty CouponData instead of an error.
        JSONArray list = jo == null ? null : Ut.getJsonArray(jo, "coupons");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Non-object entries are skipped so they cannot fail the whole list.
            if (item == null) {
                continue;
            }
            CouponItem coupon = CouponItem.parse(item);
            data.coupons.add(coupon);
            // History is checked first, so a used or expired coupon goes to history even when it
            // is flagged usable.
            if (coupon.isHistory()) {
                data.history.add(coupon);
            } else if (coupon.isUnusable()) {
                data.unusable.add(coupon);
            } else {
                data.usable.add(coupon);
            }
        }
        // The "do not use" row is added last and only when a real coupon exists, so it starts
        // unselected. getUsableCount relies on this.
        if (!data.usable.isEmpty()) {
            data.usable.get(0).setSelected(true);
            data.usable.add(CouponItem.createUnused(LanguageUtils.translate("不使用優惠券")));
        }
        return data;
    }

    /**
     * Returns null when no row is selected, as when there are no usable coupons.
     */
    public CouponItem getSelectedCoupon() {
        for (CouponItem item : usable) {
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }

    /** Selects the "do not use" row, so no coupon code is sent. */
    public void clearSelection() {
        for (CouponItem item : usable) {
            // Every row is assigned, not just the unused one, so at most one stays selected.
            item.setSelected(item.isUnused());
        }
    }

    public List<CouponItem> getCoupons() {
        return coupons;
    }

    /**
     * History and unusable coupons count too, and the "do not use" row never does.
     */
    public boolean isEmpty() {
        return coupons.isEmpty();
    }

    public List<CouponItem> getUsableCoupons() {
        return usable;
    }

    /**
     * This is the same list as getUsableCoupons, so changes through either one are shared.
     */
    public List<CouponItem> getAvailableCoupons() {
        return usable;
    }

    public List<CouponItem> getUnusableCoupons() {
        return unusable;
    }

    /**
     * This is the same list as getUnusableCoupons.
     */
    public List<CouponItem> getUnavailableCoupons() {
        return unusable;
    }

    public List<CouponItem> getHistoryCoupons() {
        return history;
    }

    /** Real usable coupons, without the "do not use" row. */
    public int getUsableCount() {
        // Example: 3 real coupons make 4 rows, which gives 3. No rows gives 0.
        return usable.isEmpty() ? 0 : usable.size() - 1;
    }
}
