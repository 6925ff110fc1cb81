package com.welvaren.base.plugin.base.login;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sg.pf.GameTestBase;
import com.sg.pf.PlatMr;
import com.welvaren.net.Welvaren;
import com.welvaren.stub.server.StandInServer;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.base.plugin.base.utils.ui.component.MultiStateImageView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static com.sg.pf.GameTestBase.awaitScript;
import static com.sg.pf.GameTestBase.pump;

/**
 * Drives the login screens as a player does, for the login tests and the tests of other areas that
 * need a logged-in email account. Use it from a GameTestBase test (the game activity is started).
 */
public final class LoginDriver {
    private LoginDriver() {
    }

    /**
     * Logs in a fresh email account through the login dialog: the game logs in (a guest, silently),
     * switches account, opens the login dialog from the guest's bind view, registers the email with
     * the password there and returns the game's i2d 1 reply of the new account.
     */
    public static JSONObject registerEmail(String email, String password) throws Exception {
        // Starts from the silent guest login, since the login dialog opens only from a logged-in
        // game.
        openLoginDialog();
        assertTrue(clickText("郵件"));
        assertTrue(clickText("註冊新帳號"));
        fillEmailForm(email, password);
        // Cleared just before the click, so awaitReply takes the register's reply, not the guest's
        // earlier one.
        CocosJavascriptJavaBridge.evaluated.clear();
        assertTrue(clickText("註冊"));
        return awaitReply(1, 15000);
    }

    /** From a started game: the silent guest login, then the login dialog (see switchToLoginView); returns the guest's name. */
    public static String openLoginDialog() throws Exception {
        // The window.inRoll( script marks a started game, and the pump lets start-up run on.
        awaitScript("window.inRoll(", 15000);
        pump(1500);
        PlatMr.exeMessage("{\"i2d\":1}");
        String guest = awaitReply(1, 15000).getString("name");
        switchToLoginView();
        return guest;
    }

    /**
     * A logged-in game switches account (i2d 3): the welcome-back view, then "切換帳號" (a guest's
     * bind view) or "登錄其他帳號" (an account's view) opens the main login view.
     */
    public static void switchToLoginView() {
        // Cleared so a later awaitReply cannot take a reply from before the switch.
        CocosJavascriptJavaBridge.evaluated.clear();
        PlatMr.exeMessage("{\"i2d\":3}");
        pump(1000);
        // A guest sees "切換帳號", an account "登錄其他帳號". The || clicks at most one of them.
        assertTrue("no welcome-back view: " + texts(), clickText("切換帳號") || clickText("登錄其他帳號"));
        assertNotNull("no login view: " + texts(), byText("郵件"));
    }

    /** On the main login view: email login with the password; returns the i2d 1 reply. */
    public static JSONObject loginEmail(String email, String password) throws Exception {
        assertTrue(clickText("郵件"));
        fillEmailForm(email, password);
        CocosJavascriptJavaBridge.evaluated.clear();
        assertTrue(clickText("進入遊戲"));
        return awaitReply(1, 15000);
    }

    /** The text of the latest toast (the SDK's toasts carry a TextView), or null. */
    public static String lastToast() {
        // The SDK's toasts carry their own TextView; other toasts fall back to the shadow's text.
        // Null when no toast was shown.
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t == null ? null : t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString()
                : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Types the email and password into the shown form and ticks the protocol box. */
    public static void fillEmailForm(String email, String password) {
        List<EditText> fields = new ArrayList<>();
        for (View v : all()) {
            if (v instanceof EditText) {
                fields.add((EditText) v);
            }
        }
        // all() lists the latest dialog first, so the first two fields are the top form's email
        // and password. Further fields are left as they are.
        assertTrue("no email form: " + texts(), fields.size() >= 2);
        fields.get(0).setText(email);
        fields.get(1).setText(password);
        checkProtocol(true);
    }

    /**
     * Sets every shown check box, not only the protocol's. The pump lets their listeners run.
     */
    public static void checkProtocol(boolean checked) {
        for (View v : all()) {
            if (v instanceof CheckBox && ((CheckBox) v).isChecked() != checked) {
                ((CheckBox) v).setChecked(checked);
            }
        }
        pump(50);
    }

    /** On the email form: opens the email field's list of saved accounts and picks the named one. */
    public static void pickSavedAccount(String name) {
        MultiEditText field = null;
        for (View v : all()) {
            if (v instanceof MultiEditText) {
                field = (MultiEditText) v;
                break;
            }
        }
        assertNotNull("no email field: " + texts(), field);
        View drop = null;
        // The drop button is the first visible MultiStateImageView child. A hidden one means no
        // saved accounts are offered.
        for (int i = 0; i < field.getChildCount() && drop == null; i++) {
            View c = field.getChildAt(i);
            drop = c instanceof MultiStateImageView && c.getVisibility() == View.VISIBLE ? c : null;
        }
        assertNotNull("no saved-account list on the email field", drop);
        click(drop);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the list is not shown", popup != null && popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built anew from the adapter, and the row with the matching text is clicked.
            View row = list.getAdapter().getView(i, null, list);
            List<View> views = new ArrayList<>();
            collect(row, views);
            for (View v : views) {
                if (v instanceof TextView && ((TextView) v).getText().toString().equals(name)) {
                    click(row);
                    return;
                }
                if (v instanceof TextView) {
                    names.add(((TextView) v).getText().toString());
                }
            }
        }
        // The failure names every text met in the rows.
        fail(name + " is not in the list " + names);
    }

