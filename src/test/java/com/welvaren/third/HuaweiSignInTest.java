/*
 * Has the server offer Huawei, then leaves the bind view for the login dialog and signs in with
 * Huawei.
 */
package com.welvaren.third;

import org.junit.BeforeClass;
import org.junit.Test;


public class HuaweiSignInTest extends ThirdTestBase {
    /** The server's game config switches Huawei on (open_hw_login "yes"). */
    @BeforeClass
    public static void serverOffersHuawei() {
        // Set once for the class, before any test starts the game.
        System.setProperty("standin.hwLogin", "yes");
    }

    @Test
    public void signInFromLoginDialog() throws Exception {
        openBindView();
        Views.clickText("切換帳號");
        pump(1000);
        clickProvider("huawei");
        assertSignedIn("/api/user/huawei/login_with_token", "authorizationCode", "huawei:1001", "1001@huawei");
    }
}
