package com.lanvelor.fnsdk.share.twitter;

import android.app.Activity;

import com.lanvelor.fnsdk.share.ShareProbe;
import com.sg.pf.GameTestBase;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.services.StatusesService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sharing to Twitter through the FN share API: sign-in, the tweet composer, and its result handed back to the game. */
public class TwitterShareTest extends GameTestBase {
    /** Shares a link, then the user taps the composer's button; returns the share's result. */
    private String shareAndTap(String button) throws Exception {
        ShareProbe probe = ShareProbe.share(game, "twitter_moments", ShareProbe.item("link", "Title", "Come play", "https://game.example/invite"));
        Activity composer = ShareProbe.openStarted(game);
        // Clicks the composer view with exactly this text. If there is none, byText returns null
        // and the click throws NullPointerException.
        ShareProbe.byText(composer.getWindow().getDecorView(), button).performClick();
        ShareProbe.returnResult(game, composer);
        return probe.await(5000);
    }

    @Test
    public void composerPostsTheTweet() throws Exception {
        awaitScript("window.inRoll(", 15000);
        // Starting signed out makes the share go through sign-in first.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        assertEquals("ok", shareAndTap("Tweet"));
        // The tweet text is the description, a newline, then the link; the title is left out.
        assertEquals("Come play\nhttps://game.example/invite", new org.json.JSONObject(StatusesService.posted.get(StatusesService.posted.size() - 1)).getString("text"));
        // The share signed the user in, and the session stays for later shares.
        assertNotNull(TwitterCore.getInstance().getSessionManager().getActiveSession());
    }

    @Test
    public void cancelledOrRejectedTweetFails() throws Exception {
        awaitScript("window.inRoll(", 15000);
        int posted = StatusesService.posted.size();
        assertTrue(shareAndTap("Cancel").endsWith("share cancel"));
        // A token Twitter rejects (401) fails the share and drops the session, so the next share signs in anew.
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession("", "twitter_user"));
        assertTrue(shareAndTap("Tweet").endsWith("share failed"));
        assertNull(TwitterCore.getInstance().getSessionManager().getActiveSession());
        // Neither the cancelled nor the rejected tweet was posted.
        assertEquals(posted, StatusesService.posted.size());
    }
}
