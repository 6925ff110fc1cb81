// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logged events (name and a copy of the parameters) are kept for tests; a purchase is the event
 * "fb_mobile_purchase" with _valueToSum and fb_currency.
 */
public class AppEventsLogger {
    public static final List<Map.Entry<String, Bundle>> events = new CopyOnWriteArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        events.add(new AbstractMap.SimpleEntry<>(eventName, parameters == null ? new Bundle() : new Bundle(parameters)));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle p = parameters == null ? new Bundle() : new Bundle(parameters);
        p.putDouble("_valueToSum", purchaseAmount.doubleValue());
        p.putString("fb_currency", currency.getCurrencyCode());
        events.add(new AbstractMap.SimpleEntry<>("fb_mobile_purchase", p));
    }
}
