/*
 * Turns on the guest captcha through InitConfigManager, then plays the part of the captcha page.
 * answerCaptcha fetches the page the dialog's WebView loaded and reads the sum and the check
 * address from its text. It then queries the server and passes the outcome to the page's
 * JavaScript interface by reflection. A wrong answer must leave the guest logged out with the
 * login view shown. A retry from the guest button with the right answer must log in and send the
 * verify fields.
 */
package com.welvaren.base.plugin.base.login.captcha;

import android.view.View;
import android.webkit.WebView;

import com.sg.pf.GameTestBase;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.login.LoginDriver;
import com.welvaren.stub.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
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

/** The captcha before the first guest login, which the server's game config switches on. */
public class CaptchaTest extends GameTestBase {

    /**
     * Reads the whole response as one string. The \A delimiter matches only at the start of input,
     * so next() returns everything.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner sc = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return sc.useDelimiter("\\A").next();
        }
    }

    /**
     * Acts as the captcha page in the dialog's WebView: loads it, answers the sum (or a wrong one)
     * at its check address and hands the result to the page's fnCaptcha bridge, as its script does.
     */
    private void answerCaptcha(boolean right) throws Exception {
        WebView web = null;
        for (View v : LoginDriver.all()) {
            // The last WebView found among the shown dialogs' views is kept.
            web = v instanceof WebView ? (WebView) v : web;
        }
        assertNotNull("no captcha: " + LoginDriver.texts(), web);
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        // ShadowWebView does not run the page, so onPageFinished is called by hand, as the
        // dialog's client would receive it.
        shadow.getWebViewClient().onPageFinished(web, url);
        String page = get(url);
        Matcher sum = Pattern.compile("(\\d) \\+ (\\d) = \\?").matcher(page);
        Matcher check = Pattern.compile("'(check\\?verify_id=[^']*)'").matcher(page);
        assertTrue(page, sum.find() && check.find());
        // Adding one gives a wrong answer. For "3 + 4 = ?" the right answer is 7 and the wrong one
        // is 8.
        int answer = Integer.parseInt(sum.group(1)) + Integer.parseInt(sum.group(2)) + (right ? 0 : 1);
        // The check address is relative. The loaded URL is cut just before "index", then the
        // quoted "check?verify_id=..." path and the answer are appended.
        JSONObject result = new JSONObject(get(url.substring(0, url.indexOf("index")) + check.group(1) + answer));
        Object bridge = shadow.getJavascriptInterface("fnCaptcha");
        Method onResult = bridge.getClass().getMethod("onResult", int.class, String.class, String.class);
        // setAccessible lets the reflective call go through even if the interface class is not
        // public.
        onResult.setAccessible(true);
        if (result.getInt("code") == 0) {
            JSONObject r = result.getJSONObject("result");
            onResult.invoke(bridge, 0, r.getString("verify_id"), r.getString("verify_data"));
        } else {
            // On a failed check, the verify_id is cut out of the check path and passed with code 1
            // and empty data.
            onResult.invoke(bridge, 1, check.group(1).replaceAll(".*verify_id=([^&]*).*", "$1"), "");
        }
        pump(1500);
    }

    @Test
    public void aWrongAnswerFailsTheGuestLoginAndTheRightOnePassesIt() throws Exception {
        awaitScript("window.inRoll(", 15000);
        pump(1500);
        // Switched on after the script has loaded and before the login, so the captcha guards this
        // first guest login.
        InitConfigManager.getInstance().setDirectGuideOpen(true);
        send("{\"i2d\":1}");
        pump(1500);
        assertEquals(1, server.receivedAt("/api/user/util/graphics_show").size());
        // graphics_show was requested once and no login went out: the captcha comes first.
        assertEquals("no login before the captcha", 0, server.receivedAt("/api/user/entry/direct_login").size());

        answerCaptcha(false);
        assertEquals("遊客登入失敗", LoginDriver.lastToast());
        assertEquals(0, server.receivedAt("/api/user/entry/direct_login").size());
        assertNotNull("no login view: " + LoginDriver.texts(), LoginDriver.byText("遊客"));

        LoginDriver.checkProtocol(true);
        assertTrue(LoginDriver.clickText("遊客"));
        pump(1000);
        answerCaptcha(true);
        JSONObject reply = awaitReply(1, 15000);
        // The guest's name ends in "@tmp".
        assertTrue(reply.getString("name").endsWith("@tmp"));
        List<StandInServer.Req> sent = server.receivedAt("/api/user/entry/direct_login");
        assertEquals(1, sent.size());
        // The login carries the verify_id and verify_data that the bridge received from the passed
        // check.
        assertTrue(!sent.get(0).get("verify_id", "").isEmpty() && !sent.get(0).get("verify_data", "").isEmpty());
    }
}
