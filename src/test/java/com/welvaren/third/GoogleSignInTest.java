/*
 * Checks which providers the login dialog shows in zh_tw, then signs in with Google through Play
 * services and its id_token.
 */
package com.welvaren.third;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class GoogleSignInTest extends ThirdTestBase {
    @Test
    public void signInFromLoginDialog() throws Exception {
        openLoginDialog();
        // zh_tw: VK is hidden by the language, Huawei is off (manifest default, server "no").
        assertNotNull(Views.byTag("facebook"));
        assertNotNull(Views.byTag("apple"));
        assertNotNull(Views.byTag("twitter"));
        assertNull(Views.byTag("vk"));
        assertNull(Views.byTag("huawei"));
        clickProvider("google");
        // returnStartedScreen gives 43999 here, against 43998 when the sign-in goes through the
        // browser.
        assertEquals(43999, returnStartedScreen(true));
        assertSignedIn("/api/user/google/login_with_token", "id_token", "google:1001", "1001@google");
    }
}
