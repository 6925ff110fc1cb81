// Stand-in for the VK ID SDK's com.vk.id.AccessToken.
package com.vk.id;

public class AccessToken {
    private final String token;
    private final long userID;
    private final long expireTime;
    private final VKIDUser userData;

    AccessToken(String token, long userID, long expireTime, VKIDUser userData) {
        this.token = token;
        this.userID = userID;
        this.expireTime = expireTime;
        this.userData = userData;
    }

    public String getToken() {
        return token;
    }

    public long getUserID() {
        return userID;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public VKIDUser getUserData() {
        return userData;
    }
}
