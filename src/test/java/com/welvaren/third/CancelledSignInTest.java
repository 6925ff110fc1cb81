package com.welvaren.third;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.welvaren.base.plugin.base.third.LoginManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-ins cancelled in the providers' SDKs end as the code says, and the login dialog stays usable. */
public class CancelledSignInTest extends ThirdTestBase {
    @Test
    public void cancelledInTheSdks() throws Exception {
        openBindView();
        // Turns on the Huawei provider, so its button is offered once the account switch reopens
        // the login.
        LoginManager.getInstance().setLoginConfig("huawei", "yes");
        Views.clickText("切換帳號");
        // Lets the login dialog open before providers are clicked.
        pump(1000);

        // Google: no data back from the sign-in screen, "login failed" toast.
        clickProvider("google");
        returnStartedScreen(false);
        assertTrue(Views.toasted("登入失敗，請重新登入"));

        // Facebook: a cancel is dropped without a word.
        int toasts = shadowOf(game.getApplication()).getShownToasts().size();
        clickProvider("facebook");
        returnStartedScreen(false);
        assertEquals(toasts, shadowOf(game.getApplication()).getShownToasts().size());

        // Huawei: the SDK's message is shown.
        AccountAuthService.cancelSignIn = true;
        clickProvider("huawei");
        assertTrue(Views.toasted("huawei sign in cancelled"));

        // No provider reached the server, and nothing was evaluated in the game's script.
        assertEquals(0, server.receivedAt("/login_with_token").size());
        assertTrue(CocosJavascriptJavaBridge.evaluated.isEmpty());

        // The dialog is still there, and signing in again works.
        clickProvider("google");
        returnStartedScreen(true);
        assertSignedIn("/api/user/google/login_with_token", "id_token", "google:1001", "1001@google");
    }
}