    /**
     * Ends the game session as the game's exit does (the SDK release, Welvaren.onDestroy) and
     * closes the dialogs left open. The SDK's singletons outlive a test (the tests of a class share
     * the JVM): without a release the next game activity would get the dialogs built for this one.
     * Call it from an @After, and before a test starts the game again.
     */
    public static void endSession() {
        // The clock runs on past the slides still under way (the dialog takes no view while one is).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only dialogs still showing are dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
        // Releases the SDK's singletons, which outlive the test.
        Welvaren.getInstance().onDestroy();
        pump(100);
    }

    /**
     * The requests the server stand-in got at the path since the mark (server.received.size()
     * taken before): the server outlives a test, the tests of a class share it.
     */
    public static List<StandInServer.Req> sentSince(StandInServer server, int mark, String path) {
        List<StandInServer.Req> out = new ArrayList<>();
        // A copy of received is taken first. A mark at or past its end gives an empty list.
        List<StandInServer.Req> all = new ArrayList<>(server.received);
        for (int i = mark; i < all.size(); i++) {
            // Matches by suffix, so "/login" takes every path ending in it.
            if (all.get(i).path.endsWith(path)) {
                out.add(all.get(i));
            }
        }
        return out;
    }

    /** The views of every shown dialog, the latest dialog first. */
    public static List<View> all() {
        List<View> out = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks backward so the latest dialog's views come first. Dismissed dialogs are skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                collect(dialogs.get(i).getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    public static void collect(View v, List<View> out) {
        // A view that is not VISIBLE is skipped with all its children, so searches find only what
        // a player sees.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The texts shown, for failure messages. */
    public static List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View v : all()) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    public static TextView byText(String text) {
        // Exact matches are tried over all dialogs before partial ones. So "註冊" finds that button
        // before "註冊新帳號".
        for (View v : all()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                return (TextView) v;
            }
        }
        for (View v : all()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
                return (TextView) v;
            }
        }
        return null;
    }

    /**
     * Clicks the view or its nearest clickable parent, then runs the looper; false when there is
     * none. The clock moves on a second first (the login dialog drops taps within a second).
     */
    public static boolean click(View v) {
        // 1100 ms is just over the one second within which the dialog drops taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        boolean done = tap(v);
        pump(800);
        return done;
    }

    /** Clicks the view or its nearest clickable parent at once: no clock moved, no looper run. */
    public static boolean tap(View v) {
        View p = clickable(v);
        return p != null && p.performClick();
    }

    /** The view or its nearest parent that takes clicks (the button around a label), or null. */
    public static View clickable(View v) {
        // Climbs while the parent is a View and stops at the root of the window.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.hasOnClickListeners()) {
                return p;
            }
        }
        return null;
    }

    public static boolean clickText(String text) {
        View v = byText(text);
        // False when the text is not shown or nothing above it takes clicks.
        return v != null && click(v);
    }

    /** The game's reply (window.pfBack) with the given i2d; a failure names the texts shown. */
    public static JSONObject awaitReply(int i2d, long ms) throws Exception {
        try {
            return GameTestBase.awaitReply(i2d, ms);
        } catch (AssertionError e) {
            // Adds the shown texts to the timeout message.
            throw new AssertionError(e.getMessage() + "; shown: " + texts());
        }
    }
}
