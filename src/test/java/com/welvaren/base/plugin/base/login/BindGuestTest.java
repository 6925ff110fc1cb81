package com.welvaren.base.plugin.base.login;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sg.pf.GameTestBase;
import com.welvaren.stub.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** {"i2d":2}: a guest binds the game account to a new email account; a bound account is not bound again. */
public class BindGuestTest extends GameTestBase {
    @Test
    public void guestRegistersAndBindsAnEmailThenIsNotAskedAgain() throws Exception {
        String guest = AccountUi.loginGuest();
        // The guest's uid must carry over to the bound account.
        String uid = server.accounts.get(guest).get("uid");
        AccountUi.openBindForm();
        AccountUi.fillBindForm("bound@example.com", "secret12");

        JSONObject reply = awaitReply(2, 15000);
        assertEquals(1, reply.getInt("s2t3ate"));
        StandInServer.Req reg = server.receivedAt("/api/user/entry/register").get(0);
        // The register request names the guest in tmp_user_name, so the guest's account is turned
        // into the email account.
        assertEquals(guest, reg.get("tmp_user_name"));
        Map<String, String> account = server.accounts.get("bound@example.com");
        // The account is converted in place: type TMP2REGISTER with the guest's uid.
        assertEquals("TMP2REGISTER", account.get("type"));
        assertEquals(uid, account.get("uid"));
        assertEquals("bound@example.com", BaseLoginAdapterImpl.getInstance().getUserInfo().userName);

        // The account is no guest any more: the SDK refuses at once, no view, no request.
        CocosJavascriptJavaBridge.evaluated.clear();
        send("{\"i2d\":2}");
        // The refusal replies s2t3ate 0 without any view or request.
        assertEquals(0, awaitReply(2, 5000).getInt("s2t3ate"));
        assertNull(AccountUi.byText("綁定帳號可以保護您的遊戲數據不會丟失"));
        // Still only the register request from the bind.
        assertEquals(1, server.receivedAt("/api/user/entry/register").size());
    }
}
