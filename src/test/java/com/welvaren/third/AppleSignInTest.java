/*
 * Signs in with Apple from the login dialog through the web page, whose return URL carries a code
 * in its fragment.
 */
package com.welvaren.third;

import com.welvaren.stub.server.StandInServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AppleSignInTest extends ThirdTestBase {
    @Test
    public void signInWithTheWebPageFromLoginDialog() throws Exception {
        openLoginDialog();
        clickProvider("apple");
        String back = browse("");
        assertEquals(0, back.indexOf(StandInServer.BASE + "api/user/apple/login_with_token#code="));
        assertSignedIn("/api/user/apple/login_with_token", "identityToken", "apple:1001", "1001@apple");
        // Coming from the login dialog rather than from a bind, the request sends bind_tmp_user as
        // no.
        assertEquals("no", server.receivedAt("/api/user/apple/login_with_token").get(0).get("bind_tmp_user"));
    }
}
