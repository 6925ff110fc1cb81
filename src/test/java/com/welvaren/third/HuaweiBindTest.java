/*
 * Turns the Huawei switch on once the game has started, then binds the guest from the bind view to
 * Huawei.
 */
package com.welvaren.third;

import com.welvaren.base.plugin.base.third.LoginManager;

import org.junit.Test;


public class HuaweiBindTest extends ThirdTestBase {
    @Test
    public void bindFromGuestBindView() throws Exception {
        awaitScript("window.inRoll(", 15000);
        pump(1500);
        // The server's game config switches Huawei on (open_hw_login "yes").
        LoginManager.getInstance().setLoginConfig("huawei", "yes");
        String guest = openBindView();
        clickProvider("huawei");
        // No started screen is returned: the Huawei sign-in completes on the provider click alone.
        assertBound(guest, "/api/user/huawei/login_with_token", "authorizationCode", "huawei:1001", "1001@huawei");
    }
}
