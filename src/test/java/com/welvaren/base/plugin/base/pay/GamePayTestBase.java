package com.welvaren.base.plugin.base.pay;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sg.pf.GameTestBase;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

/** Logs in as the game does, sends its pay message (i2d 7), finds and taps the pay dialogs. */
public abstract class GamePayTestBase extends GameTestBase {
    protected String uid;

    /** {"i2d":1}: the login the game starts; returns the reply (uid, access token). */
    protected JSONObject login() throws Exception {
        awaitScript("window.inRoll(", 15000);
        send("{\"i2d\":1}");
        JSONObject reply = awaitReply(1, 15000);
        uid = reply.getString("uid");
        await(() -> !server.receivedAt("/api/pay/util/new_config").isEmpty(), 10000);
        pump(300);
        return reply;
    }

    /** The game's pay message; the clock first moves past the 1 s double-tap guard. */
    protected void pay(String sku, String money, String roleLevel) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        payNow(sku, money, roleLevel);
    }

    protected void payNow(String sku, String money, String roleLevel) {
        send("{\"i2d\":7,\"p2a3ram\":{\"m2o3ney\":\"" + money + "\",\"productId\":\"" + sku + "\",\"productName\":\"" + sku
                + "\",\"productDesc\":\"gems\",\"c2o3unt\":\"1\",\"cpPrivateInfo\":\"cb_" + sku + "\",\"suid\":\"" + uid
                + "\",\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"" + roleLevel + "\"}}");
    }

    protected interface Cond {
        boolean ok() throws Exception;
    }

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
            n += s.startsWith("window.pfBack({\"i2d\":7") ? 1 : 0;
        }
        return n;
    }

    protected static Dialog shownDialogWith(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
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
