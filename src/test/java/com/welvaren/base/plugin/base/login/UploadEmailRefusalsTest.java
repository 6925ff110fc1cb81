package com.welvaren.base.plugin.base.login;

import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.sg.pf.GameTestBase;
import com.welvaren.stub.server.LoginRoutes;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** hw_api_uploadEmail refused: an email in use, no code, a wrong code; closing the view answers failure. */
public class UploadEmailRefusalsTest extends GameTestBase {
    @Test
    public void refusalsKeepTheViewOpenAndClosingItFails() throws Exception {
        // The other account holds this email before the guest logs in, so the first code request
        // finds the address already taken.
        Map<String, String> other = new ConcurrentHashMap<>();
        other.put("uid", "778");
        other.put("username", "used@example.com");
        other.put("type", "REGISTER");
        other.put("email", "used@example.com");
        server.accounts.put("used@example.com", other);
        String guest = AccountUi.loginGuest();
        List<Integer> backs = UploadEmailTest.openCollectEmail();

        // An email in use gets no code; "取得" can be tapped again.
        UploadEmailTest.requestCode("used@example.com");
        assertEquals("該郵箱已被使用", LoginDriver.lastToast());
        // A null code for send type "3" means the refused request issued nothing.
        assertNull(LoginRoutes.issuedCode("3", "used@example.com"));
        assertNotNull(AccountUi.byText("取得"));

        // No code typed: refused before any request.
        AccountUi.editByHint("電子郵件").setText("free@example.com");
        assertTrue(AccountUi.clickText("確認"));
        pump(500);
        assertEquals("請輸入郵箱驗證碼", LoginDriver.lastToast());
        // The empty-code check happens before any request, so the bind endpoint is never reached.
        assertEquals(0, server.receivedAt("/api/user/util/bind_email").size());

        // A wrong code: the server refuses, the game hears of it, the view stays.
        assertTrue(AccountUi.clickText("取得"));
        pump(1500);
        String code = LoginRoutes.issuedCode("3", "free@example.com");
        assertNotNull("no code mailed", code);
        // Whatever code was mailed, the typed one always differs from it, so the bind is refused.
        AccountUi.editByHint("驗證碼").setText(code.equals("123456") ? "654321" : "123456");
        assertTrue(AccountUi.clickText("確認"));
        pump(1500);
        assertEquals("驗證碼錯誤", LoginDriver.lastToast());
        // The refusal reaches the game as exactly one FAIL, and the view stays open for another
        // try.
        assertEquals("[" + FNCode.FAIL + "]", backs.toString());
        assertNull(server.accounts.get(guest).get("email"));
        assertNotNull(AccountUi.byText("綁定電子郵件"));

        // Closed by the player: failure, and the view is gone.
        assertTrue(AccountUi.click(AccountUi.closeButtonOf("綁定電子郵件")));
        pump(500);
        // Closing adds a second FAIL; backs keeps every callback in the order it came.
        assertEquals("[" + FNCode.FAIL + ", " + FNCode.FAIL + "]", backs.toString());
        assertNull(AccountUi.byText("綁定電子郵件"));
    }
}
