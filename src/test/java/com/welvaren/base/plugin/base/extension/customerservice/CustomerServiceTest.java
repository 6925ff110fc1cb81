/*
 * Drives the customer service message (i2d 4) through the entrances the game config can choose,
 * and checks the unread-count callback. entrance() passes parseCustomerServiceTypeData a config
 * object holding an entrance and its open_link. openCustomerService() sends the message with sid
 * "3" and r2i3d "77" and pumps so the resulting screen or dialog is up before the test inspects
 * it. With no entrance set, a web help page opens. "email" shows a copyable address, and
 * "external" hands off to AIHelp. Unread counts reported by AIHelp are forwarded to the game and
 * stored in shared preferences.
 */
package com.welvaren.base.plugin.base.extension.customerservice;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.extension.ExtensionTestBase;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.BlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** i2d 4: the customer service the game config names (web page, e-mail, AIHelp), and its unread count. */
public class CustomerServiceTest extends ExtensionTestBase {
    private void entrance(String entrance, String link) throws Exception {
        SdkManager.getInstance().parseCustomerServiceTypeData(game, new JSONObject().put("open_customer_service",
                new JSONObject().put("entrance", entrance).put("open_link", link)));
    }

    private void openCustomerService() {
        tapLater();
        send("{\"i2d\":4,\"p2a3ram\":{\"sid\":\"3\",\"r2i3d\":\"77\"}}");
        pump(500);
    }

    @Test
    public void webHelpPageOpensWithTheRoleServerAndLogin() throws Exception {
        // No entrance() call here, so this shows the page the SDK opens by default. loginGuest
        // supplies the login whose token must appear in the URL.
        loginGuest();
        openCustomerService();
        Activity page = openStartedSdkScreen();
        assertNotNull(byText(page, "客服"));
        Uri url = Uri.parse(shadowOf(byClass(page, WebView.class)).getLastLoadedUrl());
        assertEquals("/mobile/help/question", url.getPath());
        // role_id and server_id come from r2i3d "77" and sid "3" in the message that
        // openCustomerService sends.
        assertEquals("77", url.getQueryParameter("role_id"));
        assertEquals("3", url.getQueryParameter("server_id"));
        assertFalse(url.getQueryParameter("oauth_token").isEmpty());
    }

    @Test
    public void emailEntranceShowsTheAddressToCopy() throws Exception {
        loginGuest();
        entrance("email", "help@game.example");
        openCustomerService();
        assertNotNull(byText(game, "help@game.example"));
        tap(game, "複製");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("help@game.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The e-mail entrance only shows the address and copies it; it launches no mail app or
        // other activity.
        assertTrue(shadowOf(game).getNextStartedActivity() == null);
    }

    @Test
    public void externalEntranceShowsAIHelpWithTheServiceType() throws Exception {
        loginGuest();
        entrance("external", "");
        // Cleared first so the assertion below can only pass if this open set the entrance, not an
        // earlier test.
        AIHelpSupport.shownEntrance = null;
        openCustomerService();
        // service_type comes from the service info asked after login.
        assertEquals("1", AIHelpSupport.shownEntrance);
        assertEquals("zh-tw", AIHelpSupport.language);
    }

    @Test
    public void unreadMessagesReachTheGameCallback() throws Exception {
        String uid = loginGuest();
        // The service_info request is made during guest login; the service_type checked in the
        // AIHelp test comes from its answer.
        assertFalse(server.receivedAt("/api/user/util/service_info").isEmpty());
        BlockingQueue<Answer> answers = call("setCallbackHWCustomerServiceState");
        AIHelpSupport.agentReplied(3);
        assertEquals("3", await(answers, 3000).params.get("unreadMessageCount"));
        // The count is also persisted as an int (3). The default of -1 would show up if the key
        // had never been written.
        assertEquals(3, game.getSharedPreferences("sp_file_name_customer_service", Context.MODE_PRIVATE)
                .getInt("sp_key_customer_service_unread_count", -1));
        // A count of zero is still forwarded as "0", not suppressed.
        AIHelpSupport.agentReplied(0);
        assertEquals("0", await(answers, 3000).params.get("unreadMessageCount"));
        // The player's id went to AIHelp with the push token.
        assertEquals(uid, AIHelpSupport.userConfig.userId);
    }
}
