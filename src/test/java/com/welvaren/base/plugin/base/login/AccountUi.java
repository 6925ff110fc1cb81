package com.welvaren.base.plugin.base.login;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sg.pf.GameTestBase;
import com.sg.pf.PlatMr;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens of the account jobs (see LoginDriver for the login screens): views by text, hint or tag, and the captcha. */
public final class AccountUi {
    private AccountUi() {
    }

    /**
     * Every text on screen, for assertion messages.
     */
    static String dump() {
        return LoginDriver.texts().toString();
    }

    /** The text view (not a field) showing exactly the text, else the first one containing it. */
    static View byText(String text) {
        View part = null;
        for (View v : LoginDriver.all()) {
            // EditText is a TextView too; fields are skipped so typed content never matches.
            if (v instanceof TextView && !(v instanceof EditText)) {
                String shown = ((TextView) v).getText().toString();
                if (shown.equals(text)) {
                    return v;
                }
                // Only the first partial match is kept, and an exact match found later still wins.
                part = part == null && shown.contains(text) ? v : part;
            }
        }
        return part;
    }

    static EditText editByHint(String hint) {
        for (View v : LoginDriver.all()) {
            if (v instanceof EditText && ((EditText) v).getHint() != null && ((EditText) v).getHint().toString().contains(hint)) {
                return (EditText) v;
            }
        }
        // Throws instead of returning null, so a missing field fails with the screen's texts.
        throw new AssertionError("no field " + hint + ": " + dump());
    }

    static boolean click(View v) {
        // Null-safe: a missing view gives false, which the caller's assertTrue reports.
        return v != null && LoginDriver.click(v);
    }

    static boolean clickText(String text) {
        return click(byText(text));
    }

    /** A row of a shown list, as the player scrolls to it: the list's adapter builds it; the view tagged so. */
    static View listRowByTag(Object tag) {
        for (View v : LoginDriver.all()) {
            if (v instanceof ListView) {
                ListView list = (ListView) v;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    // getView with a null convertView builds a fresh row, so rows not scrolled
                    // into view are found too. The row returned is not attached to the list.
                    View found = list.getAdapter().getView(i, null, list).findViewWithTag(tag);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /** The clickable icon beside a view's title: its close button. */
    static View closeButtonOf(String title) {
        // The title must be shown: byText returning null fails here with an exception.
        ViewGroup parent = (ViewGroup) byText(title).getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (v instanceof ImageView && v.hasOnClickListeners()) {
                return v;
            }
        }
        throw new AssertionError("no close button beside " + title);
    }

    /** Presses and releases the back key in the shown dialog that holds the text. */
    static void pressBack(String textInDialog) {
        // getShownDialogs also lists dialogs that were shown and later dismissed, hence the
        // isShowing check.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            if (d.isShowing()) {
                d.getWindow().getDecorView().findViewsWithText(found, textInDialog, View.FIND_VIEWS_WITH_TEXT);
            }
            if (!found.isEmpty()) {
                // Both events are sent, because a dialog acts on back only at key up after seeing
                // the key down.
                d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            }
        }
        throw new AssertionError("no dialog shows " + textInDialog + ": " + dump());
    }

    /** The address the latest shown web page was asked to load (nothing is fetched). */
    public static String lastWebPage() {
        String url = null;
        for (View v : LoginDriver.all()) {
            if (v instanceof WebView) {
                // The last web view in the traversal wins.
                url = shadowOf((WebView) v).getLastLoadedUrl();
            }
        }
        return url;
    }

    /** A started game logs in (the silent guest login of a first start); returns the guest's name. */
    static String loginGuest() throws Exception {
        GameTestBase.awaitScript("window.inRoll(", 15000);
        // Lets the start settle before the login message is sent.
        GameTestBase.pump(1500);
        PlatMr.exeMessage("{\"i2d\":1}");
        String guest = LoginDriver.awaitReply(1, 15000).getString("name");
        // Dropped so that callers' awaitReply does not see this login's reply.
        CocosJavascriptJavaBridge.evaluated.clear();
        return guest;
    }

    /** The guest's bind view ({"i2d":2}), then its email row: the register-and-bind form. */
    static void openBindForm() {
        PlatMr.exeMessage("{\"i2d\":2}");
        GameTestBase.pump(1500);
        assertNotNull("no bind view: " + dump(), byText("綁定帳號可以保護您的遊戲數據不會丟失"));
        assertTrue(click(listRowByTag("email")));
    }

    static void fillBindForm(String email, String pwd) {
        editByHint("電子郵件").setText(email);
        editByHint("密碼").setText(pwd);
        // Ticks every check box on screen, whichever one is the agreement.
        for (View v : LoginDriver.all()) {
            if (v instanceof CheckBox) {
                ((CheckBox) v).setChecked(true);
            }
        }
        assertTrue(clickText("註冊並綁定"));
        GameTestBase.pump(1000);
    }

    /**
     * Solves the shown captcha as its page would: the page finishes loading, its sum is answered at
     * the page's check address, and the page's script hands the result to the "fnCaptcha" object.
     */
    static void solveCaptcha() throws Exception {
        WebView web = null;
        for (View v : LoginDriver.all()) {
            web = v instanceof WebView ? (WebView) v : web;
        }
        assertNotNull("no captcha page: " + dump(), web);
        ShadowWebView shadow = shadowOf(web);
        URL page = new URL(shadow.getLastLoadedUrl());
        // Reported first, as a real load would be, before the page's result arrives.
        shadow.getWebViewClient().onPageFinished(web, page.toString());
        String html = fetch(page);
        Matcher sum = Pattern.compile("(\\d+) \\+ (\\d+) = \\?").matcher(html);
        // The check address is relative and is resolved against the page's url. For example, "3 +
        // 4 = ?" gives "check?...answer=7".
        Matcher check = Pattern.compile("'(check\\?[^']*answer=)'").matcher(html);
        assertTrue(html, sum.find() && check.find());
        int answer = Integer.parseInt(sum.group(1)) + Integer.parseInt(sum.group(2));
        JSONObject result = new JSONObject(fetch(new URL(page, check.group(1) + answer))).getJSONObject("result");
        Object bridge = shadow.getJavascriptInterface("fnCaptcha");
        // Looked up by name, since only the interface name is known. setAccessible allows the call
        // when the class is not public.
        Method onResult = bridge.getClass().getMethod("onResult", int.class, String.class, String.class);
        onResult.setAccessible(true);
        // The first argument 0 is what the test passes as the page's success code.
        onResult.invoke(bridge, 0, result.getString("verify_id"), result.getString("verify_data"));
        GameTestBase.pump(1500);
    }

    private static String fetch(URL url) throws Exception {
        try (InputStream in = url.openStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            // "\\A" makes the whole stream one token. An empty body throws NoSuchElementException.
            return sc.useDelimiter("\\A").next();
        }
    }
}
