/*
 * Fallback login used when neither VK SDK is on the classpath. It reports the library as absent
 * and answers login and result calls with code 1 and an empty result; logout, init and invoke do
 * nothing.
 */
package com.welvaren.third.vk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.base.interfaces.ILogin;

public class VKNoImpl implements ILogin {
    @Override
    public boolean hasLib() {
        return false;
    }
    @Override
    public void login(Activity activity, ThirdSdkResult params, PayListener callback) {
        // A non-null callback is answered at once, so a caller waiting on login gets a failure
        // instead of no reply.
        if (callback != null)
            callback.onCallback(1, "无vk登录", new ThirdSdkResult());

    }

    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data, PayListener callback) {
        // Code 1 matches the failure code the VK social callbacks use, so a pending share or join
        // routed through VkEntry's wrapper fails.
        if (callback != null) {
            callback.onCallback(1, "无vk登录", new ThirdSdkResult());
        }
    }

    @Override
    public void logout() {

    }

    public boolean invoke(String funcName, ThirdSdkResult params, PayListener callback) {
        return false;
    }

    @Override
    public boolean init(Context context, ThirdSdkResult params, PayListener callback) {
        return false;
    }
}
