package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Touch feedback for the SDK's buttons: a press shrinks the view a little (applyStyle,
 * scaleViews, setupButtons and setClickFeedback all give this), or a ripple over a card.
 * Null views are skipped.
 */
public class ViewHelper {

    /**
     * One stateless listener is shared by every view it is set on.
     */
    private static final View.OnTouchListener PRESS_SCALE = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(80).start();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // CANCEL restores the scale too, so a press that turns into a scroll does not
                // leave the view shrunk.
                v.animate().scaleX(1f).scaleY(1f).setDuration(80).start();
            }
            // Returning false lets the touch reach the normal click handling. Returning true would
            // swallow every click.
            return false;
        }
    };

    public static void scaleViews(Context context, boolean enable, View... views) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            if (v != null) {
                // This replaces any other touch listener the view had. Disabling removes the
                // listener entirely.
                v.setOnTouchListener(enable ? PRESS_SCALE : null);
            }
        }
    }

    public static void applyStyle(Context context, boolean enable, View... views) {
        scaleViews(context, enable, views);
    }

    public static void setupButtons(Context context, boolean enable, View... views) {
        scaleViews(context, enable, views);
    }

    public static void setClickFeedback(Context context, boolean enable, View... views) {
        scaleViews(context, enable, views);
    }

    /** A grey ripple drawn over the card's content while it is pressed. */
    public static void setRippleEnabled(Context context, boolean enable, FrameLayout view) {
        if (view == null) {
            return;
        }
        // The solid mask keeps the ripple within the view's bounds. Disabling removes the
        // foreground entirely.
        view.setForeground(enable ? new RippleDrawable(ColorStateList.valueOf(0x33000000), null,
                ViewStyles.createSolidDrawable(0xFF000000, 0)) : null);
    }
}
