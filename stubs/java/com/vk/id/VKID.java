// Stand-in for the VK ID SDK's com.vk.id.VKID.
package com.vk.id;

import android.app.Activity;
import android.content.Context;

import com.vk.id.auth.VKIDAuthParams;

/**
 * Authorization signs in {@link #userId} with the access token "vk:&lt;user id&gt;", or fails as
 * cancelled while {@link #cancelAuth} is set.
 */
public class VKID {
    public static volatile boolean cancelAuth;
    public static volatile long userId = 1001L;
    public static volatile String email = "user1001@vk.example";

    public VKID(Context context) {
    }

    public void authorize(Activity activity, AuthCallback callback, VKIDAuthParams params) {
        if (cancelAuth) {
            callback.onFail(new VKIDAuthFail("Canceled by user"));
            return;
        }
        long id = userId;
        callback.onSuccess(new AccessToken("vk:" + id, id, System.currentTimeMillis() + 86400000L, new VKIDUser(email)));
    }

    public interface AuthCallback {
        void onSuccess(AccessToken accessToken);

        void onFail(VKIDAuthFail fail);
    }
}
