/*
 * Holds one payment option: its identity, display texts, payment type and channel, state flags, a
 * priority, and links to a parent, a next option and child options. Options sort through
 * compareItems, which compareTo delegates to. isSelectable derives a single yes/no from the
 * featured, discountable and discounted flags. The class is Serializable, so serializing an option
 * also writes every option reachable through its links.
 */
package com.welvaren.base.plugin.base.pay.third.core.model;

import com.welvaren.base.plugin.base.pay.third.core.constant.PayChannel;
import com.welvaren.base.plugin.base.pay.third.core.constant.PayType;

import java.io.Serializable;
import java.util.List;

public class PayOption implements Comparable, Serializable {

    private int id;
    private String name;
    private String code;
    private String iconUrl;

    private PayType type;
    private PayChannel channel;

    private String label;
    private String hint;

    private String badge;
    private String subtitle;
    private String extra;

    /**
     * Lower values sort earlier, but only once the flag rules in compareItems are tied.
     */
    private int priority;

    private boolean enabled;
    private boolean visible;
    private boolean featured;
    private boolean discountable;
    private boolean discounted;
    private String note;

    private boolean recommended;
    private boolean hidden;

    /**
     * These links are plain references, and nothing here keeps parent, next and children
     * consistent with each other.
     */
    private PayOption parent;
    private PayOption next;
    private List<PayOption> children;

    /**
     * The raw Comparable lets any object be passed, but the cast makes anything other than a
     * PayOption throw ClassCastException, so sorted collections must hold only PayOption.
     */
    @Override
    public int compareTo(Object another){
        return compareItems((PayOption) another);
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setType(PayType type){
        this.type = type;
    }

    public void setChannel(PayChannel channel){
        this.channel = channel;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setBadge(String badge){
        this.badge = badge;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setExtra(String extra){
        this.extra = extra;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setDiscountable(boolean discountable) {
        this.discountable = discountable;
    }

    public void setDiscounted(boolean discounted) {
        this.discounted = discounted;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setParent(PayOption parent) {
        this.parent = parent;
    }

    public void setNext(PayOption next) {
        this.next = next;
    }

    public void setChildren(List<PayOption> children) {
        this.children = children;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public PayType getType() {
        return type;
    }

    public PayChannel getChannel() {
        return channel;
    }

    public String getLabel() {
        return label;
    }

    public String getHint() {
        return hint;
    }

    public String getBadge() {
        return badge;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getExtra() {
        return extra;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isDiscountable() {
        return discountable;
    }

    public boolean isDiscounted() {
        return discounted;
    }

    public String getNote() {
        return note;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * A featured option is selectable when it is not discountable or is discounted, and a
     * non-featured option never is. Example: featured and discountable but not discounted gives
     * false.
     */
    public boolean isSelectable() {
        if (isFeatured()) {
            return !isDiscountable() || isDiscounted();
        }
        return false;
    }

    public PayOption getParent() {
        return parent;
    }

    public PayOption getNext() {
        return next;
    }

    public List<PayOption> getChildren() {
        return children;
    }

    /**
     * Sort order: featured first. Then options that are both discountable and discounted first.
     * Then enabled first. Then lower priority first.
     */
    public int compareItems(PayOption another) {
        // Featured status decides first: a featured option sorts before a non-featured one
        // whatever the other fields hold.
        if (this.featured != another.isFeatured()) {
            return this.featured ? -1 : 1;
        }
        // Discounted counts only together with discountable, so an option with discounted set but
        // discountable cleared ranks as not discounted. Example: take two featured options, one
        // discountable and discounted with priority 10, the other plain with priority 1; the first
        // sorts first.
        boolean thisDiscounted = this.isDiscountable() && this.discounted;
        boolean otherDiscounted = another.isDiscountable() && another.isDiscounted();
        if (thisDiscounted != otherDiscounted)  {
            return thisDiscounted ? -1 : 1;
        }
        // Enabled options come before disabled ones only when featured and discount status are
        // equal.
        if (this.enabled != another.isEnabled()) {
            return this.enabled ? -1 : 1;
        }
        // Integer.compare avoids the overflow a subtraction could hit at extreme priorities.
        // Options equal on all four keys return 0, so a sorted set keeps only one of them.
        return Integer.compare(this.priority, another.getPriority());
    }
}
