package com.welvaren.base.plugin.base.login;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The views of the shown dialogs (latest first), found by text, tag or class, and clicked as a user would. */
final class AccountUi {
    private AccountUi() {
    }

    static List<View> all() {
        List<View> out = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                collect(dialogs.get(i).getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    private static void collect(View v, List<View> out) {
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

    static String dump() {
        StringBuilder sb = new StringBuilder();
        for (View v : all()) {
            if (v instanceof TextView) {
                sb.append(v.getClass().getSimpleName()).append('[').append(((TextView) v).getText())
                        .append(v instanceof EditText ? "|hint=" + ((EditText) v).getHint() : "").append("] ");
            } else if (v.getTag() != null || v.hasOnClickListeners()) {
                sb.append(v.getClass().getSimpleName()).append("{tag=").append(v.getTag()).append(",id=").append(v.getId()).append("} ");
            }
        }
        return sb.toString();
    }

    static View byText(String text) {
        for (View v : all()) {
            if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().contains(text)) {
                return v;
            }
        }
        return null;
    }

    /** The visible text fields, latest dialog first, each in layout order. */
    static List<EditText> edits() {
        List<EditText> out = new ArrayList<>();
        for (View v : all()) {
            if (v instanceof EditText) {
                out.add((EditText) v);
            }
        }
        return out;
    }

    static EditText editByHint(String hint) {
        for (EditText e : edits()) {
            if (e.getHint() != null && e.getHint().toString().contains(hint)) {
                return e;
            }
        }
        return null;
    }

    /** Clicks the view or its nearest clickable parent, a second after the last tap (the dialog drops faster taps). */
    static boolean click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.hasOnClickListeners()) {
                return p.performClick();
            }
        }
        return false;
    }

    /** The row of a list the user scrolls to: the list's adapter builds it; returns the row's view tagged so. */
    static View listRowByTag(Object tag) {
        for (View v : all()) {
            if (v instanceof android.widget.ListView) {
                android.widget.ListView list = (android.widget.ListView) v;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    View row = list.getAdapter().getView(i, null, list);
                    View found = row.findViewWithTag(tag);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /** Presses and releases the back key in the shown dialog that holds the given text. */
    static void pressBack(String textInDialog) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            List<View> views = new ArrayList<>();
            if (d.isShowing()) {
                collect(d.getWindow().getDecorView(), views);
            }
            for (View v : views) {
                if (v instanceof TextView && ((TextView) v).getText().toString().contains(textInDialog)) {
                    d.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                    d.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                    return;
                }
            }
        }
        throw new AssertionError("no dialog shows " + textInDialog + ": " + dump());
    }

    static boolean clickText(String text) {
        View v = byText(text);
        return v != null && click(v);
    }
}
