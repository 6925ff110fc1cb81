// Stand-in for the VK ID SDK's com.vk.id.VKIDAuthFail.
package com.vk.id;

public class VKIDAuthFail {
    private final String description;

    VKIDAuthFail(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
