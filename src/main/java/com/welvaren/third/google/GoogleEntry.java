/*
 * Routes the game's calls for Google login, Firebase analytics, Google Play billing and push to
 * one implementation object per feature, held by a single shared instance. Each feature is gated
 * by an isUse* check that needs the feature's library to be loadable, sdkInfo.useSdk, and that
 * feature's flag in GoogleSdkState. A gated call that fails its check returns without doing
 * anything. Callers run init, then whichever of initLogin, initEvent and initPurchase they need;
 * event calls depend on the analytics handle that initEvent creates.
 */
package com.welvaren.third.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.base.ThirdEntryBase;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.base.interfaces.PurchaseProvider;
import com.welvaren.third.google.core.GoogleEventImpl;
import com.welvaren.third.google.core.GoogleLoginImpl;
import com.welvaren.third.google.core.GooglePurchaseImpl;
import com.welvaren.third.google.core.GooglePushImpl;
import com.welvaren.third.google.core.pay.core.model.PayRequest;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.request.RequestParams;

public class GoogleEntry extends ThirdEntryBase {
    /**
     * Created lazily by getInstance; the private constructor leaves getInstance as the only way to
     * obtain an instance.
     */
    private static GoogleEntry instance;

    /**
     * Each impl is built at construction and its hasLib result is captured right after it, so
     * these flags record whether the library classes could be loaded when the singleton was first
     * created, and they never change afterwards.
     */
    private final IEvent eventImpl = new GoogleEventImpl();
    private final boolean eventLibLoaded = eventImpl.hasLib();
    private final ILogin loginImpl = new GoogleLoginImpl();
    private final boolean loginLibLoaded = loginImpl.hasLib();
    private final PurchaseProvider purchaseImpl = new GooglePurchaseImpl();
    private final boolean purchaseLibLoaded = purchaseImpl.hasLib();
    private final PurchaseProvider pushImpl = new GooglePushImpl();
    private final boolean pushLibLoaded = pushImpl.hasLib();

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops a thread that was waiting on the lock from building a second one.
     */
    public static GoogleEntry getInstance() {
        if (instance == null) {
            synchronized (GoogleEntry.class) {
                if (instance == null) {
                    instance = new GoogleEntry();
                }
            }
        }
        return instance;
    }

    private GoogleEntry() {

    }

    @Override
    public void init(Context context) {
        // Reports when sdkInfo has not been assigned; otherwise sets up Firebase push if enabled.
        if (sdkInfo == null) {
            Ut.logCommonE("GoogleEntry", "请检查第三方SDK清单是否有加入Google SDK");
        } else if (isUsePush()) {
            pushImpl.init(context, null, null);
        }
    }

    @Override
    public void release() {
        // Only the login implementation is released here; billing is released separately through
        // purchaseRelease.
        if (loginImpl instanceof GoogleLoginImpl) {
            ((GoogleLoginImpl)loginImpl).release();
        }
    }

    /**
     * True only when Play services reports ConnectionResult.SUCCESS; any other status, such as
     * missing or needing an update, gives false.
     */
    public boolean IsPlayServicesAvailable(Context context) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        return availability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public void initLogin(Context context) {
        if (!isUseLogin()) {
            return;
        }
        // The init result only chooses which log line is written; nothing is retried and no state
        // is stored here.
        if (loginImpl.init(context, null, null)) {
            Ut.logCommonI("GoogleEntry", "Google登录 初始化成功");
        } else {
            Ut.logCommonE("GoogleEntry", "Google登录 初始化失败");
        }
    }

    public void initEvent(Context context) {
        if (!isUseEvent()) {
            return;
        }
        if (eventImpl.init(context, null, null)) {
            Ut.logCommonI("GoogleEntry", "Google Firebase 初始化成功");
        } else {
            Ut.logCommonE("GoogleEntry", "Google Firebase 初始化失败");
        }
    }

    public void getPurchaseProductInfo(Context context,PayListener listener) {
        if(!isUsePurchase()) {
            return;
        }
    }

    public void initFireBasePredict(Context context) {
        if (!isUseEvent()) {
            return;
        }
        // Remote Config prediction needs an Activity to scope its completion listener, so a plain
        // Context is silently ignored.
        if (context instanceof Activity) {
            ((GoogleEventImpl) eventImpl).initFireBasePredict((Activity) context);
        }
    }

    public void setConsentMode(boolean isNeedReport) {
        if (isUseEvent()) {
            ((GoogleEventImpl) eventImpl).setConsentMode(isNeedReport);
        }
    }

    /**
     * The result arrives later through payListener on a background thread; when events are
     * disabled the listener is never called.
     */
    public void getFirebaseData(PayListener payListener) {
        if (isUseEvent()) {
            ((GoogleEventImpl) eventImpl).getFirebaseData(payListener);
        }
    }

