package com.welvaren.base.plugin.base.extension.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ImageView;

import com.welvaren.base.plugin.base.extension.ExtensionTestBase;
import com.welvaren.stub.server.StandInServer;

import org.junit.Test;

import java.util.concurrent.BlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** i2d 13 and hw_api_openSdkWebview / hw_api_showBbs: a page in the SDK's web view, and its welvaren:// links. */
public class SdkWebViewTest extends ExtensionTestBase {
    private static final String PAGE = StandInServer.BASE + "mobile/help/question?topic=event";

    private static WebView webView(Activity page) {
        WebView web = byClass(page, WebView.class);
        assertNotNull("no web view", web);
        return web;
    }

    /** The page navigates to the link, as a tap on it does. */
    private static boolean follow(WebView web, String link) {
        // true means the SDK handled the link itself; false means the web view loads it as an
        // ordinary page.
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        pump(200);
        return handled;
    }

    @Test
    public void gameOpensTheUrlWithTheCommonQueryInPortrait() throws Exception {
        ready();
        tapLater();
        send("{\"i2d\":13,\"p2a3ram\":{\"lurl\":\"" + PAGE + "\"}}");
        pump(300);
        Activity page = openStartedSdkScreen();
        Uri loaded = Uri.parse(shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals("/mobile/help/question", loaded.getPath());
        assertEquals("event", loaded.getQueryParameter("topic"));
        // The page's own topic survives, and the common query adds client_id.
        assertEquals("10001", loaded.getQueryParameter("client_id"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        // A second open within a second is a double tap: it opens nothing.
        send("{\"i2d\":13,\"p2a3ram\":{\"lurl\":\"" + PAGE + "\"}}");
        pump(300);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void pageCallbackStoreLinkAndCloseReachTheCaller() throws Exception {
        ready();
        BlockingQueue<Answer> answers = call("hw_api_openSdkWebview", "hw_param_url", PAGE, "hw_param_title", "Event");
        Activity page = openStartedSdkScreen();
        assertNotNull(byText(page, "Event"));
        WebView web = webView(page);

        String data = "{\"reward\":\"gold\"}";
        // NO_WRAP keeps line breaks out of the encoded part, so the link stays one URL. The answer
        // carries the decoded JSON exactly as written.
        assertTrue(follow(web, "welvaren://callback_" + Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP)));
        Answer callback = await(answers, 2000);
        assertEquals(102, callback.code);
        assertEquals(data, callback.params.get("hw_param_webview_callback"));
        // Only a prefix match, because the page was loaded with the common query appended.
        assertTrue(callback.params.get("hw_param_source_url").startsWith(PAGE));

        assertTrue(follow(web, "market://details?id=com.cocos.game"));
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals("market://details?id=com.cocos.game", store.getDataString());
        // A plain sms address, without a body, opens the messages app with it.
        follow(web, "sms:10086");
        // "sms:10086" is rewritten to "smsto:10086" for the messages app.
        assertEquals("smsto:10086", shadowOf(game).getNextStartedActivity().getDataString());
        // The header's close button has a picture for its resting state, neither pressed nor disabled.
        StateListDrawable close = (StateListDrawable) ((ImageView) page.findViewById(5)).getDrawable();
        // findStateDrawableIndex gives -1 when no entry matches the state; 0 or more means the
        // resting state has a picture.
        assertTrue(close.findStateDrawableIndex(close.getState()) >= 0);
        // An ordinary link stays in the web view.
        assertFalse(follow(web, StandInServer.BASE + "mobile/help/question?topic=next"));

        assertTrue(follow(web, "welvaren://close"));
        assertEquals(101, await(answers, 2000).code);
        // Closing also finishes the SDK's screen.
        assertTrue(page.isFinishing());
    }

    @Test
    public void forumPageCarriesTheLoginAndItsTitle() throws Exception {
        loginGuest();
        call("hw_api_showBbs", "hw_param_url", PAGE, "hw_param_title", "Forum");
        Activity page = openStartedSdkScreen();
        assertNotNull(byText(page, "Forum"));
        Uri loaded = Uri.parse(shadowOf(webView(page)).getLastLoadedUrl());
        // The forum URL gets the login's oauth_token, which is why this test logs in as guest
        // first.
        assertFalse(loaded.getQueryParameter("oauth_token").isEmpty());
        // No url: nothing opens.
        call("hw_api_showBbs", "hw_param_title", "Forum");
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
