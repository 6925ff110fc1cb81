package com.welvaren.base.plugin.base.pay;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sg.pf.GameTestBase;
import com.welvaren.net.Welvaren;
import com.welvaren.stub.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Logs in as the game does, sends its pay message (i2d 7), finds and taps the pay dialogs. */
public abstract class GamePayTestBase extends GameTestBase {
    /**
     * Set by login() from its reply; every pay message sends it as suid.
     */
    protected String uid;
    private int mark;
    /**
     * Static so it outlives the test, as the SDK's last tap time does, while the clock starts
     * anew.
     */
    private static long lastPayAt;

    /** The server stand-in outlives a test: only this test's requests count. */
    @Before
    public void markServer() {
        // Requests before this index belong to earlier tests.
        mark = server.received.size();
    }

    protected List<StandInServer.Req> received(String path) {
        List<StandInServer.Req> out = new ArrayList<>();
        // Slices a copy, so the range stays fixed even if requests arrive while reading; paths
        // match by suffix.
        List<StandInServer.Req> all = new ArrayList<>(server.received);
        for (StandInServer.Req r : all.subList(mark, all.size())) {
            if (r.path.endsWith(path)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Ends the session as the game's exit does, so the next test's game activity starts anew. */
    @After
    public void endSession() {
        // A dialog left showing would be found by shownDialogWith in the next test.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
        Welvaren.getInstance().onDestroy();
        pump(100);
    }

    /** {"i2d":1}: the login the game starts; returns the reply (uid, access token). */
    protected JSONObject login() throws Exception {
        awaitScript("window.inRoll(", 15000);
        send("{\"i2d\":1}");
        JSONObject reply = awaitReply(1, 15000);
        uid = reply.getString("uid");
        // Returns only once the pay config request has gone out after login.
        await(() -> !received("/api/pay/util/new_config").isEmpty(), 10000);
        pump(300);
        return reply;
    }

    /** The game's pay message; the clock first moves past the 1 s double-tap guard. */
    protected void pay(String sku, String money, String roleLevel) {
        // The clock starts anew in each test, the SDK's last tap time does not: keep taps 2 s apart.
        long now = SystemClock.elapsedRealtime();
        // For example, clock 1000 and lastPayAt 5000 advance 6000, to 7000; clock 9000 and
        // lastPayAt 5000 advance 2000, to 11000.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(now, lastPayAt) + 2000 - now));
        lastPayAt = SystemClock.elapsedRealtime();
        payNow(sku, money, roleLevel);
    }

    /**
     * Sends at once without moving the clock, so double-tap tests can land inside the guard.
     */
    protected void payNow(String sku, String money, String roleLevel) {
        send("{\"i2d\":7,\"p2a3ram\":{\"m2o3ney\":\"" + money + "\",\"productId\":\"" + sku + "\",\"productName\":\"" + sku
                + "\",\"productDesc\":\"gems\",\"c2o3unt\":\"1\",\"cpPrivateInfo\":\"cb_" + sku + "\",\"suid\":\"" + uid
                + "\",\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"" + roleLevel + "\"}}");
    }

    protected interface Cond {
        boolean ok() throws Exception;
    }

    /**
     * Polls every 30 ms with a pump, and checks once more after the deadline; returns false
     * instead of failing.
     */
    protected static boolean await(Cond c, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (c.ok()) {
                return true;
            }
            pump(30);
        }
        return c.ok();
    }

    /** Replies i2d 7 the game has got so far. */
    protected static int payReplies() {
        int n = 0;
        for (String s : com.cocos.lib.CocosJavascriptJavaBridge.evaluated) {
            // Replies are counted by their script prefix, which relies on i2d being the first key.
            n += s.startsWith("window.pfBack({\"i2d\":7") ? 1 : 0;
        }
        return n;
    }

    protected static Dialog shownDialogWith(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first, so a later dialog with the same text wins; dismissed dialogs are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && find(shown.get(i).getWindow().getDecorView(), text) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    protected static Dialog awaitDialogWith(String text, long ms) throws Exception {
        await(() -> shownDialogWith(text) != null, ms);
        Dialog d = shownDialogWith(text);
        if (d == null) {
            throw new AssertionError("no dialog shows " + text);
        }
        return d;
    }

    protected static TextView find(View v, String text) {
        return find(v, text, false);
    }

    protected static TextView findContaining(View v, String text) {
        return find(v, text, true);
    }

    private static TextView find(View v, String text, boolean part) {
        // Hidden views are skipped, so text in a layout that is not shown is never matched.
        if (v instanceof TextView && v.isShown()) {
            String s = ((TextView) v).getText().toString();
            if (part ? s.contains(text) : s.equals(text)) {
                return (TextView) v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text, part);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps the view showing the text (or its nearest clickable parent). */
    protected static void tap(Dialog d, String text) {
        View v = find(d.getWindow().getDecorView(), text);
        // Climbs from the text to the nearest parent with a click listener, and stops at the root.
        while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        if (v == null) {
            throw new AssertionError("no " + text);
        }
        v.performClick();
        pump(100);
    }
}
