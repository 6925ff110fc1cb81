/*
 * Calls the hw_api_requestGoogleConsentModelDialog action twice through FNSDK.invoke and checks
 * the dialog it shows. The back key leaves the dialog open with no callback. Agreeing replies
 * FNCode.SUCC and refusing replies FNCode.FAIL, and each answer closes the dialog. Events posted
 * to the server's /fn/log route record the showing and each answer.
 */
package com.welvaren.base.plugin.base.login;

import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.sg.pf.GameTestBase;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.stub.server.StandInServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** hw_api_requestGoogleConsentModelDialog: the consent dialog, its two answers, and the events they log. */
public class ConsentDialogTest extends GameTestBase {
    private static final String ASK = "請允許獲取您的廣告追跡資訊";

    /**
     * True when the parameters of any /fn/log request contain the event name as a substring.
     */
    private boolean logged(String event) {
        for (StandInServer.Req r : server.receivedAt("/fn/log")) {
            if (r.params.toString().contains(event)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void agreeAndRefuseAnswerTheGameAndAreLogged() throws Exception {
        awaitScript("window.inRoll(", 15000);
        List<Integer> backs = new ArrayList<>();
        // Each callback appends its code, so the order of the list records the answers in order.
        FNSDK.invoke("hw_api_requestGoogleConsentModelDialog", null, (code, msg, p) -> backs.add(code));
        pump(500);
        assertNotNull("no consent dialog: " + AccountUi.dump(), AccountUi.byText(ASK));
        // Showing the dialog also sets the flag that AppInfo reports.
        assertTrue(AppInfo.getInstance().getHasShowGoogleConsentModeInInit());
        // Only an answer closes it.
        AccountUi.pressBack(ASK);
        pump(200);
        assertNotNull(AccountUi.byText(ASK));
        assertTrue(backs.isEmpty());

        assertTrue(AccountUi.clickText("同意"));
        pump(1000);
        assertEquals("[" + FNCode.SUCC + "]", backs.toString());
        assertNull(AccountUi.byText(ASK));
        assertTrue(logged("hw_sdk_show_cs_mode"));
        assertTrue(logged("hw_sdk_agree_cs_mode"));

        FNSDK.invoke("hw_api_requestGoogleConsentModelDialog", null, (code, msg, p) -> backs.add(code));
        pump(500);
        assertTrue(AccountUi.clickText("拒絕"));
        pump(1000);
        // backs still holds the first answer, so after the refusal it holds both codes in call
        // order.
        assertEquals("[" + FNCode.SUCC + ", " + FNCode.FAIL + "]", backs.toString());
        assertNull(AccountUi.byText(ASK));
        assertTrue(logged("hw_sdk_disagree_cs_mode"));
    }
}
