// Stand-in for Kakao SDK v2's UserApiClient: KakaoTalk login needs the com.kakao.talk app; a login hands back a new token.
package com.kakao.sdk.user;

import android.content.Context;
import android.content.pm.PackageManager;

import com.kakao.sdk.auth.model.OAuthToken;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class UserApiClient {
    private static final UserApiClient sInstance = new UserApiClient();

    public static UserApiClient getInstance() {
        return sInstance;
    }

    public boolean isKakaoTalkLoginAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.kakao.talk", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void loginWithKakaoTalk(Context context, Function2<OAuthToken, Throwable, Unit> callback) {
        // Succeeds at once with a random token; Kakao's login opens KakaoTalk and can fail or be
        // cancelled.
        callback.invoke(new OAuthToken("kakao-" + UUID.randomUUID()), null);
    }

    public void loginWithKakaoAccount(Context context, Function2<OAuthToken, Throwable, Unit> callback) {
        callback.invoke(new OAuthToken("kakao-" + UUID.randomUUID()), null);
    }
}
