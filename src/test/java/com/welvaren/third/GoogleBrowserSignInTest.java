/*
 * Starts the game with Google Play services reported missing, so Google sign-in runs through
 * AppAuth. A cancelled authorization shows the failure toast and sends nothing, and a second try
 * signs in.
 */
package com.welvaren.third;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.cocos.lib.CocosJavascriptJavaBridge;

import net.openid.appauth.AuthorizationService;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Without Google Play services, Google sign-in goes through the browser (AppAuth). */
public class GoogleBrowserSignInTest extends ThirdTestBase {
    @Before
    @Override
    public void startGame() {
        // Set before super.startGame, so the game sees the missing services from its start.
        GoogleApiAvailability.status = ConnectionResult.SERVICE_MISSING;
        super.startGame();
    }

    @Test
    public void signInInTheBrowserFromLoginDialog() throws Exception {
        openLoginDialog();
        // Cancelled in the browser: the "login failed" toast, as when the Google screen is cancelled.
        AuthorizationService.cancelAuthorization = true;
        clickProvider("google");
        // The started screen gives back 43998 both times, a different value from the 43999 of the
        // Play services path.
        assertEquals(43998, returnStartedScreen(true));
        assertTrue(Views.toasted("登入失敗，請重新登入"));
        assertEquals(0, server.receivedAt("/api/user/google/login_with_token").size());
        assertTrue(CocosJavascriptJavaBridge.evaluated.isEmpty());

        AuthorizationService.cancelAuthorization = false;
        clickProvider("google");
        assertEquals(43998, returnStartedScreen(true));
        assertSignedIn("/api/user/google/login_with_token", "id_token", "google:1001", "1001@google");
    }
}
