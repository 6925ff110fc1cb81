package com.welvaren.third.twitter.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.third.bean.ThirdParams;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.utils.Ut;

public class TwitterLoginImpl implements ILogin {

    @Override
    public boolean hasLib() {
        // Always reports the library present; the login methods here do nothing.
        return true;
    }

    /**
     * Turns a callback URL query into a token pair; returns null on empty input, an undecodable
     * URL, or when either oauth_token or oauth_verifier is missing or empty.
     */
    public ThirdParams getTokens(String obj) {
        if (Ut.isStringEmpty(obj))
            return null;
        Bundle bundle = Ut.decodeUrlToBundle(obj);
        Ut.logCommonI("TwitterLoginImpl", "twitter url received");
        if (bundle != null) {
            String token = bundle.getString("oauth_token");
            String verfiyCode = bundle.getString("oauth_verifier");
            if (Ut.isStringEmpty(token) || Ut.isStringEmpty(verfiyCode)) {
                return null;
            }
            Ut.logCommonI("TwitterLoginImpl", "twitter token and verifyToken received");
            // Both keys are filled only when both values are present, so a non-null result always
            // carries the pair.
            ThirdParams params = new ThirdParams();
            params.put("twitterToken", token);
            params.put("twitterVerifyToken", verfiyCode);
            return params;
        } else {
            Ut.logCommonI("TwitterLoginImpl", "get twitter token error");
        }
        return null;
    }

    @Override
    public void login(Activity activity, ThirdParams params, ThirdCallback callback) {
    }

    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data, ThirdCallback callback) {
    }

    @Override
    public void logout() {

    }

    public boolean invoke(String funcName, ThirdParams params, ThirdCallback callback) {
        return false;
    }

    @Override
    public boolean init(Context context, ThirdParams params, ThirdCallback callback) {
        return false;
    }
}
