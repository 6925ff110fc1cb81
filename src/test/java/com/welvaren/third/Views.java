package com.welvaren.third;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.base.plugin.base.login.LoginDriver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Finds views of the shown dialogs by text or tag, and clicks them as a user would. */
final class Views {
    private Views() {
    }

    static View byText(String text) {
        for (View v : LoginDriver.all()) {
            // Matches on contained text and returns the first match, so a longer text holding the
            // same words also counts.
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
                return v;
            }
        }
        return null;
    }

    static View byTag(Object tag) {
        for (View v : LoginDriver.all()) {
            // Called on the tag, so views without a tag never match.
            if (tag.equals(v.getTag())) {
                return v;
            }
        }
        return null;
    }

    /** Like byTag, scrolling the shown lists row by row as the user would when it is not in sight. */
    static View scrollToTag(Object tag) {
        View found = byTag(tag);
        for (View v : LoginDriver.all()) {
            if (found == null && v instanceof AbsListView) {
                AbsListView list = (AbsListView) v;
                // Each row is selected and the looper idled so the row is laid out before the tag
                // is looked up again.
                for (int i = 0; found == null && i < list.getCount(); i++) {
                    list.setSelection(i);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    found = byTag(tag);
                }
            }
        }
        return found;
    }

    /**
     * Clicks the view or its nearest clickable parent; false when there is none. The clock moves on
     * a second first, as a user's taps are apart (the login dialog drops taps within a second).
     */
    static boolean click(View v) {
        // 1100 ms, just over the one second within which the login dialog drops repeated taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return LoginDriver.tap(v);
    }

    /** Whether a toast with the text was shown (a plain toast, or a custom one with the text in its view). */
    static boolean toasted(String text) {
        if (ShadowToast.showedToast(text)) {
            return true;
        }
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            List<View> views = new ArrayList<>();
            if (t.getView() != null) {
                // A custom toast's view is walked for text, since ShadowToast only knows plain
                // texts.
                LoginDriver.collect(t.getView(), views);
            }
            for (View v : views) {
                if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean clickText(String text) {
        View v = byText(text);
        // False when no view shows the text.
        return v != null && click(v);
    }
}
