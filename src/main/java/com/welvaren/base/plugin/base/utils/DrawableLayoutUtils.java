package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

public class DrawableLayoutUtils {

    /** Text colours: the second while pressed, the first otherwise. */
    public static ColorStateList createColorStateList(int normalColor, int pressedColor) {
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{pressedColor, normalColor});
    }

    /** Params for an icon shown heightDp high, its width kept in the drawable's aspect ratio. */
    public static LinearLayout.LayoutParams createIconLayoutParams(Context context, Drawable drawable, int heightDp) {
        int height = DimenUtils.dpToPx(context, heightDp);
        int width = height;
        if (drawable != null && drawable.getIntrinsicHeight() > 0 && drawable.getIntrinsicWidth() > 0) {
            // Multiplying before dividing keeps integer precision. For example, 24dp at density 2
            // is 48 px high, and a 100x50 drawable then gives a width of 96. Without a valid size
            // the icon is square.
            width = height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        }
        return new LinearLayout.LayoutParams(width, height);
    }
}
