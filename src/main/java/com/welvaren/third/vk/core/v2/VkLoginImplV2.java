/*
 * Logs in through VK ID by starting VkLoginActivity for a result under REQUEST_CODE. The host
 * forwards its activity result to onLoginResult, which reads the returned extras and reports code
 * 0, 1 or 2 to the PayListener. logout clears the token and user id held on VkEntry, then ends the
 * legacy VKSdk session. init does no work and returns true.
 */
package com.welvaren.third.vk.core.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.VKSdk;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.third.vk.core.VkLoginActivity;
import com.welvaren.utils.Ut;

/**
 * VK login through VK ID: VkLoginActivity signs in and answers in onActivityResult with
 * vkLoginToken and vkUserId (0 ok), or vkErrorMsg (1); no data back is a cancel (2).
 */
public class VkLoginImplV2 implements ILogin {
    /**
     * Marks VkLoginActivity's answer, so onLoginResult can ignore results meant for other screens.
     */
    private static final int REQUEST_CODE = 43997;

    @Override
    public boolean hasLib() {
        try {
            // Looks up the VK ID entry class by name, so builds without that library report false
            // instead of crashing.
            Class.forName("com.vk.id.VKID");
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
        activity.startActivityForResult(new Intent(activity, VkLoginActivity.class), REQUEST_CODE);
    }

    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data, PayListener callback) {
        // Results under another request code, or with no callback, are dropped without any report.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        // Success needs all three of: RESULT_OK, an intent, and a non-blank token. For example,
        // RESULT_OK with an empty token falls through to the error or cancel branch.
        if (resultCode == Activity.RESULT_OK && data != null && !Ut.isStringEmpty(data.getStringExtra("vkLoginToken"))) {
            ThirdSdkResult result = new ThirdSdkResult();
            result.put("vkLoginToken", data.getStringExtra("vkLoginToken"));
            result.put("vkUserId", data.getStringExtra("vkUserId"));
            callback.onCallback(0, "vk login success", result);
        } else if (data != null && data.getStringExtra("vkErrorMsg") != null) {
            callback.onCallback(1, data.getStringExtra("vkErrorMsg"), null);
        } else {
            // Anything else counts as cancel, including a null intent, such as when the user backs
            // out of the screen.
            callback.onCallback(2, "vk login cancel", null);
        }
    }

    @Override
    public void logout() {
        // Clears the login state kept on VkEntry before the SDK logout, so a later read does not
        // see the old session.
        VkEntry.getInstance().accessToken = null;
        VkEntry.getInstance().userId = 0;
        VKSdk.logout();
    }
}
