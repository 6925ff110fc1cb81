package com.welvaren.base.plugin.base.pay.third.core.model.coupon;

import com.welvaren.utils.Ut;

import org.json.JSONObject;

/**
 * One coupon of the user, as listed by the coupons server; the "do not use a coupon" row of the
 * chooser is a CouponItem too (isUnused).
 */
public class CouponItem {

    /**
     * These are values of the server's "status" field. Anything other than 0 puts the coupon in
     * history.
     */
    static final int STATUS_USABLE = 0;
    static final int STATUS_USED = 1;
    static final int STATUS_EXPIRED = 2;
    static final int STATUS_REDEEMED = 3;

    private String code = "";
    private String name = "";
    private String title = "";
    private String iconUrl = "";
    private String expiry = "";
    private int status;
    private boolean usable;
    private boolean unused;
    private boolean selected;

    static CouponItem parse(JSONObject jo) {
        CouponItem item = new CouponItem();
        item.code = Ut.getJsonString(jo, "coupon_code", "");
        item.name = Ut.getJsonString(jo, "name", "");
        // The title falls back to the name when the server sends none.
        item.title = Ut.getJsonString(jo, "title", item.name);
        item.iconUrl = Ut.getJsonString(jo, "icon", "");
        item.expiry = Ut.getJsonString(jo, "expire_time", "");
        // A missing status counts as usable and a missing usable flag as true, so sparse entries
        // land in the usable list.
        item.status = Ut.getJsonInt(jo, "status", STATUS_USABLE);
        item.usable = Ut.getJsonBoolean(jo, "usable", true);
        return item;
    }

    /**
     * The row is marked usable so it stays in the usable list, and its status 0 keeps it out of
     * history.
     */
    static CouponItem createUnused(String name) {
        CouponItem item = new CouponItem();
        item.name = name;
        item.title = name;
        item.usable = true;
        item.unused = true;
        return item;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** Expiry time in epoch seconds, "" when the coupon does not expire. */
    public String getExpiry() {
        return expiry;
    }

    public boolean hasExpiry() {
        // Both "" and "0" mean the coupon has no expiry.
        return !Ut.isStringEmpty(expiry) && !"0".equals(expiry);
    }

    public boolean isUnused() {
        return unused;
    }

    public boolean isUsed() {
        return status == STATUS_USED;
    }

    public boolean isRedeemed() {
        return status == STATUS_REDEEMED;
    }

    public boolean isExpired() {
        return status == STATUS_EXPIRED;
    }

    /** The "do not use" row and coupons that cannot pay for the current product. */
    public boolean isUnusable() {
        // This is also true for the "do not use" row, but CouponData only asks it of parsed
        // coupons.
        return unused || !usable;
    }

    boolean isHistory() {
        // Any nonzero status counts as history, including unknown values.
        return status != STATUS_USABLE;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
