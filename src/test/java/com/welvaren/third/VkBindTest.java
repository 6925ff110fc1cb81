/*
 * A guest binds VK after the game switches the SDK to Russian, and the bind view then shows no
 * Facebook button.
 */
package com.welvaren.third;

import org.junit.Test;

import static org.junit.Assert.assertNull;

public class VkBindTest extends ThirdTestBase {
    @Test
    public void bindFromGuestBindViewInRussian() throws Exception {
        awaitScript("window.inRoll(", 15000);
        // The i2d 25 message sets the language before the bind view is opened.
        send("{\"i2d\":25,\"p2a3ram\":{\"language\":\"ru\"}}");
        String guest = openBindView();
        assertNull(Views.byTag("facebook"));
        clickProvider("vk");
        returnVkScreen();
        assertBound(guest, "/api/user/vk/sdk_login", "access_token", "vk:1001", "1001@vk");
    }
}
