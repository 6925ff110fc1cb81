/*
 * Signs in with Facebook from the login dialog; the account id set first, 2002, shows up in the
 * signed-in id facebook:2002.
 */
package com.welvaren.third;

import org.junit.Test;


public class FacebookSignInTest extends ThirdTestBase {
    @Test
    public void signInFromLoginDialog() throws Exception {
        com.facebook.login.LoginManager.accountId = "2002";
        openLoginDialog();
        clickProvider("facebook");
        returnStartedScreen(true);
        assertSignedIn("/api/user/fb/login_with_token", "fb_access_token", "facebook:2002", "2002@facebook");
    }
}
