// Stand-in for the VK ID SDK's com.vk.id.auth.VKIDAuthParams.
package com.vk.id.auth;

public class VKIDAuthParams {

    public static class Builder {
        public VKIDAuthParams build() {
            return new VKIDAuthParams();
        }
    }
}
