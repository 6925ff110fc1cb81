package com.welvaren.base.plugin.base.extension.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TabHost;

import com.facebook.share.widget.ShareDialog;
import com.lanvelor.fnsdk.platform.FNConfigEN;
import com.welvaren.base.plugin.base.extension.ExtensionTestBase;
import com.welvaren.stub.server.StandInServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.concurrent.BlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** hw_api_fbShowShareDialog / fbShowLikeDialog / facebookShareAndLike: the two-tab Facebook dialog. */
@Config(shadows = {ShareDialogTest.RealTabHost.class, ShareDialogTest.RealTabSpec.class})
public class ShareDialogTest extends ExtensionTestBase {
    /** Robolectric's TabHost keeps no tab views; the dialog needs the framework's own. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // Has no overridden methods either, so TabSpec runs its framework code together with
    // RealTabHost.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    // Built on the server base so the content URL that ShareDialog records can be compared with it
    // exactly.
    private static final String LINK = StandInServer.BASE + "mobile/help/question?topic=invite";

    private void gameConfig() {
        // These are static fields shared by all tests. Each test calls gameConfig() after ready()
        // so it starts from the same values, and the close test then blanks the like URL itself.
        FNConfigEN.fbLikeUrl = "https://www.facebook.com/game.page";
        FNConfigEN.fbShareLink = LINK;
        FNConfigEN.fbShareImageUrl = StandInServer.BASE + "third/share/image.png";
    }

    private static Dialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no share dialog", d instanceof FacebookShareDialog && d.isShowing());
        return d;
    }

    @Test
    public void shareTabPostsTheGameLinkToFacebook() throws Exception {
        ready();
        gameConfig();
        BlockingQueue<Answer> answers = call("hw_api_facebookShareAndLike", "hw_param_fb_roleId", "77", "hw_param_fb_serverId", "3");
        Dialog dialog = shown();
        // Opened through facebookShareAndLike, the dialog starts on the share tab, so the like
        // button's text is not in any window.
        assertNull("the like tab is not shown", byText(null, "FB Like"));
        tap(byText(null, "FB Share"));
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult share = shadowOf(game).getNextStartedActivityForResult();
        // The same intent is returned as the result data with RESULT_OK. That is what turns into
        // the "facebook share success" answer below.
        shadowOf(game).receiveResult(share.intent, Activity.RESULT_OK, share.intent);
        Answer answer = await(answers, 3000);
        assertEquals("fb_share", answer.params.get("type_shared"));
        assertEquals("facebook share success", answer.msg);
        // The last posted entry belongs to this share and must carry the configured link.
        assertEquals(LINK, ShareDialog.posted.get(ShareDialog.posted.size() - 1).getContentUrl().toString());
    }

    @Test
    public void likeTabOpensThePageAndTheTabsSwitch() throws Exception {
        ready();
        gameConfig();
        BlockingQueue<Answer> answers = call("hw_api_fbShowLikeDialog", "hw_param_fb_roleId", "77", "hw_param_fb_serverId", "3");
        Dialog dialog = shown();
        assertNull(byText(null, "FB Share"));
        // Tapping a tab label switches the content: "Share" brings in the share button, and "Like"
        // brings back the like button tapped next.
        tap(byText(null, "Share"));
        assertNotNull("the share tab opens", byText(null, "FB Share"));
        tap(byText(null, "Like"));
        tap(byText(null, "FB Like"));
        assertFalse(dialog.isShowing());
        Answer answer = await(answers, 3000);
        assertEquals("fb_like", answer.params.get("type_shared"));
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/game.page", page.getDataString());
    }

    @Test
    public void closeButtonDismissesWithoutAnswerAndNoLikePageFails() throws Exception {
        ready();
        gameConfig();
        // With an empty like URL the like button answers with an error message and starts no
        // activity.
        FNConfigEN.fbLikeUrl = "";
        BlockingQueue<Answer> answers = call("hw_api_fbShowLikeDialog");
        // No shown() call here; fbShowLikeDialog opens directly on the like tab, so its button is
        // present.
        tap(byText(null, "FB Like"));
        assertEquals("facebook like url is empty", await(answers, 3000).msg);
        assertNull(shadowOf(game).getNextStartedActivity());

        call("hw_api_fbShowShareDialog");
        Dialog dialog = shown();
        // The only ImageButton in the dialog is its close button. Closing dismisses the dialog
        // without starting a share activity for result.
        tap(byClass(null, android.widget.ImageButton.class));
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }
}
