/*
 * Covers paying with platform coins over three pay screens. First 500 coins are bought and the
 * balance is refreshed through a config fetch. Then a 4.99 trade is paid with coins, and a third
 * screen finds too few coins left. The PayManager singleton carries the coin balance between
 * screens, and the server's user-centre page must show the same balance.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.app.Activity;
import android.view.View;

import com.welvaren.base.plugin.base.pay.third.PayTestBase;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.stub.server.StandInServer;

import org.junit.Test;

import static com.welvaren.base.plugin.base.pay.third.core.view.recharge.CoinRechargeTest.buyCoins;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Paying with platform coins: the coins the account holds pay the trade; too few open the recharge sheet. */
public class PlatformCoinPayChannelTest extends PayTestBase {

    @Test
    public void coinsPayTheTradeAndTheBalanceDrops() throws Exception {
        String token = loginToken();
        Activity act = openPayScreen("gem_300", "4.99");
        chooseRegion(act, "Global");
        awaitText(act.getWindow().getDecorView(), "USD4.99", 5000);
        // buyCoins, shared from the recharge test, leaves the account with 500 coins on the
        // server.
        buyCoins(this, act, "500");
        // The balance comes with the pay config, fetched at the next login.
        int configs = count("/api/pay/util/new_config");
        send("{\"i2d\":1}");
        awaitRequest("/api/pay/util/new_config", configs);
        pump(500);
        assertEquals(500, PayManager.getInstance().getCoinBalance());

        act = openPayScreen("gem_300", "4.99");
        View r = act.getWindow().getDecorView();
        chooseRegion(act, "Global");
        awaitText(r, "USD4.99", 5000);
        payWith(act, "Coin");
        StandInServer.Req pay = awaitRequest("/api/pay/platmoney/pay_to_game", 0);
        // A 4.99 price is sent as 499 coins, so 500 coins leave 1 afterwards.
        assertEquals("499", pay.get("plat_money"));
        assertEquals("plat_money", pay.get("pay_type_key"));
        assertEquals("gem_300", pay.get("product_id"));
        awaitText(r, "本次支付完成", 5000);
        click(r, "我知道了");
        assertTrue(act.isFinishing());
        // 500 bought minus 499 paid leaves 1, both in PayManager and on the server's page.
        assertEquals(1, PayManager.getInstance().getCoinBalance());
        assertTrue(fetch(StandInServer.BASE + "webpay/userCenter?oauth_token=" + token, null).contains("coins 1<"));

        // One coin left: the coin channel now opens the recharge sheet.
        act = openPayScreen("gem_300", "4.99");
        r = act.getWindow().getDecorView();
        awaitText(r, "USD4.99", 5000);
        payWith(act, "Coin");
        awaitText(r, "帳號資訊：", 3000);
        // The count stays at 1: the short balance sends no second pay request.
        assertEquals(1, count("/api/pay/platmoney/pay_to_game"));
    }
}
