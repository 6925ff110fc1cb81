// Stand-in for the legacy VK SDK's com.vk.sdk.VKAccessToken.
package com.vk.sdk;

import android.content.Context;

import java.util.Map;

public class VKAccessToken {
    public String accessToken;
    public String userId;
    public String secret;

    private static volatile VKAccessToken current;

    public static VKAccessToken currentToken() {
        return current;
    }

    public static VKAccessToken tokenFromParameters(Map<String, String> params) {
        if (params == null || params.get("access_token") == null) {
            return null;
        }
        VKAccessToken token = new VKAccessToken();
        token.accessToken = params.get("access_token");
        token.userId = params.get("user_id");
        token.secret = params.get("secret");
        return token;
    }

    /** Makes the token the current one and hands back the one it replaces. */
    public static VKAccessToken replaceToken(Context context, VKAccessToken token) {
        // Kept in memory only; the real SDK also saves the token through the context.
        VKAccessToken old = current;
        current = token;
        return old;
    }
}
