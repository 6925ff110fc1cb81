/*
 * getInstance builds a single instance, preferring a channel subclass found by name. The
 * constructor builds the init, extension and event adapters the same way, and always uses
 * DefaultPay for pay. Most public methods forward to one adapter; login calls fetch the
 * BaseLoginAdapterImpl singleton each time. init runs application init on the first call only and
 * activity init on every call. It then sets mInitDone, so the plugin listener hears onSuccess
 * whether it is set before or after init.
 */
package com.welvaren.base.plugin.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.base.plugin.base.event.BaseEventAdapterImpl;
import com.welvaren.base.plugin.base.extension.BaseExtensionAdapter;
import com.welvaren.base.plugin.base.extension.customerservice.CustomerService;
import com.welvaren.base.plugin.base.init.FullInitSdkAdapter;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.account.db.AccountInfo;
import com.welvaren.base.plugin.base.pay.DefaultPay;
import com.welvaren.base.plugin.base.pay.PayBase;
import com.welvaren.net.Plugin;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenPluginListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

/**
 * Owns the SDK plug-ins: init, login, pay, extension and event. The channel's Plat* subclasses
 * (PlatSdkManager, PlatInitAdapter, PlatExtensionAdapter, PlatEventAdapter) are found by class
 * name; the base classes stand in when one is absent.
 */
public class SdkManager {
    private static final String TAG = "SdkManager";

    /**
     * Volatile for the double-checked locking in getInstance, so no thread can see a partly built
     * instance.
     */
    private static volatile SdkManager sInstance;

    protected final FullInitSdkAdapter mInitAdapter;
    protected final BaseExtensionAdapter mExtensionAdapter;
    protected final BaseEventAdapterImpl mEventAdapter;
    protected final PayBase mPayAdapter;

    private boolean mApplicationInitDone;
    private boolean mInitDone;
    private WelvarenPluginListener mPluginListener;

    public static SdkManager getInstance() {
        if (sInstance == null) {
            synchronized (SdkManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (sInstance == null) {
                    // A subclass constructor runs this class's constructor, so all adapters are
                    // created during this call. If creation throws, sInstance stays null and the
                    // next call tries again.
                    sInstance = create("com.welvaren.plugin.base.PlatSdkManager", SdkManager.class);
                }
            }
        }
        return sInstance;
    }

    protected SdkManager() {
        // Each lookup is independent: a missing PlatInitAdapter still lets PlatExtensionAdapter
        // and PlatEventAdapter be used.
        mInitAdapter = create("com.welvaren.plugin.base.init.PlatInitAdapter", FullInitSdkAdapter.class);
        mExtensionAdapter = create("com.welvaren.plugin.base.extension.PlatExtensionAdapter", BaseExtensionAdapter.class);
        mEventAdapter = create("com.welvaren.plugin.base.event.PlatEventAdapter", BaseEventAdapterImpl.class);
        // Pay has no class-name lookup; it is always DefaultPay.
        mPayAdapter = new DefaultPay();
    }

    /** Builds the named subclass through its public no-arg constructor, or the base class. */
    private static <T> T create(String className, Class<T> base) {
        try {
            // The named class needs a public no-arg constructor and must extend base; otherwise
            // cast throws ClassCastException, which the catch below handles.
            return base.cast(Class.forName(className).getConstructor().newInstance());
        } catch (Throwable e) {
            Ut.logBaseI(TAG, "use " + base.getSimpleName() + ": " + e);
            try {
                // getDeclaredConstructor plus setAccessible also reaches a non-public constructor,
                // such as the protected SdkManager one, which getConstructor would not.
                java.lang.reflect.Constructor<T> c = base.getDeclaredConstructor();
                c.setAccessible(true);
                return c.newInstance();
            } catch (Exception e2) {
                // Creation fails only when the base class itself cannot be built, and then as an
                // unchecked exception.
                throw new RuntimeException(e2);
            }
        }
    }

    public BaseLoginAdapterImpl getLoginAdapter() {
        // Not cached in a field: the login singleton is fetched on every call.
        return BaseLoginAdapterImpl.getInstance();
    }

    public BaseExtensionAdapter getExtensionAdapter() {
        return mExtensionAdapter;
    }

    public BaseEventAdapterImpl getEventAdapter() {
        return mEventAdapter;
    }

    //region init

    /**
     * The application-wide part of init (utils, local config, sites, third SDKs, APM, events) runs
     * once, on the first call, before the activity part.
     */
    public void init(Activity activity, SsjjHaiWaiParams params) {
        // Later calls skip straight to the activity part with the new activity and params.
        if (!mApplicationInitDone) {
            mInitAdapter.applicationInit(activity.getApplicationContext(), params);
            mApplicationInitDone = true;
        }
        mInitAdapter.init(activity, params);
        // Set before notifying, so a listener registered later through setPluginListener is told
        // at once. Each init call notifies a listener already set, so two inits notify it twice.
        mInitDone = true;
        if (mPluginListener != null) {
            mPluginListener.onSuccess();
        }
    }

    public void setSdkServer(Context context, boolean isDebug) {
        mInitAdapter.setSdkServer(context, isDebug);
    }

    public void initAfterLoginFinished(Context context) {
        mInitAdapter.initAfterLoginFinished(context);
    }

    public void initPayConfig(Context context) {
        mPayAdapter.init(context);
    }