    public void initPurchase(Context context, String keyGooglePublicKey) {
        if (!isUsePurchase()) {
            return;
        }
        // The public key reaches the billing impl inside the init parameters under the name
        // keyGooglePublicKey.
        ThirdSdkResult initParams = new ThirdSdkResult();
        initParams.put("keyGooglePublicKey", keyGooglePublicKey);
        if (purchaseImpl.init(context, initParams, null)) {
            Ut.logCommonI("GoogleEntry", "Google Billing 初始化成功");
        } else {
            Ut.logCommonE("GoogleEntry", "Google Billing 初始化失败");
        }
    }

    public void login(Activity activity){
        if (!isUseLogin()) {
            return;
        }
        loginImpl.login(activity, null, null);
    }

    public void logout(){
        if (!isUseLogin()) {
            return;
        }
        loginImpl.logout();
    }

    /**
     * Every activity result is handed to the login impl while login is enabled; otherwise
     * payListener is never called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, PayListener payListener) {
        if (!isUseLogin()) {
            return;
        }
        loginImpl.onLoginResult(requestCode, resultCode, data, payListener);
    }

    /**
     * This cast and the others like it hold because purchaseImpl is final and is always
     * constructed as a GooglePurchaseImpl.
     */
    public void setOrderUrl(String orderUrl) {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl)purchaseImpl).setOrderUrl(orderUrl);
        }
    }

    public void setPromoUrl(String promoUrl) {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl)purchaseImpl).setPromoUrl(promoUrl);
        }
    }

    public void setClientKey(String value) {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl)purchaseImpl).setClientKey(value);
        }
    }

    public void pay(Context context, PayRequest request, PayListener loginListener) {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl)purchaseImpl).pay(context, request, loginListener);
        }
    }

    /**
     * Unlike the other purchase calls, this one still answers the listener when billing is off,
     * with code 1 and an empty result, so a caller waiting on the check gets a reply.
     */
    public void checkPurchaseInfo(Context context, String orderId, PayListener payListener) {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl)purchaseImpl).checkPurchaseInfo(context, orderId, payListener);
        } else {
            if (payListener != null) {
                payListener.onCallback(1,"不使用Google", new ThirdSdkResult());
            }
        }
    }

    public void setEnterGame(boolean isInit){
        if (isUsePurchase()) {
            ((GooglePurchaseImpl)purchaseImpl).setEnterGame(isInit);
        }
    }

    public void checkOrder(Context context){
        if (isUsePurchase()) {
            ((GooglePurchaseImpl)purchaseImpl).checkOrder(context);
        }
    }

    public void setUid(String uid) {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl)purchaseImpl).setUid(uid);
        }
    }

    public void setServerId(String serverId) {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl)purchaseImpl).setServerId(serverId);
        }
    }

    public void setAccessToken(String accessToken) {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl)purchaseImpl).setAccessToken(accessToken);
        }
    }

    public void setCommonParams(RequestParams commonParams) {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl)purchaseImpl).setCommonParams(commonParams);
        }
    }

    public void purchaseRelease(){
        if (isUsePurchase()) {
            ((GooglePurchaseImpl)purchaseImpl).release();
        }
    }

    public void logPurchaseEvent(Context context, String value, String currency) {
        if (!isUseEvent()) {
            return;
        }
        eventImpl.logPurchaseEvent(context, value, currency);
    }

    public void logEvent(Context context, String eventName, ThirdSdkResult data) {
        if (!isUseEvent()) {
            return;
        }
        eventImpl.logEvent(context, eventName, data);
    }

    /**
     * These checks read sdkInfo directly, so it must already be assigned as a GoogleSdkState
     * before any gated call. The library flag is tested first, so a missing library short-circuits
     * before sdkInfo is touched.
     */
    public boolean isUseLogin() {
        return loginLibLoaded && sdkInfo.useSdk && ((GoogleSdkState)sdkInfo).loginEnabled;
    }

    public boolean isUseEvent() {
        return eventLibLoaded && sdkInfo.useSdk && ((GoogleSdkState)sdkInfo).eventEnabled;
    }

    public boolean isUsePurchase() {
        return purchaseLibLoaded && sdkInfo.useSdk && ((GoogleSdkState)sdkInfo).purchaseEnabled;
    }

    public boolean isUsePush() {
        return pushLibLoaded && sdkInfo.useSdk && ((GoogleSdkState)sdkInfo).pushEnabled;
    }

    /**
     * Returns true whatever is installed; library presence is tracked per feature by the LibLoaded
     * fields instead.
     */
    @Override
    public boolean hasLibs() {
        return true;
    }
}
