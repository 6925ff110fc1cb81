package com.welvaren.third;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class VkSignInTest extends ThirdTestBase {
    @Test
    public void signInFromLoginDialogInRussian() throws Exception {
        awaitScript("window.inRoll(", 15000);
        send("{\"i2d\":25,\"p2a3ram\":{\"language\":\"ru\"}}");
        openLoginDialog();
        assertNull("Facebook is hidden in Russian", Views.byTag("facebook"));
        clickProvider("vk");
        returnVkScreen();
        assertSignedIn("/api/user/vk/sdk_login", "access_token", "vk:1001", "1001@vk");
        // The VK user id, 1001, is sent next to the token.
        assertEquals("1001", server.receivedAt("/api/user/vk/sdk_login").get(0).get("vk_uid"));
    }
}
