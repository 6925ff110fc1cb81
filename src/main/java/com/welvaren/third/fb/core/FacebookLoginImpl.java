/*
 * Implements Facebook sign-in on LoginManager. login registers a callback on the CallbackManager
 * owned by FacebookEntry and starts a read-permission login for public_profile. The outcome only
 * arrives once onLoginResult passes the activity result into that same manager. Success hands back
 * the access token string under facebookLoginToken with code 0, cancel gives 2, and an error or a
 * missing manager gives 1.
 */
package com.welvaren.third.fb.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.utils.Ut;

import java.util.Collections;

/**
 * Facebook login: the access token comes back as "facebookLoginToken" (0 ok, 1 fail, 2 cancel).
 * The result travels through FacebookEntry's CallbackManager, fed by onActivityResult.
 */
public class FacebookLoginImpl implements ILogin {
    private static final String TAG = "FacebookLoginImpl";

    /**
     * A missing class is logged and reported as false.
     */
    @Override
    public boolean hasLib() {
        try {
            Class.forName("com.facebook.login.LoginManager");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logCommonException(e);
            return false;
        }
    }

    /**
     * Nothing to prepare; readiness depends on FacebookEntry's CallbackManager, which login
     * checks.
     */
    @Override
    public boolean init(Context context, ThirdSdkResult params, PayListener callback) {
        return true;
    }

    @Override
    public void login(Activity activity, ThirdSdkResult params, final PayListener callback) {
        // A null manager means FacebookEntry has not set one up, so the call fails at once with
        // code 1 and no login screen opens.
        CallbackManager callbackManager = FacebookEntry.getInstance().getCallbackManager();
        if (callbackManager == null) {
            if (callback != null) {
                callback.onCallback(1, "facebook login is not initialized", null);
            }
            return;
        }
        // Registered before the login starts so the result routed through the manager finds a
        // listener; each login call registers again with its own callback.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Ut.logCommonI(TAG, "facebook login success");
                ThirdSdkResult result = new ThirdSdkResult();
                // Only the token string is passed back; the rest of LoginResult stays here.
                result.put("facebookLoginToken", loginResult.getAccessToken().getToken());
                if (callback != null) {
                    callback.onCallback(0, "facebook login success", result);
                }
            }

            @Override
            public void onCancel() {
                Ut.logCommonI(TAG, "facebook login cancel");
                if (callback != null) {
                    callback.onCallback(2, "facebook login cancel", null);
                }
            }

            @Override
            public void onError(FacebookException error) {
                Ut.logCommonE(TAG, "facebook login error: " + error.getMessage());
                if (callback != null) {
                    callback.onCallback(1, error.getMessage(), null);
                }
            }
        });
        // Asks only for the public_profile read permission.
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data, PayListener callback) {
        CallbackManager callbackManager = FacebookEntry.getInstance().getCallbackManager();
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Clears the Facebook session held by LoginManager; no callback follows.
     */
    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
    }
}
