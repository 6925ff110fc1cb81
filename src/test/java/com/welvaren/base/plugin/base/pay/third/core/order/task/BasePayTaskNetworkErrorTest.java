package com.welvaren.base.plugin.base.pay.third.core.order.task;

import android.app.Activity;
import android.view.View;

import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.pay.third.PayTestBase;
import com.welvaren.stub.server.StandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The order request of a gateway (PayPal, BasePayTask) cannot reach the server: a toast, an error report, the sheet stays. */
public class BasePayTaskNetworkErrorTest extends PayTestBase {

    @Test
    public void unreachableOrderServerEndsWithToastAndReport() throws Exception {
        login();
        Activity act = openPayScreen("gem_300", "4.99");
        View r = act.getWindow().getDecorView();
        chooseRegion(act, "Global");
        awaitText(r, "USD4.99", 5000);
        // Nothing listens on port 1 of this machine.
        NetUrlConfig.sPaypalPayUrl = "http://127.0.0.1:1/api/pay/paypal/pay";
        payWith(act, "PayPal");
        long end = System.currentTimeMillis() + 8000;
        while (!"網路異常，請重新載入".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            pump(50);
        }
        assertEquals("網路異常，請重新載入", ShadowToast.getTextOfLatestToast());
        StandInServer.Req report = null;
        // The report gets 5 s more than the toast's deadline, since it may be sent later.
        while (report == null && System.currentTimeMillis() < end + 5000) {
            pump(50);
            for (StandInServer.Req q : server.received) {
                // Any /apm/ path counts. If several reports match, the last one seen is kept.
                if (q.path.startsWith("/apm/") && "204019".equals(q.get("code"))) {
                    report = q;
                }
            }
        }
        assertNotNull("no 204019 report", report);
        // The report's message must name the address that failed.
        assertTrue(report.get("code_msg"), report.get("code_msg").contains("paypal/pay"));
        // The loading ends and the sheet is back, with no pay page.
        assertNotNull(find(r, "確認支付"));
        assertTrue(all(r, android.webkit.WebView.class).isEmpty());
        assertEquals(0, count("/api/pay/paypal/pay"));
    }
}
