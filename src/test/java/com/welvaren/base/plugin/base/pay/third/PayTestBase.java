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
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.sdk.SdkActivity;
import com.welvaren.stub.server.StandInServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logs in and pays as the game does, opens the third-party pay screen, finds and taps its views. */
public abstract class PayTestBase extends GameTestBase {

    /** Logs in (i2d 1), waits for the pay config the login fetches, returns the uid the game got. */
    protected String login() throws Exception {
        return login("uid");
    }

    protected String loginToken() throws Exception {
        return login("access_token");
    }

    /**
     * Reads the field from the top of the reply, else from its "e2x3t" object; a reply with
     * neither throws JSONException.
     */
    private String login(String field) throws Exception {
        awaitScript("window.inRoll(", 15000);
        send("{\"i2d\":1}");
        JSONObject reply = awaitReply(1, 15000);
        String value = reply.has(field) ? reply.getString(field) : reply.getJSONObject("e2x3t").getString(field);
        // With before 0 this returns as soon as any config request exists, so a second login in
        // the same test does not wait for a new fetch.
        awaitRequest("/api/pay/util/new_config", 0);
        return value;
    }

    /** The game's pay message (i2d 7); the clock moves past the double-tap guard first. */
    protected static void pay(String sku, String money) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // The sku and money are put into the JSON unescaped, so they must hold no quote or
        // backslash. cpPrivateInfo is "cb_" + sku, which the order's callback_info later ends
        // with.
        send("{\"i2d\":7,\"p2a3ram\":{\"m2o3ney\":\"" + money + "\",\"productId\":\"" + sku + "\",\"productName\":\"" + sku
                + "\",\"productDesc\":\"gems\",\"c2o3unt\":\"1\",\"cpPrivateInfo\":\"cb_" + sku + "\",\"suid\":\"x\","
                + "\"serverId\":\"1\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"10\"}}");
    }

    /** Pays, picks the third-party pay in the chooser, and starts the proxy activity it opens. */
    protected Activity openPayScreen(String sku, String money) throws Exception {
        pay(sku, money);
        click(root(awaitDialogWith("官方儲值", 8000)), "官方儲值");
        // Robolectric does not start activities itself, so the intent the chooser fired on the
        // game is taken here and built by hand. Each call consumes one intent.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull("no pay screen started", intent);
        Activity act = Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
        // The extra 1.5 s lets work started after the button appears settle before the caller
        // looks at the screen.
        awaitText(act.getWindow().getDecorView(), "確認支付", 8000);
        pump(1500);
        return act;
    }

    /** The row of a list (built by its adapter) that shows the text. */
    protected static View row(View root, String text) {
        for (ListView lv : all(root, ListView.class)) {
            // Only shown lists that have an adapter are searched.
            int i = lv.isShown() && lv.getAdapter() != null ? indexOf(lv, text) : -1;
            if (i >= 0) {
                // The adapter binds a new, detached view (no convertView), so clicks go to the
                // listeners it sets on that view, not to the row on screen.
                return lv.getAdapter().getView(i, null, lv);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(root));
    }

    private static int indexOf(ListView lv, String text) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Hidden views count here because a freshly bound row is not attached and so never
            // isShown(). The match must be exact.
            if (search(Collections.singletonList(lv.getAdapter().getView(i, null, lv)), text, false, true) != null) {
                return i;
            }
        }
        return -1;
    }

    /** All texts of the row that shows the text. */
    protected static String rowText(View root, String text) {
        return texts(row(root, text));
    }

    /** Taps a row of a list where it shows the text, as the user taps the channel or coupon it shows. */
    protected static void tapRow(View root, String text) {
        View r = row(root, text);
        tap(search(Collections.singletonList(r), text, false, true));
    }

    /** Picks a region (by its name) in the pay-mode drop-down. */
    protected static void chooseRegion(Activity act, String region) {
        // The drop-down opens by tapping the name of the current channel.
        click(act.getWindow().getDecorView(), PayManager.getInstance().getCurrentChannel().getName());
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = all(pw.getContentView(), ListView.class).get(0);
        // The listener gets a null view and id 0, so it may rely only on the position.
        lv.performItemClick(null, indexOf(lv, region), 0);
        pump(300);
        awaitText(act.getWindow().getDecorView(), region, 5000);
    }

    /** Picks the channel in the list, then "確認支付". */
    protected static void payWith(Activity act, String channel) {
        View r = act.getWindow().getDecorView();
        tapRow(r, channel);
        click(r, "確認支付");
    }

    /** The web view of the page shown last: in a dialog, else in the pay screen. */
    protected static WebView webView(Activity act) {
        List<View> roots = roots(act.getWindow().getDecorView());
        // Moves the tree to the end so that the dialogs, newest first, are searched before it. For
        // example, [tree, d2, d1] becomes [d2, d1, tree].
        Collections.rotate(roots, -1);
        List<WebView> ws = new ArrayList<>();
        for (View r : roots) {
            ws.addAll(all(r, WebView.class));
        }
        assertFalse("no web view shown", ws.isEmpty());
        return ws.get(0);
    }

    /**
     * Counts every request at the path since the server started, not just those of this step.
     */
    public int count(String path) {
        return server.receivedAt(path).size();
    }

    /** The request at the path that follows the first {@code before} ones, waiting for it to arrive. */
    public StandInServer.Req awaitRequest(String path, int before) {
        // The wait is a fixed 8 s of wall-clock time, whatever the caller.
        long end = System.currentTimeMillis() + 8000;
        while (count(path) <= before && System.currentTimeMillis() < end) {
            pump(50);
        }
        List<StandInServer.Req> list = server.receivedAt(path);
        assertTrue("nothing new reached " + path, list.size() > before);
        pump(300);
        // Returns the request that comes after the first before ones. For example, before 2 waits
        // for a third request and returns it. The 300 ms pump gives the app time to handle its
        // reply.
        return list.get(before);
    }

    /** Fetches (or posts a form to) a page of the server stand-in, as the web view or browser would. */
    protected static String fetch(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Turning output on makes HttpURLConnection send a POST. No Content-Type is set.
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The "\\A" delimiter reads the whole body as one token. An empty body gives "", and an
        // error status makes getInputStream throw.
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
            // Only dialogs still showing count, newest first. The text may be part of a longer
            // text.
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i).isShowing() && find(root(shown.get(i)), text) != null) {
                    return shown.get(i);
                }
            }
            pump(50);
        }
        throw new AssertionError("no dialog with " + text);
    }

    /** Waits for the text in the view tree or in a dialog shown over it. */
    protected static View awaitText(View root, String text, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            View v = search(roots(root), text, true, false);
            if (v != null) {
                return v;
            }
            pump(50);
        }
        throw new AssertionError("no view with " + text + " in " + texts(root));
    }

    /** The shown view with the text, else the first whose text contains it. */
    protected static TextView find(View v, String text) {
        return search(Collections.singletonList(v), text, true, false);
    }

    /** Clicks the view with the text (in the tree or a dialog over it), or its nearest clickable parent. */
    protected static void click(View root, String text) {
        TextView v = search(roots(root), text, true, false);
        if (v == null) {
            throw new AssertionError("no view with " + text + " in " + texts(root));
        }
        tap(v);
    }

    private static void tap(View v) {
        // Climbs to the nearest ancestor with a click listener. If there is none, the topmost view
        // reached is clicked.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // The 300 ms pump runs the work the click posted.
        pump(300);
    }

    /** The tree and the dialogs shown over it, the last first. */
    private static List<View> roots(View root) {
        List<View> roots = new ArrayList<>();
        roots.add(root);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // Dialogs already dismissed are skipped through isShowing().
            if (shown.get(i).isShowing()) {
                roots.add(root(shown.get(i)));
            }
        }
        return roots;
    }

    /** Exact matches first, then (if partial) views whose text contains it. */
    private static TextView search(List<View> roots, String text, boolean partial, boolean hiddenToo) {
        // The exact pass covers all roots before the contains pass, so an exact match in a dialog
        // beats a partial one in the tree.
        for (boolean exact : partial ? new boolean[]{true, false} : new boolean[]{true}) {
            for (View r : roots) {
                for (TextView c : all(r, TextView.class)) {
                    String t = c.getText().toString();
                    if ((hiddenToo || c.isShown()) && (exact ? t.equals(text) : t.contains(text))) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> List<T> all(View v, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (cls.isInstance(v)) {
            out.add((T) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) v).getChildAt(i), cls));
        }
        return out;
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : all(v, TextView.class)) {
            // Texts are joined with '|'; this is used only in failure messages.
            sb.append(t.getText()).append('|');
        }
        return sb.toString();
    }
}
