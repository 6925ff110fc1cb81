// Stand-in for the legacy VK SDK's com.vk.sdk.VKSdk.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;

import java.util.HashMap;
import java.util.Map;

/**
 * Login starts the VK authorization screen for a result; the screen hands its intent back as the
 * result data. It signs in {@link #userId} with the access token "vk:&lt;user id&gt;", or is
 * cancelled when {@link #cancelLogin} was set or no data comes back.
 */
public class VKSdk {
    public static volatile boolean cancelLogin;
    public static volatile String userId = "1001";

    private static final int LOGIN_REQUEST_CODE = 282;
    private static final String EXTRA_USER = "com.vk.sdk.user_id";
    private static final VKSdk INSTANCE = new VKSdk();

    public static VKSdk initialize(Context context) {
        return INSTANCE;
    }

    public VKSdk withPayments() {
        return this;
    }

    public static VKAccessToken getAccessToken() {
        return VKAccessToken.currentToken();
    }

    public static void login(Activity activity, String... scope) {
        Intent intent = new Intent("com.vk.sdk.LOGIN");
        if (!cancelLogin) {
            intent.putExtra(EXTRA_USER, userId);
        }
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /** Answers false for results that are not the VK login's. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        String user = data == null ? null : data.getStringExtra(EXTRA_USER);
        if (resultCode != Activity.RESULT_OK || user == null) {
            callback.onError(new VKError(VKError.VK_CANCELED));
            return true;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", "vk:" + user);
        params.put("user_id", user);
        params.put("secret", Integer.toHexString(("vk:" + user).hashCode()));
        VKAccessToken token = VKAccessToken.tokenFromParameters(params);
        VKAccessToken.replaceToken(null, token);
        callback.onResult(token);
        return true;
    }

    public static void logout() {
        VKAccessToken.replaceToken(null, null);
    }
}
