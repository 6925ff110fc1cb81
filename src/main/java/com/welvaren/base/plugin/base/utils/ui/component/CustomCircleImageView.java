/*
 * A FrameLayout drawn as a white oval with a thin stroke, holding a centred ImageView. The
 * GradientDrawable is kept as a field so setBorderColor can restroke it with the same 1dp width.
 * setImageDrawable fixes the icon to a square of the given pixel size inside whatever size the
 * caller gives the frame.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvaren.base.plugin.base.utils.DimenUtils;

/** A round button: a white circle with a coloured border and an icon of a given size in the middle. */
public class CustomCircleImageView extends FrameLayout {

    private final ImageView imageView;
    private final GradientDrawable circle;
    private final int borderWidth;

    public CustomCircleImageView(Context context) {
        super(context);
        borderWidth = DimenUtils.dpToPx(context, 1);
        circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFFFFFFF);
        circle.setStroke(borderWidth, 0xFFDDDDDD);
        setBackground(circle);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Until setImageDrawable is called, the icon wraps its drawable; after that, FIT_CENTER
        // scales the drawable into the square while keeping its aspect ratio.
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setImageDrawable(Drawable drawable, int sizePx) {
        imageView.setImageDrawable(drawable);
        imageView.setLayoutParams(new LayoutParams(sizePx, sizePx, Gravity.CENTER));
    }

    public void setBorderColor(int color) {
        circle.setStroke(borderWidth, color);
    }
}
