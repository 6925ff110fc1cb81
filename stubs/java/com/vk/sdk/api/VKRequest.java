// Stand-in for the legacy VK SDK's com.vk.sdk.api.VKRequest (VK API calls).
package com.vk.sdk.api;

import com.vk.sdk.VKAccessToken;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the group methods from a local record of which user joined which group
 * ({@link #members}: "groupId:userId"); a call without a signed-in user fails with error 5.
 */
public class VKRequest {
    public static final Set<String> members = ConcurrentHashMap.newKeySet();

    private final String method;
    private final Map<String, Object> params;

    public VKRequest(String method, VKParameters params) {
        this.method = method;
        this.params = params;
    }

    /**
     * Answers at once from local data; the real request goes to the VK API over the network.
     */
    public void executeWithListener(VKRequestListener listener) {
        VKAccessToken token = VKAccessToken.currentToken();
        if (token == null) {
            listener.onError(new VKError(5, "User authorization failed"));
            return;
        }
        Object user = params.get("user_id") != null ? params.get("user_id") : token.userId;
        String key = params.get("group_id") + ":" + user;
        try {
            if ("groups.isMember".equals(method)) {
                listener.onComplete(new VKResponse(new JSONObject().put("response", members.contains(key) ? 1 : 0)));
            } else if ("groups.join".equals(method)) {
                members.add(key);
                listener.onComplete(new VKResponse(new JSONObject().put("response", 1)));
            } else {
                listener.onError(new VKError(3, "Unknown method passed: " + method));
            }
        } catch (Exception e) {
            listener.onError(new VKError(VKError.VK_API_ERROR, e.getMessage()));
        }
    }

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }
}
