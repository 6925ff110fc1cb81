/*
 * A horizontal row made of a left line, a title and a right line. Both lines have zero width and
 * weight 1, so they split the space the title leaves equally, which keeps the title centred. With
 * the title gone, the two lines meet and read as one line.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.utils.DimenUtils;

/** A 1dp divider line; with a title, the title sits in the middle between two line halves. */
public class DivLineView extends LinearLayout {

    private final View leftLine;
    private final View rightLine;
    private final TextView titleView;

    public DivLineView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int lineHeight = DimenUtils.dpToPx(context, 1);
        leftLine = new View(context);
        addView(leftLine, new LayoutParams(0, lineHeight, 1));
        titleView = new TextView(context);
        titleView.setPadding(DimenUtils.dpToPx(context, 8), 0, DimenUtils.dpToPx(context, 8), 0);
        // The title starts hidden, so until setText receives non-empty text the view is a plain
        // line.
        titleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightLine = new View(context);
        addView(rightLine, new LayoutParams(0, lineHeight, 1));
    }

    /** An empty or null text leaves a plain line. */
    public void setText(String text) {
        titleView.setText(text);
        titleView.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public void setTextSize(int unit, float size) {
        titleView.setTextSize(unit, size);
    }

    public void setTitleColor(String color) {
        titleView.setTextColor(Color.parseColor(color));
    }

    /**
     * The lines have no background until this is called, so they draw nothing before it; both get
     * the same parsed colour, and a string Color.parseColor cannot read throws.
     */
    public void setLineColor(String color) {
        int c = Color.parseColor(color);
        leftLine.setBackgroundColor(c);
        rightLine.setBackgroundColor(c);
    }
}
