// Stand-in for the legacy VK SDK's com.vk.sdk.api.VKResponse.
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {
    public final JSONObject json;

    VKResponse(JSONObject json) {
        this.json = json;
    }
}
