package com.lanvelor.fnsdk.share.facebook;

import android.app.Activity;

import com.facebook.share.widget.ShareDialog;
import com.lanvelor.fnsdk.share.ShareProbe;
import com.sg.pf.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a link to Facebook through the FN share API: the Facebook share dialog posts it. */
public class FacebookShareTest extends GameTestBase {
    @Test
    public void linkIsPostedThroughTheShareDialog() throws Exception {
        awaitScript("window.inRoll(", 15000);
        ShareProbe probe = ShareProbe.share(game, "facebook_moments", ShareProbe.item("link", "Title", "Come play", "https://game.example/invite"));
        pump(200);
        ShadowActivity.IntentForResult dialog = shadowOf(game).getNextStartedActivityForResult();
        System.out.println("RESULT " + probe.result + " " + dialog);
        assertNotNull(dialog);
        shadowOf(game).receiveResult(dialog.intent, Activity.RESULT_OK, dialog.intent);
        assertEquals("ok", probe.await(5000));
        assertEquals("https://game.example/invite", ShareDialog.posted.get(0).getContentUrl().toString());
    }
}
