/*
 * Covers the notification permission request made by i2d 17 and i2d 21. 17 replies s2t3ate as a
 * boolean, and 21 replies it as 1 or 0. Each test denies POST_NOTIFICATIONS first so the SDK shows
 * its explanation dialog. answerSystemPrompt() confirms that dialog and finds the SDK's prompt
 * screen. It checks the screen asked for exactly this one permission, delivers the player's answer
 * and drains started activities. A refusal leads to a second dialog offering the app's settings,
 * and cancelling the first dialog replies no without any prompt.
 */
package com.welvaren.base.plugin.base.extension.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.welvaren.base.plugin.base.extension.ExtensionTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** i2d 17 / 21: the game asks for the notification permission; the player's answer is the reply. */
public class NotificationPermissionTest extends ExtensionTestBase {
    private static final String NOTIFY = Manifest.permission.POST_NOTIFICATIONS;

    /** The SDK's dialog explains the request; its OK opens the system prompt, answered here. */
    private void answerSystemPrompt(boolean allow) {
        assertNotNull("no request dialog", byText(game, "打開通知，獲取活動實時提醒和最新活動資訊。"));
        assertNotNull(byText(game, "請在下一個對話框中點擊「允許」"));
        tap(game, "好的");
        Activity prompt = openStartedSdkScreen();
        ShadowActivity.PermissionsRequest asked = shadowOf(prompt).getLastRequestedPermission();
        assertArrayEquals(new String[]{NOTIFY}, asked.requestedPermissions);
        if (allow) {
            // Granted at the application level so the permission stays granted afterwards. The
            // later i2d 21 in allowedPermissionIsReplied relies on that to answer at once.
            shadowOf(game.getApplication()).grantPermissions(NOTIFY);
        }
        prompt.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        pump(300);
        assertTrue(prompt.isFinishing());
        // Drains every queued started activity so later checks of getNextStartedActivity see only
        // what happens after this point.
        while (shadowOf(game).getNextStartedActivity() != null) {
            pump(10); // the system's own prompt screen
        }
    }

    @Test
    public void allowedPermissionIsReplied() throws Exception {
        ready();
        // Denied up front so the request goes through the explanation dialog and prompt.
        shadowOf(game.getApplication()).denyPermissions(NOTIFY);
        send("{\"i2d\":17}");
        pump(300);
        answerSystemPrompt(true);
        assertTrue(awaitReply(17, 5000).getBoolean("s2t3ate"));
        // Once allowed, the next ask answers at once, without a dialog.
        send("{\"i2d\":21}");
        // Unlike i2d 17, i2d 21 replies with an int, here 1 for allowed.
        assertEquals(1, awaitReply(21, 5000).getInt("s2t3ate"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void refusalExplainsTheSettingsAndRepliesNo() throws Exception {
        ready();
        shadowOf(game.getApplication()).denyPermissions(NOTIFY);
        send("{\"i2d\":21}");
        pump(300);
        answerSystemPrompt(false);
        assertNotNull(byText(game, "開啟通知，不錯過重要資訊"));
        tap(game, "前往設置");
        // The settings button opens the app's details screen in system settings. The reply that
        // follows still reports 0.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
        assertEquals(0, awaitReply(21, 5000).getInt("s2t3ate"));
    }

    @Test
    public void cancelledRequestRepliesNoWithoutAsking() throws Exception {
        ready();
        shadowOf(game.getApplication()).denyPermissions(NOTIFY);
        send("{\"i2d\":17}");
        pump(300);
        // Cancelling the SDK's own dialog replies false and never reaches the system prompt.
        tap(game, "取消");
        assertFalse(awaitReply(17, 5000).getBoolean("s2t3ate"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
