// Stand-in for the Facebook SDK's com.facebook.login.LoginManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

/**
 * Login starts the Facebook login screen for a result; the screen hands its intent back as the
 * result data. It signs in {@link #accountId} with the access token "facebook:&lt;account id&gt;",
 * or is cancelled when {@link #cancelLogin} was set or no data comes back.
 */
public class LoginManager {
    public static volatile boolean cancelLogin;
    public static volatile String accountId = "1001";

    private static final String EXTRA_TOKEN = "com.facebook.login.access_token";
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
                if (resultCode == Activity.RESULT_OK && token != null) {
                    callback.onSuccess(new LoginResult(new AccessToken(token)));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Permissions are ignored here, unlike the SDK.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN");
        if (!cancelLogin) {
            intent.putExtra(EXTRA_TOKEN, "facebook:" + accountId);
        }
        activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    /**
     * Empty here; the SDK clears the current access token and profile.
     */
    public void logOut() {
    }
}
