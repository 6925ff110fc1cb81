/*
 * Signs in with Twitter from the login dialog; the web page sends the user back to the app's
 * scheme.
 */
package com.welvaren.third;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TwitterSignInTest extends ThirdTestBase {
    @Test
    public void signInWithTheWebPageFromLoginDialog() throws Exception {
        openLoginDialog();
        clickProvider("twitter");
        // The user_id of 3003 gives the token twitter:3003 and the account 3003@twitter checked
        // below.
        String back = browse("&user_id=3003");
        assertEquals(0, back.indexOf("welvaren10001://"));
        assertSignedIn("/api/user/twitter/login_with_token", "twitter_oauth_token", "twitter:3003", "3003@twitter");
    }
}
