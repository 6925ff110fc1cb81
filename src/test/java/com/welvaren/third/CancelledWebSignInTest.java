package com.welvaren.third;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The user refuses on Apple's and Twitter's web pages: the game is not signed in, the login dialog stays. */
public class CancelledWebSignInTest extends ThirdTestBase {
    @Test
    public void refusedOnTheWebPages() throws Exception {
        openLoginDialog();
        clickProvider("apple");
        // Apple's error comes back in the fragment: the web dialog closes as cancelled, nothing is sent.
        assertTrue(browse("&deny=1").contains("#error="));
        assertEquals(0, server.receivedAt("/api/user/apple/login_with_token").size());
        // The Apple button is still on the dialog.
        assertNotNull(Views.byTag("apple"));

        clickProvider("twitter");
        // Twitter's callback carries no token: the server refuses the empty token and its message is shown.
        assertTrue(browse("&deny=1").contains("denied="));
        // Gives the server's refusal time to come back and be shown.
        pump(1500);
        // The callback's missing token goes out as an empty string.
        assertEquals("", server.receivedAt("/api/user/twitter/login_with_token").get(0).get("twitter_oauth_token"));
        assertNotNull(Views.byText("invalid twitter token"));
        assertNotNull(Views.byTag("twitter"));
        assertTrue(CocosJavascriptJavaBridge.evaluated.isEmpty());
    }
}
