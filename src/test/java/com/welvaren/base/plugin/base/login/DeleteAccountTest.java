/*
 * Tests deleting an email account. applyForDeletion sends {"i2d":11} and presses the apply button.
 * The password check then sends the password to cancel_user, and the server marks the account
 * cancel_pending. The game gets its reply only after the player confirms the result. Afterwards no
 * saved entry for the account is left on the device, and the next {"i2d":1} opens the login view
 * instead of logging in automatically. DeleteAccountRefusalsTest reuses applyForDeletion.
 */
package com.welvaren.base.plugin.base.login;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sg.pf.GameTestBase;
import com.welvaren.base.plugin.base.login.account.AccountStore;
import com.welvaren.base.plugin.base.login.account.db.AccountInfo;
import com.welvaren.stub.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** {"i2d":11}: an email account applies for deletion with its password; the device forgets it. */
public class DeleteAccountTest extends GameTestBase {
    /** {"i2d":11} on a logged-in account: the deletion view, then "申請註銷". */
    static void applyForDeletion() {
        // Cleared so that a later awaitReply(11) finds this request's reply and not an earlier
        // one.
        CocosJavascriptJavaBridge.evaluated.clear();
        send("{\"i2d\":11}");
        pump(1500);
        assertNotNull("no deletion view: " + AccountUi.dump(), AccountUi.byText("註銷後帳號的遊戲數據將被刪除且無法恢復"));
        assertTrue(AccountUi.clickText("申請註銷"));
        pump(1000);
    }

    @Test
    public void passwordAccountAppliesAndIsForgottenOnTheDevice() throws Exception {
        JSONObject login = LoginDriver.registerEmail("del@example.com", "secret12");
        String token = login.getJSONObject("e2x3t").getString("access_token");
        applyForDeletion();
        assertNotNull("no password check: " + AccountUi.dump(), AccountUi.byText("帳號：del@example.com"));
        AccountUi.editByHint("密碼").setText("secret12");
        assertTrue(AccountUi.clickText("確認"));
        pump(1500);

        StandInServer.Req sent = server.receivedAt("/api/user/util/cancel_user").get(0);
        // user_pwd carries the password Base64 encoded. Decoding it as UTF-8 gives back the typed
        // "secret12".
        assertEquals("secret12", new String(Base64.getDecoder().decode(sent.get("user_pwd")), StandardCharsets.UTF_8));
        // The request is made as the logged-in account, with its token in the authorization
        // header.
        assertTrue(sent.headers.get("authorization").contains(token));
        assertEquals("1", server.accounts.get("del@example.com").get("cancel_pending"));
        // The game hears of it once the player confirms the result.
        assertNotNull(AccountUi.byText("註銷申請已提交"));
        // Nothing has reached the game before the result is confirmed.
        assertTrue(CocosJavascriptJavaBridge.evaluated.isEmpty());
        assertTrue(AccountUi.clickText("確認"));
        assertEquals(1, awaitReply(11, 5000).getInt("s2t3ate"));

        BaseLoginAdapterImpl sdk = BaseLoginAdapterImpl.getInstance();
        // No entry of the saved account list may carry the deleted email.
        for (AccountInfo saved : sdk.getAllUserList()) {
            assertFalse(saved.userName.equals("del@example.com"));
        }
        // The typeNormal slot no longer loads an account either.
        assertNull(sdk.getUserManager().loadAccount(AccountStore.typeNormal));

        // The next login does not log the deleted account in again: the login view.
        CocosJavascriptJavaBridge.evaluated.clear();
        send("{\"i2d\":1}");
        pump(1500);
        assertNotNull("no login view: " + AccountUi.dump(), AccountUi.byText("郵件"));
        // No auto_login is sent, because the device has no account left to log in with.
        assertEquals(0, server.receivedAt("/api/service/user/auto_login").size());
        // No reply to {"i2d":1} reached the game. If one did, the assertion message prints the
        // evaluated scripts.
        assertTrue(CocosJavascriptJavaBridge.evaluated.toString(), CocosJavascriptJavaBridge.evaluated.stream().noneMatch(s -> s.contains("\"i2d\":1")));
    }
}
