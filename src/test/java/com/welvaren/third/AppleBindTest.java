/*
 * Binds the guest from the bind view to Apple through the web sign-in page, which answers for user
 * 4004.
 */
package com.welvaren.third;

import org.junit.Test;


public class AppleBindTest extends ThirdTestBase {
    @Test
    public void bindWithTheWebPageFromGuestBindView() throws Exception {
        String guest = openBindView();
        clickProvider("apple");
        browse("&user_id=4004");
        assertBound(guest, "/api/user/apple/login_with_token", "identityToken", "apple:4004", "4004@apple");
    }
}
