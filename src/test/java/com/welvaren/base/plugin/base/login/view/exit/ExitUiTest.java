/*
 * Logs in, then checks that exactly one exit-view content request followed the login. It opens the
 * exit dialog with i2d 8 and checks that the banner shows the server's picture. It drains earlier
 * started intents, taps the banner, and builds the SdkActivity from the captured intent to see
 * which URL its web view loads. Pressing "繼續遊戲" closes the dialog with the process still alive.
 * Reopening the dialog and pressing "確認登出" closes it and leaves the process recorded as killed.
 */
package com.welvaren.base.plugin.base.login.view.exit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sg.pf.GameTestBase;
import com.welvaren.base.plugin.base.login.LoginDriver;
import com.welvaren.sdk.SdkActivity;
import com.welvaren.stub.server.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

import static com.welvaren.base.plugin.base.login.LoginDriver.byText;
import static com.welvaren.base.plugin.base.login.LoginDriver.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * i2d 8: the exit dialog; its banner is the server's picture and a tap opens the server's link; "continue" keeps
 * the game, logout releases the SDK and PlatMr ends the process.
 */
public class ExitUiTest extends GameTestBase {

    @Test
    public void bannerOpensItsPageContinueKeepsTheGameAndLogoutEndsTheProcess() throws Exception {
        awaitScript("window.inRoll(", 15000);
        pump(1500);
        send("{\"i2d\":1}");
        awaitReply(1, 15000);
        pump(500);
        // The login must have caused exactly one request for the exit view's content.
        assertEquals("the exit view's content is fetched after login", 1, server.receivedAt("/api/sdk/game/exit_ui").size());

        send("{\"i2d\":8}");
        pump(500);
        assertNotNull("no exit dialog: " + LoginDriver.texts(), byText("確認登出"));
        // The banner shows the server's 8x8 placeholder (the bundled default is 16x16).
        ImageView banner = (ImageView) LoginDriver.all().stream()
                .filter(v -> v instanceof ImageView && v.hasOnClickListeners()).findFirst().orElse(null);
        assertNotNull("no banner", banner);
        assertEquals(8, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
        // Draining intents started earlier leaves the queue empty, so the next read returns only
        // what the banner tap started.
        while (shadowOf(game).getNextStartedActivity() != null) {
            pump(10);
        }
        assertTrue(LoginDriver.click(banner));
        Intent started = shadowOf(game).getNextStartedActivity();
        assertNotNull("the banner opened nothing", started);
        // Robolectric records started intents without launching them, so the page is built here
        // from the captured intent.
        Activity page = Robolectric.buildActivity(SdkActivity.class, started).setup().get();
        pump(300);
        List<View> views = new ArrayList<>();
        LoginDriver.collect(page.getWindow().getDecorView(), views);
        WebView web = (WebView) views.stream().filter(v -> v instanceof WebView).findFirst().orElse(null);
        assertNotNull("no web page", web);
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // Clearing the query first means only the scheme, host and path must equal the server's
        // user-center page.
        assertEquals(StandInServer.BASE + "webpay/userCenter", url.buildUpon().clearQuery().build().toString());
        // Finishing the page returns control to the game activity, where the exit dialog is still
        // open.
        page.finish();
        assertTrue(clickText("繼續遊戲"));
        assertNull(byText("確認登出"));
        // Continuing must leave no kill recorded for this process id.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // The dialog is opened again, since "繼續遊戲" closed the first one.
        send("{\"i2d\":8}");
        pump(500);
        assertTrue(clickText("確認登出"));
        // A longer pump gives the logout time to release the SDK and reach the process end.
        pump(1000);
        assertNull(byText("確認登出"));
        // Robolectric's Process.killProcess only records the pid: the test sees the end PlatMr asks for.
        assertTrue("the process was not ended", ShadowProcess.wasKilled(Process.myPid()));
    }
}
