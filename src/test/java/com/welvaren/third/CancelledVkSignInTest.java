/*
 * Switches the game to Russian so that VK is offered. From the same login dialog, VK ID refuses
 * the first sign-in and lets the second one through.
 */
package com.welvaren.third;

import com.vk.id.VKID;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** VK ID refuses the sign-in (in Russian, where VK is offered): "login failed" toast, nothing sent. */
public class CancelledVkSignInTest extends ThirdTestBase {
    @Test
    public void cancelledInVkId() throws Exception {
        awaitScript("window.inRoll(", 15000);
        send("{\"i2d\":25,\"p2a3ram\":{\"language\":\"ru\"}}");
        openLoginDialog();
        // The flag makes the next VK ID sign-in refuse; it is cleared below so that the second try
        // goes through.
        VKID.cancelAuth = true;
        clickProvider("vk");
        returnVkScreen();
        assertTrue(Views.toasted("Ошибка входа, войдите снова"));
        assertEquals(0, server.receivedAt("/api/user/vk/sdk_login").size());

        VKID.cancelAuth = false;
        clickProvider("vk");
        returnVkScreen();
        assertSignedIn("/api/user/vk/sdk_login", "access_token", "vk:1001", "1001@vk");
    }
}
