/*
 * Login screen for the newer VK ID SDK: on create it starts VK ID authorization and finishes with
 * a result intent. On success it stores the token and user id on VkEntry, and also installs an
 * equivalent token into the older VK SDK. VkSocialImpl's VKAccessToken and VKRequest calls can
 * then work after a VK ID login. On failure it returns RESULT_CANCELED with an error message
 * extra.
 */
package com.welvaren.third.vk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;
import com.vk.id.AccessToken;
import com.vk.id.VKID;
import com.vk.id.VKIDAuthFail;
import com.vk.id.auth.VKIDAuthParams;
import com.vk.sdk.VKAccessToken;

import java.util.HashMap;
import java.util.Map;

public class VkLoginActivity extends ComponentActivity {


    /**
     * Joined with commas into the scope entry of the older SDK token; it is not passed to VK ID
     * authorization, which runs with default builder params.
     */
    private static final String[] sMyScope = new String[]{
            "friends",
            "offline",
            "groups",
            "nohttps",
            "wall",
            "photos",
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VKID vkid = new VKID(this);
        VKIDAuthParams params = new VKIDAuthParams.Builder().build();

        vkid.authorize(this, new VKID.AuthCallback() {
            public void onSuccess(AccessToken token) {
                Intent intent = new Intent();
                intent.putExtra("vkLoginToken", token.getToken());
                intent.putExtra("vkUserId", "" + token.getUserID());

                VkEntry.getInstance().accessToken = token.getToken();
                VkEntry.getInstance().userId = token.getUserID();
                //new vk 的逻辑
                Map<String, String> map = new HashMap<String, String>();
                map.put("access_token", token.getToken());
                map.put("expires_in", "" + token.getExpireTime());
                map.put("user_id", "" + token.getUserID());
                map.put("email", token.getUserData().getEmail());
                String scope = TextUtils.join(",", sMyScope);
                Ut.logBaseI("scope:" + scope);
                map.put("scope", scope);
                // tokenFromParameters builds an older-SDK token from these map keys, and
                // replaceToken makes it the current token that VkSocialImpl checks through
                // currentToken.
                VKAccessToken vkAccessToken = VKAccessToken.tokenFromParameters(map);
                VKAccessToken.replaceToken(getApplicationContext(), vkAccessToken);

                Ut.logBaseI("userId:" + token.getUserID());
                // setResult must come before finish for the starting activity to receive the
                // result and the token extras.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            public void onFail(VKIDAuthFail fail) {
                Intent intent = new Intent();
                String msg = "vk login failde :" + fail.getDescription();
                intent.putExtra("vkErrorMsg", msg);
                Ut.logBaseE(msg);
                // The failure text is returned under vkErrorMsg, with no token extras.
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        }, params);
    }

}
