/*
 * Contract for an event adapter: init with a context, then log purchases by amount and order id,
 * and named events with parameters.
 */
package com.welvaren.base.plugin.base.event;

import android.content.Context;

import com.welvaren.net.SsjjHaiWaiParams;

/**
 * 打点适配器
 */
public abstract class EventAdapter {

    public abstract void init(Context context);

    public abstract void logPurchaseEvent(Context context, String amount, String orderId);

    public abstract void logEvent(Context context, String eventName, SsjjHaiWaiParams message);
}
