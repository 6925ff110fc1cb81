/*
 * Signs in end to end through the vk provider with the login dialog in Russian. Before sign-in the
 * test removes funcSocial from the vk SDK info and calls hw_api_joinVKGroup, so sign-in must still
 * work after that call. It then checks that the facebook entry is absent and that the server got
 * the vk_uid.
 */
package com.welvaren.third;

import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.welvaren.third.vk.VkEntry;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class VkSignInTest extends ThirdTestBase {
    @Test
    public void signInFromLoginDialogInRussian() throws Exception {
        // Waits for the game script to start before sending messages.
        awaitScript("window.inRoll(", 15000);
        // Message i2d 25 with language "ru" in p2a3ram switches the dialog to Russian.
        send("{\"i2d\":25,\"p2a3ram\":{\"language\":\"ru\"}}");
        // The game asks to join a VK group where VK's social functions are off: the later sign-in still answers.
        VkEntry.getInstance().getSdkInfo().removeFuncs("funcSocial");
        VkEntry.getInstance().getSdkInfo().refreshState();
        FNParam group = new FNParam();
        group.put("hw_param_vk_group_id", "7");
        FNSDK.invoke("hw_api_joinVKGroup", group);
        openLoginDialog();
        assertNull("Facebook is hidden in Russian", Views.byTag("facebook"));
        clickProvider("vk");
        returnVkScreen();
        assertSignedIn("/api/user/vk/sdk_login", "access_token", "vk:1001", "1001@vk");
        // The first sdk_login request received must carry vk_uid 1001.
        assertEquals("1001", server.receivedAt("/api/user/vk/sdk_login").get(0).get("vk_uid"));
    }
}
