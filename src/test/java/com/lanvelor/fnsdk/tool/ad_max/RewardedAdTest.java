package com.lanvelor.fnsdk.tool.ad_max;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sg.pf.GameTestBase;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The game's rewarded ad: i2d 26 asks whether an ad is loaded (and loads one), i2d 27 plays it. */
public class RewardedAdTest extends GameTestBase {
    /**
     * %s fills in the unit name, so each test loads its own unit.
     */
    private static final String UNIT = "{\"aId\":\"unit-%s\",\"aKey\":\"k\",\"AdPlacementId\":\"shop\"}";

    private JSONObject ask(int i2d, String unit) throws Exception {
        // Cleared so awaitReply finds this reply, not an earlier one with the same i2d.
        CocosJavascriptJavaBridge.evaluated.clear();
        send("{\"i2d\":" + i2d + ",\"p2a3ram\":" + String.format(UNIT, unit) + "}");
        return awaitReply(i2d, 10000);
    }

    private boolean logged(String eventName) {
        // Counts only fnadv logs whose eventvalue starts with adPlugType:MAX.
        return server.receivedAt("/fn/log").stream().anyMatch(r -> "fnadv".equals(r.get("event"))
                && eventName.equals(r.get("eventname")) && r.get("eventvalue", "").startsWith("adPlugType:MAX"));
    }

    @Test
    public void loadedAdPlaysAndRewards() throws Exception {
        awaitScript("window.inRoll(", 15000);
        MaxRewardedAd.setFill(true);
        // The first ask finds nothing loaded and starts a load of that unit.
        assertEquals(0, ask(26, "a").getInt("s2t3ate"));
        pump(300);
        assertEquals(1, ask(26, "a").getInt("s2t3ate"));

        assertEquals(1, ask(27, "a").getInt("s2t3ate"));
        // AdPlacementId is handed to the ad as the placement it shows for.
        assertEquals("shop", MaxRewardedAd.getInstance("unit-a", game).lastPlacement);
        pump(1500);
        assertTrue(logged("ad_load_succ"));
        assertTrue(logged("ad_did_reward"));
        // Once hidden, the next ad of the unit is loaded at once.
        assertEquals(1, ask(26, "a").getInt("s2t3ate"));
    }

    @Test
    public void unfilledOrUnloadedAdFails() throws Exception {
        awaitScript("window.inRoll(", 15000);
        MaxRewardedAd.setFill(false);
        assertEquals(0, ask(26, "b").getInt("s2t3ate"));
        pump(300);
        // No fill: still not loaded, and playing it fails.
        assertEquals(0, ask(26, "b").getInt("s2t3ate"));
        assertEquals(0, ask(27, "b").getInt("s2t3ate"));
        // A unit never asked for cannot play either.
        assertEquals(0, ask(27, "c").getInt("s2t3ate"));
        pump(1000);
        assertTrue(logged("ad_load_fail"));
    }
}
