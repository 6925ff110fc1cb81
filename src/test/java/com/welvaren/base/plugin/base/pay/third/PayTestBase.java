package com.welvaren.base.plugin.base.pay.third;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sg.pf.GameTestBase;
import com.welvaren.sdk.SdkActivity;
import com.welvaren.stub.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in as the game does, start a pay, open the third-party pay screen; find and tap views. */
public abstract class PayTestBase extends GameTestBase {

    protected void login() throws Exception {
        loginUid();
    }

    /** Logs in (i2d 1) and returns the uid the game got. */
    protected String loginUid() throws Exception {
        awaitScript("window.inRoll(", 15000);
        send("{\"i2d\":1}");
        String uid = awaitReply(1, 15000).getString("uid");
        // The pay display config is fetched once the login is finished.
        long end = System.currentTimeMillis() + 10000;
        while (server.receivedAt("/api/pay/util/new_config").isEmpty() && System.currentTimeMillis() < end) {
            pump(50);
        }
        pump(500);
        return uid;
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

    /** Lets the clock run a little, so that views are laid out and posted work runs. */
    protected static void frame() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pump(100);
    }

    /** The row of a list (built by its adapter) that shows the text. */
    protected static View row(View root, String text) {
        for (ListView lv : all(root, ListView.class)) {
            if (!lv.isShown() || lv.getAdapter() == null) {
                continue;
            }
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                View r = lv.getAdapter().getView(i, null, lv);
                for (TextView t : all(r, TextView.class)) {
                    if (t.getText().toString().equals(text)) {
                        return r;
                    }
                }
            }
        }
        throw new AssertionError("no row " + text + " in\n" + dump(root));
    }

    /** All texts of the row that shows the text. */
    protected static String rowText(View root, String text) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : all(row(root, text), TextView.class)) {
            sb.append(t.getText()).append('|');
        }
        return sb.toString();
    }

    /** Taps a row of a list where it shows the text, as the user taps the channel or coupon it shows. */
    protected static void tapRow(View root, String text) {
        View r = row(root, text);
        View v = null;
        for (TextView t : all(r, TextView.class)) {
            if (t.getText().toString().equals(text)) {
                v = t;
            }
        }
        while (!v.hasOnClickListeners() && v != r) {
            v = (View) v.getParent();
        }
        v.performClick();
        pump(300);
    }

    /** Picks a region in the pay-mode drop-down. */
    protected static void chooseRegion(Activity act, String current, String region) {
        click(act.getWindow().getDecorView(), current);
        PopupWindow pw = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = all(pw.getContentView(), ListView.class).get(0);
        lv.performItemClick(null, indexOf(lv, region), 0);
        pump(300);
        awaitText(act.getWindow().getDecorView(), region, 5000);
    }

    private static int indexOf(ListView lv, String text) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            for (TextView t : all(lv.getAdapter().getView(i, null, lv), TextView.class)) {
                if (t.getText().toString().equals(text)) {
                    return i;
                }
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** The web view of the page shown last: in a dialog, else in the pay screen. */
    protected static WebView webView(Activity act) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            List<WebView> ws = all(root(shown.get(i)), WebView.class);
            if (shown.get(i).isShowing() && !ws.isEmpty()) {
                return ws.get(0);
            }
        }
        List<WebView> ws = all(act.getWindow().getDecorView(), WebView.class);
        assertFalse("no web view shown", ws.isEmpty());
        return ws.get(ws.size() - 1);
    }

    protected int count(String path) {
        return server.receivedAt(path).size();
    }

    /** The request at the path that follows the first {@code before} ones, waiting for it to arrive. */
    protected StandInServer.Req awaitRequest(String path, int before) {
        long end = System.currentTimeMillis() + 8000;
        while (count(path) <= before && System.currentTimeMillis() < end) {
            pump(50);
        }
        List<StandInServer.Req> list = server.receivedAt(path);
        assertTrue("nothing new reached " + path, list.size() > before);
        pump(300);
        return list.get(before);
    }

    /** Fetches a page of the server stand-in, as the web view or browser would. */
    protected static String fetch(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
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

    /** The shown TextView with the text, else the first whose text contains it. */
    protected static TextView find(View v, String text) {
        for (View c : all(v, TextView.class)) {
            if (c.isShown() && ((TextView) c).getText().toString().equals(text)) {
                return (TextView) c;
            }
        }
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
