package com.lanvelor.fnsdk.tool.catappult;

import android.app.Instrumentation;

import com.appcoins.sdk.billing.CatapultAppcoinsClient;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.sg.pf.GameTestBase;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Catappult tool's pay listener (HwSetCatappultPayListener) and its replenishment: a bought
 * product still unconsumed is reported again once the role entered the game and at each start of
 * the game, until the listener's consume callback confirms the order.
 */
public class CatappultReplenishTest extends GameTestBase {
    /**
     * The listener may add from another thread, and CopyOnWriteArrayList lets awaitReports iterate
     * meanwhile.
     */
    private final List<FNParam> reports = new CopyOnWriteArrayList<>();

    private void setListener() {
        FNSDK.invoke("HwSetCatappultPayListener", new FNParam(), (code, msg, p) -> reports.add(p));
    }

    /** Reports of the given pay_type that arrived within the time. */
    private List<FNParam> awaitReports(String payType, int count) {
        // Rescans all reports on each pass, so count is the total of that pay_type so far. Gives
        // up after 5 s and returns what it found.
        List<FNParam> found = new CopyOnWriteArrayList<>();
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            found.clear();
            for (FNParam p : reports) {
                if (payType.equals(p.get("pay_type"))) {
                    found.add(p);
                }
            }
            if (found.size() >= count) {
                break;
            }
            pump(50);
        }
        pump(200);
        return found;
    }

    private void restartGame() {
        // Stop then start stands for the game coming back to the front.
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnStop(game);
        instrumentation.callActivityOnStart(game);
        pump(300);
    }

    private void buy(String productId) {
        CatapultAppcoinsClient.setNextPurchasePaid(true);
        FNParam p = new FNParam();
        p.put("productId", productId);
        p.put("token", "tok");
        p.put("uid", "u1");
        p.put("roleId", "r1");
        p.put("serverId", "s1");
        p.put("callbackInfo", "cb-" + productId);
        FNSDK.invoke("HwCatappultPay", p, null);
    }

    /**
     * Answers the report's consume_listener: code 0 confirms the order, code 1 refuses it.
     */
    private static void consume(FNParam report, int code) {
        ((SsjjFNListener) report.getObj("consume_listener")).onCallback(code, "", new SsjjFNParams());
    }

    @Test
    public void unconsumedPurchaseIsReplenishedOnEnterGameAndStart() throws Exception {
        awaitScript("window.inRoll(", 15000);
        setListener();
        buy("gem_1");
        FNParam bought = awaitReports("1", 1).get(0);
        assertEquals("gem_1", bought.get("productId"));
        // Sent as cb-gem_1, callbackInfo comes back starting with gem_1_.
        assertTrue(bought.get("callbackInfo").startsWith("gem_1_"));

        // Left unconsumed: not reported again before the role entered the game.
        restartGame();
        // With count 0 the loop stops on its first pass, so this checks the reports present right
        // after the restart.
        assertEquals(0, awaitReports("3", 0).size());

        // This role message is what triggers the first replenishment.
        send("{\"i2d\":16,\"p2a3ram\":{\"evtType\":\"5\",\"uid\":\"u1\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
                + "\"roleLevel\":\"12\",\"serverId\":\"s1\",\"serverName\":\"S1\"}}");
        FNParam replenished = awaitReports("3", 1).get(0);
        assertEquals(bought.get("purchase_token"), replenished.get("purchase_token"));

        // An order the server refused is not consumed: the next start reports it again.
        consume(replenished, 1);
        restartGame();
        // 2 is the total of type 3 so far: the earlier report and the new one.
        List<FNParam> again = awaitReports("3", 2);
        assertEquals(2, again.size());

        // Once the order is confirmed the purchase is consumed and reported no more.
        consume(again.get(1), 0);
        pump(300);
        assertTrue(CatapultAppcoinsClient.owned.isEmpty());
        restartGame();
        // Still 2 in total: the start after confirming reported nothing new.
        assertEquals(2, awaitReports("3", 3).size());
    }
}
