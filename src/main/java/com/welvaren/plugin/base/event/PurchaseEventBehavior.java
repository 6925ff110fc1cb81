/*
 * Reports one purchase to several analytics SDKs in a fixed order: AppsFlyer only when
 * WelvarenLocalConfig.sIsUseAfPurchaseEvent is set, then Facebook, Google and TikTok, each given
 * the same amount string.
 */
package com.welvaren.plugin.base.event;

import android.content.Context;

import com.welvaren.base.plugin.base.event.BaseEventBehavior;
import com.welvaren.base.plugin.base.event.EventKeys;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.tiktok.TikTokEntry;
import com.welvaren.utils.Ut;

public class PurchaseEventBehavior extends BaseEventBehavior {
    @Override
    public void logPurchase(Context context, String amount, String od) {
        if (WelvarenLocalConfig.sIsUseAfPurchaseEvent) {
            logAppsFlyerPurchase(context, amount, od);
        }

        FacebookEntry.getInstance().logPurchaseEvent(context, amount, od);

        // Google parses amount with Double.parseDouble, so a non-numeric amount throws here after
        // Facebook has been called and before TikTok is.
        logGooglePurchase(context, amount);

        TikTokEntry.getInstance().logPurchaseEvent(context, amount, od);
    }

    /**
     * appsflyer 上报购买事件
     * @param context
     * @param amount
     * @param od
     */
    private void logAppsFlyerPurchase(Context context, String amount, String od) {
        ThirdSdkResult eventOfParams = new ThirdSdkResult();
        eventOfParams.put("af_revenue", amount);

        // The AppsFlyer currency code is reused for the Google event too, so both report in the
        // same currency.
        eventOfParams.put("af_currency", AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode());
        // An empty or missing order ID is left out of the event instead of being sent blank.
        if (!Ut.isStringEmpty(od)) {
            eventOfParams.put("af_order_id", od); // order ID
        }

        AppsFlyerEntry.getInstance().logEvent(context, EventKeys.sPurchaseEvent, eventOfParams);
    }

    /**
     * google 上报购买事件
     * @param context
     * @param amount
     */
    private void logGooglePurchase(Context context, String amount) {
        ThirdSdkResult googleEventOfParams = new ThirdSdkResult();
        // "4.99" becomes 4.99 for both value and price, unlike the AppsFlyer event, which keeps
        // the amount as a string.
        googleEventOfParams.put("value", Double.parseDouble(amount)); // 支付金额
        googleEventOfParams.put("currency", AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode()); // 货币类型
        googleEventOfParams.put("price", Double.parseDouble(amount)); // 支付金额
        GoogleEntry.getInstance().logEvent(context, EventKeys.sPurchaseEvent, googleEventOfParams);
    }
}
