/*
 * Draws a filled anti-aliased circle in the paint's fixed colour, centred in the view.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** A small red dot marking news, e.g. an unused coupon. */
public class RedDotView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RedDotView(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#FFFF493C"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the shorter side keeps the circle inside: a 12 by 8px view gets radius 4 at (6, 4).
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
