/*
 * Single process-wide entry point for VK login, sharing and group joining. The constructor picks a
 * login implementation by probing the classpath for the newer VK ID SDK, then the older VK SDK,
 * then a fallback, and records whether the login and social libraries are present. Each public
 * action is gated on those flags plus the enabled switches in sdkInfo, which must be a VkSdkState.
 * Activity results go either to the caller's callback or, when the social flow has set
 * awaitingSocialCallback, back into VkSocialImpl to resume a pending share or join.
 */
package com.welvaren.third.vk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.bean.ShareParams;
import com.welvaren.third.base.ThirdEntryBase;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.vk.core.VKNoImpl;
import com.welvaren.third.vk.core.VkSocialImpl;
import com.welvaren.third.vk.core.v1.VkLoginImplV1;
import com.welvaren.third.vk.core.v2.VkLoginImplV2;
import com.welvaren.utils.Ut;
import com.vk.sdk.VKSdk;

public class VkEntry extends ThirdEntryBase {
    /**
     * Created by the first getInstance call, so the classpath probes in the constructor run once
     * per process.
     */
    private static VkEntry instance;

    /**
     * Fixed in the constructor and never replaced; loginLibAvailable caches its hasLib answer so
     * isUseLogin does not probe again.
     */
    private final ILogin loginImpl;
    private final boolean loginLibAvailable;
    private final VkSocialImpl socialImpl;
    private final boolean socialLibAvailable;
    /**
     * accessToken and userId are written by VkLoginActivity after a successful VK ID login.
     */
    public String accessToken;
    public long userId;
    public static boolean awaitingSocialCallback = false;

    public static VkEntry getInstance() {
        if (instance == null) {
            synchronized (VkEntry.class) {
                if (instance == null) {
                    instance = new VkEntry();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        // sdkInfo comes from the base class; when it is null only a log line is written here, and
        // isUseLogin and isUseSocial both return false afterwards.
        if (sdkInfo == null) {
            Ut.logCommonI("VkEntry", "请检查第三方SDK清单是否有加入Vk SDK");
        }
        // VKSdk is initialized only when the older VK SDK class loads, so a build with only VK ID
        // skips this.
        if (hasLibs()) {
            VKSdk.initialize(context)
                    .withPayments();
        }
    }


    private VkEntry() {
        // The login implementation has to exist before its hasLib answer can be read on the next
        // line.
        loginImpl = createLoginImplFactory();
        loginLibAvailable = loginImpl.hasLib();
        socialImpl = new VkSocialImpl();
        socialLibAvailable = socialImpl.hasLib();
    }


    @Override
    public void release() {

    }

    @Override
    public boolean hasLibs() {
        //检查第三方SDK是否导入
        try {
            // Throwable is caught so that a missing class or a linkage error reports false instead
            // of crashing the caller.
            Class.forName("com.vk.sdk.VKSdk");
            return true;
        } catch (Throwable e) {
            Ut.logCommonE("没有加入vk sdk...");
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, PayListener callback) {
        Ut.logCommonI("VkEntry", "doOnActivityResult vk");
        // Results are ignored unless login or social is enabled and the older VK SDK is on the
        // classpath.
        if (!(isUseLogin() || isUseSocial()) || !hasLibs())
            return;
        // The social flow sets this flag when share or join starts a login, so that login's
        // result is handed to the social flow instead of the caller's callback; it is cleared
        // first so a later plain login goes back to the caller.
        if (awaitingSocialCallback) {
            awaitingSocialCallback = false;
            Ut.logCommonI("使用vk社交功能时vk登录回调");
            // The wrapper ignores the message and data and forwards only the login's result code,
            // so 0 resumes the pending share or join and any other code fails it.
            loginImpl.onLoginResult(requestCode, resultCode, data, new PayListener() {
                @Override
                public void onCallback(int resultCode, String resultMsg, ThirdSdkResult data) {
                    callVKSocialMethod(resultCode);
                }
            });
        } else {
            Ut.logCommonI("vk登录回调");
            loginImpl.onLoginResult(requestCode, resultCode, data, callback);
        }

    }

    public void login(Activity activity) {
        if (!isUseLogin() || !hasLibs()) {
            return;
        }
        if (loginImpl != null) {
            // No callback is passed; the caller's callback is supplied only later, to
            // onLoginResult from onActivityResult.
            loginImpl.login(activity, null, null);
        }


    }

    public void logout() {
        if (!isUseLogin() || !hasLibs()) {
            return;
        }
        if (loginImpl != null) {
            loginImpl.logout();
        }
    }

    /************************************************************************************************
     **************************************** Vk login ends *****************************************
     ************************************************************************************************/

    /************************************************************************************************
     ***************************************** Vk share *********************************************
     ************************************************************************************************/

    public void shareToVK(Activity activity, ShareParams shareParams, PayListener listener) {
        // When social is disabled or the library is missing, nothing happens and the listener is
        // never called.
        if (isUseSocial()&&hasLibs()){
            socialImpl.shareToVK(activity, shareParams, listener);
        }



    }



    /************************************************************************************************
     *************************************** Vk share ends ******************************************
     ************************************************************************************************/

    /************************************************************************************************
     *************************************** Vk join group ******************************************
     ************************************************************************************************/
    public void joinGroup(Activity activity, Integer groupId, String groupUrl, PayListener listener) {
        // Same gating as shareToVK; when it fails, the listener gets no answer.
        if (isUseSocial()&&hasLibs()){
            socialImpl.joinGroup(activity, groupId, groupUrl, listener);
        }


    }
    /************************************************************************************************
     ************************************* Vk join group ends ***************************************
     ************************************************************************************************/

    public void callVKSocialMethod(int resultCode) {
        // Called from the wrapper in onActivityResult with the login's result code.
        if (isUseSocial()&&hasLibs()){
            socialImpl.callSocialMethod(resultCode);
        }
    }


    public boolean isUseLogin() {
        if (sdkInfo == null) return false;
        // sdkInfo is cast to VkSdkState, so the registered info must be that type; useLogin is
        // kept current by VkSdkState.refreshState.
        return loginLibAvailable && sdkInfo.useSdk
                && ((VkSdkState) sdkInfo).useLogin;
    }

    public boolean isUseSocial() {
        if (sdkInfo == null) return false;
        return socialLibAvailable && sdkInfo.useSdk
                && ((VkSdkState) sdkInfo).useSocial;
    }


    /**
     * VK ID is tried first, so it wins when both SDKs are present. A missing class throws from
     * Class.forName and moves on to the next candidate. VKNoImpl is the last resort and reports
     * hasLib false, which turns isUseLogin off.
     */
    public ILogin createLoginImplFactory() {
        //新 VK SDK
        try {
            Class.forName("com.vk.id.VKID");
            return new VkLoginImplV2();
        } catch (Exception e) {
            Ut.logBaseW("不是新 VK SDK");

            //老 VK SDK
            try {
                Class.forName("com.vk.sdk.VKSdk");
                return new VkLoginImplV1();
            } catch (Exception e1) {
                Ut.logBaseW("也不是旧 VK SDK");
                return new VKNoImpl();
            }

        }
    }


}
