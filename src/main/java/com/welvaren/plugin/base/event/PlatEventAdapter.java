/*
 * Plugs the purchase-reporting behavior into the base event adapter, returning a new
 * PurchaseEventBehavior on each call.
 */
package com.welvaren.plugin.base.event;

import com.welvaren.base.plugin.base.event.BaseEventAdapterImpl;
import com.welvaren.base.plugin.base.event.EventBehavior;

public class PlatEventAdapter extends BaseEventAdapterImpl {
    private static final String TAG = "PlatEventAdapterImpl";


    @Override
    public EventBehavior getEventBehavior() {
        return new PurchaseEventBehavior();
    }
}
