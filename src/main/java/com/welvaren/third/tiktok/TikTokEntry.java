/*
 * Sends app events to the TikTok Business SDK. init reads the TikTok app id from manifest
 * meta-data into ttAppId, and initEvent relies on init having run first, or it passes a null id to
 * initializeSdk. initEvent, logPurchaseEvent and setCustomerUserIdentify each start with
 * isUseEvent and return without doing anything when it is false. isUseEvent requires sdkInfo to be
 * set, useSdk and useEvent on, and the SDK classes present.
 */
package com.welvaren.third.tiktok;

import android.content.Context;
import android.content.Intent;

import com.tiktok.TikTokBusinessSdk;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.base.ThirdEntryBase;
import com.welvaren.third.listener.PayListener;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

/**
 * TikTok Business SDK events; the TikTok app id comes from the meta-data com.welvaren.tiktok.appid.
 */
public class TikTokEntry extends ThirdEntryBase {
    private static final String TAG = "TikTokEntry";
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static TikTokEntry instance;

    private String ttAppId;

    /**
     * The second null check, taken under the class lock, keeps two threads that pass the first
     * check at the same time from each constructing an instance.
     */
    public static TikTokEntry getInstance() {
        if (instance == null) {
            synchronized (TikTokEntry.class) {
                if (instance == null) {
                    instance = new TikTokEntry();
                }
            }
        }
        return instance;
    }

    private TikTokEntry() {
    }

    @Override
    public void init(Context context) {
        // Stays null when the meta-data key is absent, because getMetaDataString defaults to null.
        ttAppId = Ut.getMetaDataString(context, "com.welvaren.tiktok.appid");
    }

    public void initEvent(Context context) {
        if (!isUseEvent()) {
            return;
        }
        // The application context is passed, so an Activity handed in as context is not the one
        // given to the SDK. setAppId takes the package name and setTTAppId the meta-data id.
        TikTokBusinessSdk.initializeSdk(new TikTokBusinessSdk.TTConfig(context.getApplicationContext())
                .setAppId(context.getPackageName())
                .setTTAppId(ttAppId));
        Ut.logCommonI(TAG, "tiktok 初始化");
    }

    /**
     * The currency is the AppsFlyer one, as for the other platforms.
     */
    public void logPurchaseEvent(Context context, String amount, String orderId) {
        if (!isUseEvent()) {
            return;
        }
        try {
            JSONObject props = new JSONObject();
            // Ut.parseDouble turns a null, blank or non-numeric amount into 0, so the event is
            // still sent with value 0. For example, "9.99" is sent as 9.99.
            props.put("value", Ut.parseDouble(amount));
            props.put("currency", AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode());
            // order_id is left out entirely when orderId is null or blank.
            if (!Ut.isStringEmpty(orderId)) {
                props.put("order_id", orderId);
            }
            TikTokBusinessSdk.trackEvent("Purchase", props);
        } catch (Exception e) {
            // A JSON or SDK failure is logged and not rethrown, so a purchase flow never fails
            // because of this event.
            Ut.logCommonException(TAG, e);
        }
    }

    public void setCustomerUserIdentify(String uid, String userName, String phone, String email) {
        if (isUseEvent()) {
            TikTokBusinessSdk.identify(uid, userName, phone, email);
        }
    }

    public boolean isUseEvent() {
        // sdkInfo is cast to TikTokSdkInfo to read useEvent. hasLibs is checked last, after the
        // cheaper flag tests.
        return sdkInfo != null && sdkInfo.useSdk && ((TikTokSdkInfo) sdkInfo).useEvent && hasLibs();
    }

    @Override
    public boolean hasLibs() {
        // Looks the SDK class up by name, so an app built without the TikTok library gets false
        // here instead of a crash.
        try {
            Class.forName("com.tiktok.TikTokBusinessSdk");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, PayListener listener) {
    }

    @Override
    public void release() {
    }
}
