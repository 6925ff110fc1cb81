/*
 * Shares through ShareProbe to facebook_moments and checks what ShareDialog recorded in its static
 * posted and postedPhotos lists. shareAndAnswer sets ShareDialog's cancel switch, starts the
 * share, then returns the started dialog's intent to the game as its result, which completes the
 * share. The lists are static, so tests compare their sizes against a count taken first rather
 * than against zero.
 */
package com.lanvelor.fnsdk.share.facebook;

import android.app.Activity;

import com.facebook.share.widget.ShareDialog;
import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.share.ShareProbe;
import com.sg.pf.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing to Facebook through the FN share API: the Facebook share dialog posts the link or the image. */
public class FacebookShareTest extends GameTestBase {
    /** The share dialog, started for a result, answers as the user chose. */
    private ShareProbe shareAndAnswer(FNShareItem item, boolean cancel) throws Exception {
        // Set on every call, since the static switch would otherwise carry over from the previous
        // share.
        ShareDialog.cancelShare = cancel;
        ShareProbe probe = ShareProbe.share(game, "facebook_moments", item);
        ShadowActivity.IntentForResult dialog = shadowOf(game).getNextStartedActivityForResult();
        // RESULT_OK is sent even to cancel; the outcome comes from cancelShare.
        shadowOf(game).receiveResult(dialog.intent, Activity.RESULT_OK, dialog.intent);
        return probe;
    }

    @Test
    public void linkIsPostedThroughTheShareDialog() throws Exception {
        awaitScript("window.inRoll(", 15000);
        ShareProbe probe = shareAndAnswer(ShareProbe.item("link", "Title", "Come play", "https://game.example/invite"), false);
        assertEquals("ok", probe.await(5000));
        // The last posted entry is this share's link.
        assertEquals("https://game.example/invite", ShareDialog.posted.get(ShareDialog.posted.size() - 1).getContentUrl().toString());
    }

    @Test
    public void cancelledOrUnsupportedShareFails() throws Exception {
        awaitScript("window.inRoll(", 15000);
        int posted = ShareDialog.posted.size();
        ShareProbe cancelled = shareAndAnswer(ShareProbe.item("link", "Title", "Come play", "https://game.example/invite"), true);
        assertTrue(cancelled.await(5000).endsWith("facebook share cancel"));
        // An image share needs its image; text alone cannot go to Facebook.
        assertEquals("No imagePath!", ShareProbe.share(game, "facebook_moments", ShareProbe.item("image", "T", "D", null)).result);
        // These fail inside share itself, so result is read at once without await.
        assertEquals("Facebook not support share text!", ShareProbe.share(game, "facebook_moments", ShareProbe.item("text", "T", "D", null)).result);
        // Neither the cancelled share nor the two refused ones added a link.
        assertEquals(posted, ShareDialog.posted.size());
    }

    @Test
    public void localImageIsPostedAsAPhotoAndAFilePathIsNoLink() throws Exception {
        awaitScript("window.inRoll(", 15000);
        int links = ShareDialog.posted.size();
        FNShareItem item = ShareProbe.item("image", "T", "D", null);
        item.imagePath = ShareProbe.image(game, "share.png");
        assertEquals("ok", shareAndAnswer(item, false).await(5000));
        // 4 is the width of the 4x4 PNG that ShareProbe.image writes.
        assertEquals(4, ShareDialog.postedPhotos.get(ShareDialog.postedPhotos.size() - 1).getPhotos().get(0).getBitmap().getWidth());
        // The same local file path passed as the link is refused with the URL message.
        ShareProbe refused = shareAndAnswer(ShareProbe.item("link", "T", "D", item.imagePath), false);
        assertTrue(refused.await(5000).endsWith("Content Url must be an http:// or https:// url"));
        // The photo went to postedPhotos and the refused link went nowhere, so posted is
        // unchanged.
        assertEquals(links, ShareDialog.posted.size());
    }

    @Test
    public void everyShareTargetHasItsIcon() {
        FNShareApi kakao = new com.lanvelor.fnsdk.share.kakao.FNShareImpl();
        // One Kakao plugin serves both Kakao targets, so it appears twice; plugins and targets
        // pair by index.
        FNShareApi[] plugins = {new FNShareImpl(), new com.lanvelor.fnsdk.share.twitter.FNShareImpl(), new com.lanvelor.fnsdk.share.vk.FNShareImpl(), kakao, kakao};
        String[] targets = {"facebook_moments", "twitter_moments", "vk_moments", "kakao_moments", "kakao_messages"};
        for (int i = 0; i < targets.length; i++) {
            plugins[i].init(game);
            assertNotNull(targets[i], plugins[i].getIcon(targets[i]));
        }
    }
}
