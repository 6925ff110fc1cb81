/*
 * Pulls the OAuth token and verifier out of a Twitter callback URL and returns them as a result
 * map. The remaining login-interface methods are empty, and init and invoke report false.
 */
package com.welvaren.third.twitter.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.utils.Ut;

public class TwitterLoginImpl implements ILogin {

    @Override
    public boolean hasLib() {
        // Always reports the library as present, because token parsing here uses only the shared
        // utilities and no Twitter SDK class.
        return true;
    }

    /**
     * Returns null for an empty input, an undecodable URL, or when either oauth_token or
     * oauth_verifier is missing or empty. Only when both are present does it return a result
     * holding them under twitterToken and twitterVerifyToken.
     */
    public ThirdSdkResult getTokens(String obj) {
        if (Ut.isStringEmpty(obj))
            return null;
        // The URL's query parameters become Bundle entries; a null Bundle takes the error-logging
        // branch below.
        Bundle bundle = Ut.decodeUrlToBundle(obj);
        Ut.logCommonI("TwitterLoginImpl", "twitter url received");
        if (bundle != null) {
            String token = bundle.getString("oauth_token");
            String verfiyCode = bundle.getString("oauth_verifier");
            if (Ut.isStringEmpty(token) || Ut.isStringEmpty(verfiyCode)) {
                return null;
            }
            Ut.logCommonI("TwitterLoginImpl", "twitter token and verifyToken received");
            ThirdSdkResult params = new ThirdSdkResult();
            params.put("twitterToken", token);
            params.put("twitterVerifyToken", verfiyCode);
            return params;
        } else {
            Ut.logCommonI("TwitterLoginImpl", "get twitter token error");
        }
        return null;
    }

    @Override
    public void login(Activity activity, ThirdSdkResult params, PayListener callback) {
    }

    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data, PayListener callback) {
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
