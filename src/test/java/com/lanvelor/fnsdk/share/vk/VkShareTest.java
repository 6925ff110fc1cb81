/*
 * Shares image items to vk_moments. After VkEntry logout, the share starts a VK sign-in screen,
 * which ShareProbe builds and finishes and whose result it hands back to the game; the image is
 * posted to VKShareDialog.posts only after that. VKID.cancelAuth makes that sign-in fail.
 */
package com.lanvelor.fnsdk.share.vk;

import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.share.ShareProbe;
import com.sg.pf.GameTestBase;
import com.vk.id.VKID;
import com.vk.sdk.dialogs.VKShareDialog;
import com.welvaren.third.vk.VkEntry;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Sharing to VK through the FN share API: the user signs in to VK, then the share dialog posts the image. */
public class VkShareTest extends GameTestBase {
    private FNShareItem item(String image) {
        FNShareItem item = ShareProbe.item("image", "Title", "Come play", "https://game.example/invite");
        item.imagePath = image;
        return item;
    }

    @Test
    public void imageIsPostedAfterVkSignIn() throws Exception {
        awaitScript("window.inRoll(", 15000);
        // Logging out first makes the share go through sign-in.
        VkEntry.getInstance().logout();
        ShareProbe probe = ShareProbe.share(game, "vk_moments", item(ShareProbe.image(game, "share.png")));
        ShareProbe.returnResult(game, ShareProbe.openStarted(game));
        assertEquals("ok", probe.await(5000));
        assertEquals("Come play|https://game.example/invite|1", VKShareDialog.posts.get(VKShareDialog.posts.size() - 1));
    }

    @Test
    public void missingImageOrCancelledSignInFails() throws Exception {
        awaitScript("window.inRoll(", 15000);
        int posts = VKShareDialog.posts.size();
        // A null path and a path to no file both fail at once, with no sign-in.
        assertEquals("No Image!", ShareProbe.share(game, "vk_moments", item(null)).result);
        assertEquals("Not found local Image file!", ShareProbe.share(game, "vk_moments", item("/nowhere/share.png")).result);

        VkEntry.getInstance().logout();
        VKID.cancelAuth = true;
        ShareProbe probe = ShareProbe.share(game, "vk_moments", item(ShareProbe.image(game, "share.png")));
        ShareProbe.returnResult(game, ShareProbe.openStarted(game));
        assertEquals("vk login failed", probe.await(5000));
        // Reset, since the static switch would otherwise reach later shares.
        VKID.cancelAuth = false;
        // None of the failed cases posted anything.
        assertEquals(posts, VKShareDialog.posts.size());
    }
}
