/*
 * Logs in through the legacy VK SDK. login opens the SDK's authorization with the fixed SCOPE
 * list. The host must forward its activity result to onLoginResult, which passes it to
 * VKSdk.onActivityResult; the SDK then calls onResult or onError, and these report to the
 * PayListener. init does no work and returns true.
 */
package com.welvaren.third.vk.core.v1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.utils.Ut;

/**
 * VK login through the legacy VK SDK: the SDK's authorization screen answers in onActivityResult
 * with vkLoginToken, vkLoginSecret and vkUserId (0 ok, 1 fail, 2 cancel).
 */
public class VkLoginImplV1 implements ILogin {
    /**
     * Permissions requested at every login. Changing this list changes what the issued token may
     * access.
     */
    private static final String[] SCOPE = {"friends", "offline", "groups", "nohttps", "wall", "photos"};

    @Override
    public boolean hasLib() {
        // Looks the legacy SDK class up by name, so a build without that library gets false
        // instead of a crash.
        try {
            Class.forName("com.vk.sdk.VKSdk");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean init(Context context, ThirdSdkResult params, PayListener callback) {
        return true;
    }

    @Override
    public void login(Activity activity, ThirdSdkResult params, PayListener callback) {
        // The result of this screen arrives only through onLoginResult, so it must be wired into
        // the host activity's onActivityResult.
        VKSdk.login(activity, SCOPE);
    }

    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data, final PayListener callback) {
        // Unlike VkLoginImplV2, no request code is checked here; every result is handed to the
        // SDK, and the callback below fires only if the SDK produces a result for it.
        VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken token) {
                Ut.logCommonI("VkLoginImplV1", "vk login success, userId:" + token.userId);
                ThirdSdkResult result = new ThirdSdkResult();
                result.put("vkLoginToken", token.accessToken);
                result.put("vkLoginSecret", token.secret);
                result.put("vkUserId", token.userId);
                // With a null callback the login is logged but its token goes nowhere.
                if (callback != null) {
                    callback.onCallback(0, "vk login success", result);
                }
            }

            @Override
            public void onError(VKError error) {
                Ut.logCommonE("VkLoginImplV1", "vk login failed: " + error);
                if (callback != null) {
                    // A cancel by the user maps to 2 and any other VK error to 1, with the error
                    // text as the message and no result object.
                    callback.onCallback(error.errorCode == VKError.VK_CANCELED ? 2 : 1, error.toString(), null);
                }
            }
        });
    }

    @Override
    public void logout() {
        // Ends the legacy SDK session; VkEntry's stored token is left untouched here.
        VKSdk.logout();
    }
}
