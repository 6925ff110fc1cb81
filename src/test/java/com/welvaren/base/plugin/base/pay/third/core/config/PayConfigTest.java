/*
 * Logs in and inspects what PayManager holds after the pay config request. It checks the
 * authorization header, the order of the region groups and the current currency. It also checks
 * several options by type, channel, logo code, badge and note, a grouped option with its children,
 * and the manager's flags and texts. The static helper option finds an option by region title and
 * name and fails the test when none matches. It reads the groups of the PayManager singleton, so
 * it only finds anything after login has filled them.
 */
package com.welvaren.base.plugin.base.pay.third.core.config;

import com.welvaren.base.plugin.base.pay.third.PayTestBase;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.constant.PayChannel;
import com.welvaren.base.plugin.base.pay.third.core.constant.PayType;
import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The pay display config the SDK fetches once the login is finished, as PayConfigParser reads it. */
public class PayConfigTest extends PayTestBase {

    @Test
    public void configFetchedAfterLoginIsParsedIntoRegionsAndChannels() throws Exception {
        login();
        // The config request is authorized with an OAuth header from the login.
        assertTrue(server.receivedAt("/api/pay/util/new_config").get(0).headers.get("authorization").startsWith("OAuth "));
        PayManager pm = PayManager.getInstance();
        List<String> regions = new ArrayList<>();
        for (PayGroup g : pm.getPayGroups()) {
            regions.add(g.getTitle());
        }
        // The game's language (zh_tw) puts Taiwan first; the rest keep the parser's order.
        assertEquals(Arrays.asList("TW", "Global", "BR", "TH", "VN", "KR"), regions);
        // The current currency is TWD, matching Taiwan as the first group.
        assertEquals("TWD", pm.getCurrentCurrency().getCode());

        PayOption paypal = option("Global", "PayPal");
        assertEquals(PayType.NORMAL, paypal.getType());
        assertEquals(PayChannel.PAYPAL, paypal.getChannel());
        assertEquals("pay_logo_paypal.png", paypal.getCode());
        assertEquals("500", paypal.getBadge());
        assertEquals("paypal_global", paypal.getNote());
        assertTrue(paypal.isDiscounted());
        assertEquals(PayType.PLATFORM_COIN, option("Global", "Coin").getType());
        assertEquals(PayChannel.SSJJCARD, option("Global", "4399 card").getChannel());
        assertEquals(PayType.POINT_CARD, option("Global", "4399 card").getType());
        assertEquals(PayType.JS_SDK, option("Global", "Alipay card").getType());
        assertEquals(PayType.POINT_CARD2, option("VN", "Viettel card").getType());
        // A channel with sub-channels is a group; each child knows its parent's label.
        PayOption razer = option("TH", "Razer");
        assertEquals(PayType.NONE, razer.getType());
        // Index 1 is the second sub-channel of the Razer group; its hint holds the parent's label,
        // razer.
        PayOption line = razer.getChildren().get(1);
        assertEquals("LINE Pay", line.getName());
        assertEquals("razer", line.getHint());
        assertEquals(PayChannel.EASY2PAY, line.getChannel());
        assertEquals("pay_logo_razer_linepay.png", line.getCode());

        assertTrue(pm.isShowing());
        assertTrue(pm.isReady());
        assertEquals(0, pm.getState());
        assertEquals("+5%", pm.getDiscountText());
        assertEquals("Gems", pm.getInAppProductName());
        assertTrue(pm.isVip());
        assertEquals("1", pm.getGrowthAmount());
    }

    static PayOption option(String region, String name) {
        for (PayGroup g : PayManager.getInstance().getPayGroups()) {
            // Groups of other regions yield an empty list, so only the matching region's items are
            // searched; if two groups share a title, both are searched.
            for (PayOption o : g.getTitle().equals(region) ? g.getItems() : new ArrayList<PayOption>()) {
                if (o.getName().equals(name)) {
                    return o;
                }
            }
        }
        // Reached when the region is absent or holds no option of that name, for example
        // option("VN", "PayPal") if Vietnam lists no PayPal.
        throw new AssertionError("no " + name + " in " + region);
    }
}
