package com.welvaren.third.google.core.pay;

import android.app.Dialog;

import com.android.billingclient.api.BillingClient;
import com.welvaren.base.plugin.base.pay.GamePayTestBase;
import com.welvaren.stub.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GooglePlayPayTest extends GamePayTestBase {
    @Test
    public void paidPurchaseIsOrderedAndReplied() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        login();
        System.out.println("=== PAY");
        BillingClient.setNextPurchase("gem_300");
        pay("gem_300", "4.99", "10");
        Dialog chooser = awaitDialogWith("Google Play", 8000);
        tap(chooser, "Google Play");
        await(() -> payReplies() > 0, 8000);
        for (org.robolectric.shadows.ShadowLog.LogItem li : org.robolectric.shadows.ShadowLog.getLogs()) if (li.msg != null && (li.msg.contains("Google") || li.msg.contains("Third") || li.msg.contains("urchase") || li.msg.contains("Billing"))) System.out.println("LOG " + li.tag + ": " + li.msg + " " + li.throwable);
        System.out.println("SCRIPTS " + com.cocos.lib.CocosJavascriptJavaBridge.evaluated);
        for (StandInServer.Req r : server.received) System.out.println("REQ " + r.path + " " + r.params + " " + r.headers.get("authorization"));
        JSONObject reply = awaitReply(7, 1000);
        assertEquals(1, reply.getInt("s2t3ate"));
    }
}
