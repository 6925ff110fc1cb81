package com.welvaren.base.plugin.base.pay.third;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sg.pf.GameTestBase;
import com.welvaren.sdk.SdkActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Log in as the game does, start a pay, open the third-party pay screen; find and tap views. */
public abstract class PayTestBase extends GameTestBase {

    protected void login() throws Exception {
        awaitScript("window.inRoll(", 15000);
        send("{\"i2d\":1}");
        awaitReply(1, 15000);
        // The pay display config is fetched once the login is finished.
        long end = System.currentTimeMillis() + 10000;
        while (server.receivedAt("/api/pay/util/new_config").isEmpty() && System.currentTimeMillis() < end) {
            pump(50);
        }
        pump(500);
    }

    /** The game's pay message (i2d 7); the clock moves past the double-tap guard first. */
    protected static void pay(String sku, String money) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        send("{\"i2d\":7,\"p2a3ram\":{\"m2o3ney\":\"" + money + "\",\"productId\":\"" + sku + "\",\"productName\":\"" + sku
                + "\",\"productDesc\":\"gems\",\"c2o3unt\":\"1\",\"cpPrivateInfo\":\"cb_" + sku + "\",\"suid\":\"x\","
                + "\"serverId\":\"1\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"10\"}}");
    }

    /** Pays, picks the third-party pay in the chooser, and starts the proxy activity it opens. */
    protected Activity openPayScreen(String sku, String money) throws Exception {
        pay(sku, money);
        Dialog chooser = awaitDialogWith("官方儲值", 8000);
        click(root(chooser), "官方儲值");
        pump(300);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull("no pay screen started", intent);
        Activity act = Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
        awaitText(act.getWindow().getDecorView(), "確認支付", 8000);
        pump(1500);
        return act;
    }

    protected static View root(Dialog d) {
        return d.getWindow().getDecorView();
    }

    protected static Dialog awaitDialogWith(String text, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i).isShowing() && find(root(shown.get(i)), text) != null) {
                    return shown.get(i);
                }
            }
            pump(50);
        }
        throw new AssertionError("no dialog with " + text);
    }

    protected static View awaitText(View root, String text, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            View v = find(root, text);
            if (v != null) {
                return v;
            }
            pump(50);
        }
        throw new AssertionError("no view with " + text + " in\n" + dump(root));
    }

    /** The first shown TextView whose text contains the given text. */
    protected static TextView find(View v, String text) {
        for (View c : all(v, TextView.class)) {
            if (c.isShown() && ((TextView) c).getText().toString().contains(text)) {
                return (TextView) c;
            }
        }
        return null;
    }

    /** Clicks the view with the text, or the nearest clickable parent. */
    protected static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view with " + text + " in\n" + dump(root));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        pump(300);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> List<T> all(View v, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (cls.isInstance(v)) {
            out.add((T) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i), cls));
            }
        }
        return out;
    }

    protected static String dump(View v) {
        StringBuilder sb = new StringBuilder();
        dump(v, "", sb);
        return sb.toString();
    }

    private static void dump(View v, String ind, StringBuilder sb) {
        sb.append(ind).append(v.getClass().getSimpleName()).append(" id=").append(v.getId())
                .append(v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "")
                .append(v.isShown() ? "" : " hidden").append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), ind + "  ", sb);
            }
        }
    }
}
