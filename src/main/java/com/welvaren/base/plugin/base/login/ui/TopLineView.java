/*
 * Paints a band in one color along the top edge of the view, its two ends the upper halves of
 * circles joined by a rectangle.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TopLineView extends View {

    public TopLineView(Context context) {
        super(context);
    }

    public TopLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int corner = 10;

    /**
     * corner is a diameter: setConner(5) gives 10, the size of each arc's box and the band's
     * height.
     */
    public void setConner(int r) {
        corner = r * 2;
    }

    private int color = 0xffff0000;

    public void setColor(int c) {
        color = c;
    }

    private RectF rect = new RectF();
    private Paint paint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAntiAlias(true);
        paint.setColor(color);

        float w = getWidth();

        rect.left = 0;
        rect.top = 0;
        rect.right = corner;
        rect.bottom = corner;
        // Start 180 and sweep 180 draw the circle's upper half; the paint's default fill style
        // fills it.
        canvas.drawArc(rect, 180, 180, false, paint);

        rect.left = w - corner;
        rect.top = 0;
        rect.right = w;
        rect.bottom = corner;
        canvas.drawArc(rect, 180, 180, false, paint);

        // Spans between the arc centers with a 1 px inset: corner 10 and width 100 give x 6 to 94,
        // y 0 to 10.
        canvas.drawRect(corner / 2 + 1, 0, w - corner / 2 - 1, corner, paint);
    }
}
