/*
 * Sends purchases and custom events to Facebook App Events through one AppEventsLogger. init must
 * run first, since both logging methods return silently while the logger is null. Purchase amounts
 * are parsed from text and priced in the currency code that AppsFlyerEntry reports, and event data
 * is copied from a ThirdSdkResult into a Bundle.
 */
package com.welvaren.third.fb.core;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.utils.Ut;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

/**
 * Facebook App Events; nothing is logged before init. The purchase currency is the AppsFlyer one,
 * as for Firebase.
 */
public class FacebookEventImpl implements IEvent {
    private static final String TAG = "FacebookEventImpl";
    private AppEventsLogger logger;

    /**
     * A missing class is logged and reported as false, so callers can skip Facebook events without
     * crashing.
     */
    @Override
    public boolean hasLib() {
        try {
            Class.forName("com.facebook.appevents.AppEventsLogger");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logCommonException(e);
            return false;
        }
    }

    @Override
    public boolean init(Context context, ThirdSdkResult params, PayListener listener) {
        // Only creates the logger, so it reports true whenever no exception is thrown.
        logger = AppEventsLogger.newLogger(context);
        return true;
    }

    /**
     * FacebookEntry passes the order id as the third argument.
     */
    @Override
    public void logPurchaseEvent(Context context, String value, String orderId) {
        if (logger == null) {
            return;
        }
        // Any failure, such as a currency code that Currency.getInstance rejects, is caught and
        // logged, and no purchase is sent for it.
        try {
            Bundle params = new Bundle();
            // The order id is attached only when present, so an empty one is left out of the
            // parameters.
            if (!Ut.isStringEmpty(orderId)) {
                params.putString("fb_order_id", orderId);
            }
            Currency currency = Currency.getInstance(AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode());
            logger.logPurchase(BigDecimal.valueOf(Ut.parseDouble(value)), currency, params);
            Ut.logCommonI(TAG, "fb 充值打点: " + value);
        } catch (Exception e) {
            Ut.logCommonException(TAG, e);
        }
    }

    @Override
    public void logEvent(Context context, String eventName, ThirdSdkResult data) {
        if (logger == null || eventName == null) {
            return;
        }
        Bundle params = new Bundle();
        if (data != null) {
            // String entries are copied first, so an object entry with the same key overwrites
            // them. Numbers become doubles (an Integer 3 is sent as 3.0), null values are dropped
            // and anything else is sent as its String.valueOf text.
            for (Map.Entry<String, String> e : data.getStringMap().entrySet()) {
                params.putString(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, Object> e : data.getObjectMap().entrySet()) {
                if (e.getValue() instanceof Number) {
                    params.putDouble(e.getKey(), ((Number) e.getValue()).doubleValue());
                } else if (e.getValue() != null) {
                    params.putString(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        logger.logEvent(eventName, params);
        Ut.logCommonI(TAG, "fb 事件: " + eventName);
    }
}
