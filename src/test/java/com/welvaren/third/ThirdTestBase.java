package com.welvaren.third;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sg.pf.GameTestBase;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.stub.server.StandInServer;
import com.welvaren.base.plugin.base.login.LoginDriver;
import com.welvaren.third.vk.core.VkLoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A guest in the game, the ways to the screens where third-party sign-in starts, and the user's
 * part in each provider's sign-in. The SDK keeps its screens for the game activity it started
 * with, so each class holds one test (one game session).
 */
abstract class ThirdTestBase extends GameTestBase {
    @Before
    public void resetProviders() {
        // These cancel switches are static, so each test starts with every provider completing its
        // sign-in.
        com.google.android.gms.auth.api.signin.GoogleSignInApi.cancelSignIn = false;
        com.facebook.login.LoginManager.cancelLogin = false;
        com.vk.id.VKID.cancelAuth = false;
        com.huawei.hms.support.account.service.AccountAuthService.cancelSignIn = false;
    }

    /** The game logs in (a guest, silently), then switches account: the bind view for the guest. */
    protected String openBindView() throws Exception {
        // Waits for the game script's first call before anything is sent.
        awaitScript("window.inRoll(", 15000);
        pump(1500);
        // i2d 1: the silent guest login; its reply names the guest.
        send("{\"i2d\":1}");
        String guest = awaitReply(1, 15000).getString("name");
        // Cleared so that later checks see only the script calls made after this point.
        CocosJavascriptJavaBridge.evaluated.clear();
        send("{\"i2d\":3}");
        pump(1000);
        // Translated, so the check also holds after a test has switched the language.
        assertNotNull("no bind view", Views.byText(LanguageUtils.translate("綁定帳號可以保護您的遊戲數據不會丟失")));
        return guest;
    }

    /** From the guest's bind view, "switch account" opens the login dialog (in the language the game set). */
    protected void openLoginDialog() throws Exception {
        openBindView();
        assertTrue(Views.clickText(LanguageUtils.translate("切換帳號")));
        pump(1000);
        assertNotNull("no login dialog", Views.byText(LanguageUtils.translate("登錄")));
    }

    /** Signed in: the provider's token reached the server's path, and the game got the i2d 1 reply. */
    protected JSONObject assertSignedIn(String path, String tokenKey, String token, String account) throws Exception {
        // Waits for the login reply that the provider's sign-in produces.
        JSONObject reply = awaitReply(1, 15000);
        List<StandInServer.Req> sent = server.receivedAt(path);
        // Exactly one request: the token must be sent only once.
        assertEquals(1, sent.size());
        assertEquals(token, sent.get(0).get(tokenKey));
        assertEquals(1, reply.getInt("s2t3ate"));
        assertEquals(account, reply.getString("name"));
        assertEquals(server.accounts.get(account).get("uid"), reply.getString("uid"));
        // "0" means the account is no longer a guest.
        assertEquals("0", reply.getJSONObject("e2x3t").getString("isTempAccount"));
        return reply;
    }

    /** Bound: the guest's account now signs in with the provider, under the guest's uid. */
    protected void assertBound(String guest, String path, String tokenKey, String token, String account) throws Exception {
        // The guest's uid, which the bound account must keep.
        String guestUid = server.accounts.get(guest).get("uid");
        JSONObject reply = assertSignedIn(path, tokenKey, token, account);
        assertEquals(guestUid, reply.getString("uid"));
        // "bind_tmp_user" "yes" tells the server to bind the guest, not create a new account.
        assertEquals("yes", server.receivedAt(path).get(0).get("bind_tmp_user"));
        assertNotNull(server.accounts.get(guest).get("bound_code"));
    }

    protected void clickProvider(String tag) {
        View button = Views.scrollToTag(tag);
        assertNotNull("no " + tag + " button", button);
        assertTrue(Views.click(button));
        // Gives the provider's screen or dialog time to start.
        pump(500);
    }

    /** The VK ID screen signs the user in and answers the game activity. */
    protected void returnVkScreen() {
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        // The VK screen is built from the very intent the game started and is run through setup,
        // which signs the user in.
        ActivityController<VkLoginActivity> vk = Robolectric.buildActivity(VkLoginActivity.class, started).setup();
        shadowOf(game).receiveResult(started, shadowOf(vk.get()).getResultCode(), shadowOf(vk.get()).getResultIntent());
        pump(500);
    }

    /** The screen the SDK started for a result hands its intent back as the data (null: cancelled). */
    protected int returnStartedScreen(boolean withData) {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertNotNull("no screen started for a result", started);
        // With data: RESULT_OK and the started intent itself; without: RESULT_CANCELED and null
        // data.
        shadowOf(game).receiveResult(started.intent, withData ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                withData ? started.intent : null);
        pump(500);
        // Returned so that tests can tell which path started the screen.
        return started.requestCode;
    }

    /**
     * Acts as the browser of the SDK's web dialog: loads its page (appleid.apple.com is served by the
     * stand-in), with the user's choice added to the query, and hands the page's next address to the
     * dialog's WebViewClient.
     */
    protected String browse(String choice) throws Exception {
        WebView web = null;
        for (View v : LoginDriver.all()) {
            // Only the first WebView found is used.
            if (web == null && v instanceof WebView) {
                web = (WebView) v;
            }
        }
        assertNotNull("no web dialog", web);
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl().replace("https://appleid.apple.com/", StandInServer.BASE + "third/apple/");
        // The choice is appended as it is, so it must be empty or start with "&".
        HttpURLConnection c = (HttpURLConnection) new URL(url + choice).openConnection();
        String page;
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, StandardCharsets.UTF_8.name())) {
            page = sc.useDelimiter("\\A").next();
        }
        // The next address is the page's url= value, up to the closing quote.
        Matcher m = Pattern.compile("url=([^\"]+)\"").matcher(page);
        assertTrue(page, m.find());
        String next = m.group(1);
        // Handed over as the WebView would on a redirect, so the dialog's client handles it.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, next);
        pump(500);
        return next;
    }
}
