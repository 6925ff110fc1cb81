// Stand-in for the VK ID SDK's com.vk.id.VKIDUser.
package com.vk.id;

public class VKIDUser {
    private final String email;

    VKIDUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
