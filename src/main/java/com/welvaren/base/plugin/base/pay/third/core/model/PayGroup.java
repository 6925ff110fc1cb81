package com.welvaren.base.plugin.base.pay.third.core.model;

import java.util.List;

/**
 * Titled, switchable group of pay options. Subclasses provide the name and description.
 */
public abstract class PayGroup {

    private String title;
    /**
     * Stored by reference, not copied, and null until setItems is called.
     */
    protected List<PayOption> items;
    private boolean enabled;

    public void setItems(List<PayOption> items) {
        this.items = items;
    }

    public List<PayOption> getItems() {
        return items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public abstract String getName();
    public abstract String getDescription();

    /** The region key of the config ("Global", "TW", ...), which identifies the group. */
    public String getId() {
        return title;
    }

    public String getCountryCode() {
        return title;
    }

    /** The currency the group's channels are paid in, e.g. "TWD"; the description holds it. */
    public String getCode() {
        return getDescription();
    }

    public String getCurrencyCode() {
        return getDescription();
    }

    public String getCurrency() {
        return getDescription();
    }

    public String getUnit() {
        return getDescription();
    }

    public List<PayOption> getChannels() {
        return items;
    }

}
