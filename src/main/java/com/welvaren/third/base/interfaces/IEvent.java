/*
 * Contract for an analytics backend: hasLib says whether its library is packaged, init prepares
 * it, and the two log methods send purchases and named events.
 */
package com.welvaren.third.base.interfaces;

import android.content.Context;

import com.welvaren.third.listener.PayListener;
import com.welvaren.third.model.ThirdSdkResult;

/**
 * Analytics backend of an entry.
 */
public interface IEvent {
    boolean hasLib();

    boolean init(Context context, ThirdSdkResult params, PayListener listener);

    void logPurchaseEvent(Context context, String value, String currency);

    void logEvent(Context context, String eventName, ThirdSdkResult data);
}