    public void initEvent(Context context) {
        mEventAdapter.init(context);
    }

    public void initCustomerService(Context context) {
        mExtensionAdapter.initCustomerService(context);
    }

    /** The float assistant hears onSuccess once init has run (at once if it already has). */
    public void setPluginListener(WelvarenPluginListener listener) {
        mPluginListener = listener;
        // Covers a listener registered after init; one registered before init is notified from
        // init instead.
        if (mInitDone && listener != null) {
            listener.onSuccess();
        }
    }

    public void onStart() {
        mPayAdapter.onStart();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both the login and extension adapters, which must pick out their
        // own request codes.
        getLoginAdapter().onActivityResult(requestCode, resultCode, data);
        mExtensionAdapter.onActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        // Only login, pay and init are released here; the extension and event adapters are not.
        getLoginAdapter().release();
        mPayAdapter.release();
        mInitAdapter.release();
    }

    //endregion

    //region login

    public boolean isLogin() {
        return getLoginAdapter().isLogin();
    }

    public AccountInfo getUserInfo() {
        return getLoginAdapter().getUserInfo();
    }

    public void clearLoginView() {
        getLoginAdapter().clearLoginView();
    }

    /** Hands the logged-in user to the customer-service assistant. */
    public void updateUserInfoToAssistant() {
        // Uses the context held by AppInfo rather than one passed in.
        CustomerService.uploadUserInfo(AppInfo.getInstance().getContext(), getUserInfo());
    }

    /** Hands the current user and the common request data to the Google store entry. */
    public void updateAppInfoToSDK() {
        // uid and access token below come from this single getUserInfo call, so they describe the
        // same account.
        AccountInfo user = getUserInfo();
        GoogleEntry.getInstance().setCommonParams(AppInfo.getInstance().getCommonHttpRequestInfo(""));
        GoogleEntry.getInstance().setUid(user.uid);
        GoogleEntry.getInstance().setServerId(AppInfo.getInstance().getServerId());
        GoogleEntry.getInstance().setAccessToken(user.accessToken);
    }

    //endregion

    //region pay

    public void pay(Activity activity, WelvarenTradeInfo tradeInfo, SsjjPurchaseCallBackListener listener) {
        mPayAdapter.pay(activity, tradeInfo, listener);
    }

    public void officialPay(Context context, WelvarenTradeInfo tradeInfo) {
        mPayAdapter.officialPay(context, tradeInfo);
    }

    public void getThirdPayServerConfig(Context context) {
        mPayAdapter.getThirdPayServerConfig(context);
    }

    /** The role is in the game: unfinished store orders may now be replenished. */
    public void enterGame(Context context) {
        // The flag is set before checkOrder, so the order check already sees the role as in-game.
        mPayAdapter.setEnterGame(true);
        mPayAdapter.checkOrder(context);
    }

    //endregion

    //region extension

    public void pickImageFromLocal(Activity activity, SsjjHaiWaiListener listener) {
        mExtensionAdapter.pickImageFromLocal(activity, listener);
    }

    public void pickImageFromCamera(Activity activity, String outputPath, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        mExtensionAdapter.pickImageFromCamera(activity, outputPath, params, listener);
    }

    public void pickImageFromCrop(Activity activity, String inputPath, String outputPath, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        mExtensionAdapter.pickImageFromCrop(activity, inputPath, outputPath, params, listener);
    }

    public void openCustomerServices(Context context, String serverId, String roleId, String roleName) {
        mExtensionAdapter.openCustomerServices(context, serverId, roleId, roleName);
    }

    public void parseCustomerServiceTypeData(Context context, JSONObject data) {
        mExtensionAdapter.parseCustomerServiceTypeData(context, data);
    }

    public void updateCustomerServiceLanguage(String language) {
        BaseExtensionAdapter.updateCustomerServiceLanguage(language);
    }

    /** The Naver full-screen banner exists only in the channel's PlatSdkManager. */
    public void showActivityFullBanner(Activity activity) {
        // The base version only logs an error; nothing is shown and no callback fires.
        Ut.logBaseE(TAG, "showActivityFullBanner is not supported by this channel");
    }

    /** Changes from a plug-in to another; only the float assistant listens ("assistant"). */
    public void notifyChanged(String plugin, String action, Bundle data) {
        // Notifications for any other plugin name are dropped without a log.
        if ("assistant".equals(plugin)) {
            Plugin.getInstance().notifyChanged(action, data);
        }
    }

    //endregion

    //region events

    public void logEvent(Context context, String eventName) {
        mEventAdapter.logEvent(context, eventName);
    }

    public void logLoginEvent(Context context) {
        mEventAdapter.logLoginEvent(context);
    }

    public void logRegisterEvent(Context context) {
        mEventAdapter.logRegisterEvent(context);
    }

    public void logRegisterDevice(Context context) {
        mEventAdapter.logRegisterDevice(context);
    }

    public void logBindAccount(Context context) {
        mEventAdapter.logBindAccount(context);
    }

    public void logUploadEmailSuc(Context context) {
        // This method maps onto the adapter's logBindEmail.
        mEventAdapter.logBindEmail(context);
    }

    public void logAgreeUserProtocol(Context context) {
        mEventAdapter.logAgreeUserProtocol(context);
    }

    //endregion
}
