/*
 * Shares an image item that carries Kakao button fields to kakao_moments and reads the intent the
 * game started. installKakaoTalk registers the com.kakao.talk package in Robolectric's package
 * manager, which the share needs before it goes ahead. With it, a readable image is uploaded and
 * its URL sent in the intent, while an unreadable one fails before any intent starts.
 */
package com.lanvelor.fnsdk.share.kakao;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.share.ShareProbe;
import com.sg.pf.GameTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing to KakaoTalk through the FN share API: the image is uploaded, then the feed goes to KakaoTalk. */
public class KakaoShareTest extends GameTestBase {
    /**
     * The items in these tests differ only in their image path.
     */
    private FNShareItem item(String image) {
        FNShareItem item = ShareProbe.item("image", "Title", "Come play", "https://game.example/invite");
        item.imagePath = image;
        item.kakaoButtonText = "Play";
        item.kakaoButtonLink = "https://game.example/play";
        return item;
    }

    private void installKakaoTalk() {
        PackageInfo talk = new PackageInfo();
        talk.packageName = "com.kakao.talk";
        shadowOf(game.getPackageManager()).installPackage(talk);
    }

    @Test
    public void imageIsUploadedAndSentToKakaoTalk() throws Exception {
        awaitScript("window.inRoll(", 15000);
        installKakaoTalk();
        ShareProbe probe = ShareProbe.share(game, "kakao_moments", item(ShareProbe.image(game, "share.png")));
        assertEquals("ok", probe.await(5000));
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals("com.kakao.talk", sent.getPackage());
        // The intent carries the uploaded image's URL, not the local path.
        assertEquals("https://k.kakaocdn.net/dn/share.png", sent.getStringExtra("imageUrl"));
        assertEquals("Title", sent.getStringExtra("title"));
        // The server callback args name the game's client and the device.
        assertEquals("10001", sent.getStringExtra("arg_client_id"));
        // Only non-empty is checked, since the test does not fix the device id.
        assertFalse(sent.getStringExtra("arg_did").isEmpty());
    }

    @Test
    public void noKakaoTalkOrMissingImageFails() throws Exception {
        awaitScript("window.inRoll(", 15000);
        // Without KakaoTalk installed, the KakaoTalk message is the result even though the image
        // is also null.
        assertEquals("Kakao link unavailable", ShareProbe.share(game, "kakao_moments", item(null)).result);
        installKakaoTalk();
        ShareProbe probe = ShareProbe.share(game, "kakao_moments", item("/nowhere/share.png"));
        assertTrue(probe.await(5000).startsWith("Failed to upload image"));
        // A failed upload starts no activity.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
