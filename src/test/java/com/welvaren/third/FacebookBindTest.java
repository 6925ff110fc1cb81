/*
 * Binds the guest from the bind view to Facebook, returning the started sign-in screen and
 * checking the token login against that guest.
 */
package com.welvaren.third;

import org.junit.Test;


public class FacebookBindTest extends ThirdTestBase {
    @Test
    public void bindFromGuestBindView() throws Exception {
        String guest = openBindView();
        clickProvider("facebook");
        returnStartedScreen(true);
        assertBound(guest, "/api/user/fb/login_with_token", "fb_access_token", "facebook:1001", "1001@facebook");
    }
}
