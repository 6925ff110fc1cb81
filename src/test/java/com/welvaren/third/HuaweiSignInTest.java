package com.welvaren.third;

import com.welvaren.base.plugin.base.third.LoginManager;

import org.junit.Test;


public class HuaweiSignInTest extends ThirdTestBase {
    @Test
    public void signInFromLoginDialog() throws Exception {
        openBindView();
        // The server's game config switches Huawei on (open_hw_login "yes").
        LoginManager.getInstance().setLoginConfig("huawei", "yes");
        Views.clickText("切換帳號");
        pump(1000);
        clickProvider("huawei");
        assertSignedIn("/api/user/huawei/login_with_token", "authorizationCode", "huawei:1001", "1001@huawei");
    }
}
