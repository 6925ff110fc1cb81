/*
 * Drives an Alipay card payment against the test server: log in, open the pay screen for gem_300
 * at 4.99, pick the Global region and pay. It checks the order request, the card page the web view
 * loads, and the session that the page's JS bridge, named Android, hands over. Calling the
 * bridge's onSuccess must then close the pay screen and show the success icon in a dialog.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.ImageView;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayTestBase;
import com.welvaren.stub.server.StandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app Alipay card form (PayOrderBase): the order's session goes to the card page through its JS bridge. */
public class AliCardPayChannelTest extends PayTestBase {

    @Test
    public void cardPageGetsTheOrderSessionAndReportsTheResult() throws Exception {
        login();
        Activity act = openPayScreen("gem_300", "4.99");
        chooseRegion(act, "Global");
        awaitText(act.getWindow().getDecorView(), "USD4.99", 5000);
        payWith(act, "Alipay card");
        StandInServer.Req order = awaitRequest("/api/pay/alipay/sdk_pay", 0);
        assertEquals("1", order.get("pay_by_session"));
        assertEquals("4.99", order.get("get_money"));
        WebView web = webView(act);
        assertEquals("https://sy-cdnres." + WelvarenLocalConfig.sDomainName + "/static/content/ali/index.html",
                shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        // The bridge is held as a plain Object, so its methods are called by reflection; the
        // session must start with session_.
        String session = (String) bridge.getClass().getMethod("getSessionData").invoke(bridge);
        assertTrue(session, session.startsWith("session_"));
        // The page reports the payment done: the pay screen closes, the result is shown over the game.
        bridge.getClass().getMethod("onSuccess").invoke(bridge);
        // Half a second of pumping lets the close and the result dialog happen before they are
        // checked.
        pump(500);
        assertTrue(act.isFinishing());
        Dialog result = ShadowDialog.getLatestDialog();
        assertSame(ResourceUtils.loadDrawable("ic_successed.png"), all(root(result), ImageView.class).get(0).getDrawable());
    }
}
