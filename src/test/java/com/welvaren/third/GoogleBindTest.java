/*
 * Binds the guest from the bind view to Google, sending its id_token to the token login, which is
 * checked against that guest.
 */
package com.welvaren.third;

import org.junit.Test;


public class GoogleBindTest extends ThirdTestBase {
    @Test
    public void bindFromGuestBindView() throws Exception {
        String guest = openBindView();
        clickProvider("google");
        returnStartedScreen(true);
        assertBound(guest, "/api/user/google/login_with_token", "id_token", "google:1001", "1001@google");
    }
}
