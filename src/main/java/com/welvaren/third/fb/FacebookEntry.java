/*
 * Exposes Facebook login, event logging and sharing through one shared instance. Each feature is
 * gated by an isUse* check that combines the library probe of its implementation, the enabled
 * flags in the FacebookState held in sdkInfo, and FacebookSdk.isInitialized(). init creates a
 * CallbackManager only when login is usable, and onActivityResult forwards activity results to it
 * so login results reach the Facebook SDK. A call whose gate is false does nothing and gives no
 * callback.
 */
package com.welvaren.third.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.welvaren.third.bean.ShareContent;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.base.ThirdEntryBase;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.fb.core.FacebookEventImpl;
import com.welvaren.third.fb.core.FacebookLoginImpl;
import com.welvaren.third.fb.core.FacebookSocialImpl;
import com.welvaren.utils.Ut;

/**
 * @brief Facebook 入口类，用于登录、统计、分享功能的接入
 */
public class FacebookEntry extends ThirdEntryBase {
    private static final String TAG = "FacebookEntry";

    private static FacebookEntry instance;

    private CallbackManager callbackManager;

    private final ILogin fbLogin = new FacebookLoginImpl();
    /**
     * Each implementation is asked about its library once, when the instance is built, and the
     * answer is kept for the life of the instance.
     */
    private final boolean hasLoginLib = fbLogin.hasLib();

    private final IEvent fbEvent = new FacebookEventImpl();
    private final boolean hasEventLib = fbEvent.hasLib();

    private final FacebookSocialImpl fbSocial = new FacebookSocialImpl();
    private final boolean hasSocialLib = fbSocial.hasLib();


    public static FacebookEntry getInstance() {
        if (null == instance) {
            synchronized (FacebookEntry.class) {
                if (null == instance) {
                    instance = new FacebookEntry();
                }
            }
        }
        return instance;
    }

    private FacebookEntry() {
    }

    @Override
    public void init(Context cxt) {
        // A missing entry only triggers the message; after that, every isUse* check returns false,
        // so no Facebook call goes through.
        if (sdkInfo == null)
            Ut.logCommonE(TAG, "请检查第三方SDK清单是否有加入FB SDK");

        // The CallbackManager exists only if login was usable at init time; if login is enabled
        // later, onActivityResult has nothing to forward to.
        if (hasLibs() && isUseLogin()) {
            callbackManager = CallbackManager.Factory.create();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, PayListener listener) {
        // callbackManager is null unless init created it, and in that case activity results are
        // dropped.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void release() {

    }


    /**
     * 登陆
     */
    public void login(Activity act, PayListener listener) {
        // When login is not usable, the listener is never called.
        if (isUseLogin())
            fbLogin.login(act, null, listener);
    }

    /**
     * 登出
     */
    public void logout() {
        if (isUseLogin())
            fbLogin.logout();
    }


    /**
     * 初始化统计
     */
    public void initEvent(Context context) {
        if (isUseEvent()) {
            // The boolean from init only chooses which message is sent; it is not returned to the
            // caller.
            if (fbEvent.init(context, null, null)) {
                Ut.logCommonI(TAG, "fb 事件初始化成功");
            } else {
                Ut.logCommonI(TAG, "fb 事件初始化失败");
            }
        }
    }


    /**
     * 购买事件
     */
    public void logPurchaseEvent(Context context, String value, String orderId) {
        if (isUseEvent()) {
            fbEvent.logPurchaseEvent(context, value, orderId);
        }
    }


    /**
     * 自定义事件
     */
    public void logEvent(Context context, String eventId, ThirdSdkResult info) {
        if (isUseEvent()) {
            fbEvent.logEvent(context, eventId, info);
        }
    }


    /**
     * 分享
     */
    public void shareToFB(Activity activity, ShareContent shareContent, PayListener listener) {
        if (isUseSocial()) {
            fbSocial.share(activity, shareContent, listener);
        }
    }

    public boolean isUseLogin() {
        if (sdkInfo == null)
            return false;
        // The sdkInfo null check guards the cast, and the cast is only reached once the library
        // and useSdk checks pass. Example: library present, useSdk true and useLogin true, but
        // FacebookSdk not yet initialized, gives false.
        return hasLoginLib && sdkInfo.useSdk && ((FacebookState) sdkInfo).useLogin && FacebookSdk.isInitialized();
    }

    public boolean isUseEvent() {
        if (sdkInfo == null)
            return false;
        return hasEventLib && sdkInfo.useSdk && ((FacebookState) sdkInfo).useEvent && FacebookSdk.isInitialized();
    }

    public boolean isUseSocial() {
        if (sdkInfo == null)
            return false;
        return hasSocialLib && sdkInfo.useSdk && ((FacebookState) sdkInfo).useSocial && FacebookSdk.isInitialized();
    }


    /**
     * Returns null when init did not create a manager.
     */
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    @Override
    public boolean hasLibs() {
        try {
            // Probes for the core Facebook SDK class; if the class is missing, the exception is
            // passed on and the method returns false.
            Class.forName("com.facebook.FacebookSdk");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logCommonException(e);
        }
        return false;
    }
}
