/*
 * Checks the rating guide started by i2d 14 and the direct store call hw_api_storePraise. rate()
 * waits until the config reports the guide open and asks with a star limit of "4". It then sets
 * the player's stars on the dialog's RatingBar, clicks the given button and returns the i2d 14
 * reply. A positive answer with stars at or above the limit opens the store page; below it, the
 * reply is still 1 but nothing opens. A negative answer replies 0 with star "0".
 */
package com.welvaren.base.plugin.base.extension.priase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RatingBar;

import com.welvaren.base.plugin.base.extension.ExtensionTestBase;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** i2d 14 and hw_api_storePraise: the rating guide the game config turns on, then the store's page. */
public class StoreRatingTest extends ExtensionTestBase {
    /** The game asks for the guide; the player gives the stars and answers the dialog. */
    private JSONObject rate(int stars, int button) throws Exception {
        // Pumps in 50 ms steps for at most 10 seconds. If the guide never opens, the message is
        // sent anyway and the dialog assertion fails.
        long end = System.currentTimeMillis() + 10000;
        while (!InitConfigManager.getInstance().isPraiseGuideOpen() && System.currentTimeMillis() < end) {
            pump(50);
        }
        // "4" is the limit: 5 stars reach it and open the store, and 3 stars stay in the game.
        send("{\"i2d\":14,\"p2a3ram\":{\"star\":\"4\"}}");
        pump(300);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("給我們評分", shadowOf(dialog).getTitle().toString());
        byClass(game, RatingBar.class).setRating(stars);
        dialog.getButton(button).performClick();
        pump(300);
        return awaitReply(14, 3000);
    }

    @Test
    public void ratingAtTheLimitOpensTheStorePage() throws Exception {
        ready();
        JSONObject reply = rate(5, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, reply.getInt("s2t3ate"));
        // The player's stars, not the limit of 4 the game asked with.
        assertEquals("5", reply.getString("star"));
        Intent store = shadowOf(game).getNextStartedActivity();
        // The store link carries the game's package id and is aimed at the Play Store app by its
        // package name.
        assertEquals("market://details?id=com.cocos.game", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void lowRatingStaysInTheGameAndCancelFails() throws Exception {
        ready();
        assertEquals(1, rate(3, DialogInterface.BUTTON_POSITIVE).getInt("s2t3ate"));
        assertNull(shadowOf(game).getNextStartedActivity());
        // Clears the recorded bridge calls so the second rate() cannot pick up the earlier i2d 14
        // reply.
        com.cocos.lib.CocosJavascriptJavaBridge.evaluated.clear();
        JSONObject cancelled = rate(5, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, cancelled.getInt("s2t3ate"));
        // Cancelling reports star "0", whatever the RatingBar was set to.
        assertEquals("0", cancelled.getString("star"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void storePraiseOpensTheStorePageAtOnce() throws Exception {
        ready();
        Answer answer = await(call("hw_api_storePraise"), 3000);
        assertEquals("open store rating", answer.msg);
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().startsWith("market://details"));
    }
}
