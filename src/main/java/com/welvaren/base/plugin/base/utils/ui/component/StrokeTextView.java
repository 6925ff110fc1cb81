/*
 * Draws outlined text by painting each frame twice, first as a stroke in strokeColor (default
 * black, 2dp wide), then filled in the view's own text colours on top of it.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.TextView;

import com.welvaren.base.plugin.base.utils.DimenUtils;

/**
 * 描述： 带有描边的TextView
 */
public class StrokeTextView extends TextView {

    private TextPaint paint;
    private float strokeWidth;
    private int strokeColor;

    public StrokeTextView(Context context) {
        super(context);
        strokeWidth = DimenUtils.dp2px(context,2);
        strokeColor = Color.BLACK;
    }

    /**
     * 先用描边颜色绘制描边，再用原文字颜色填充绘制文本
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The colours are saved first because setTextColor below overwrites them for the stroke
        // pass.
        ColorStateList states = getTextColors();
        paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(10);
        setTextColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        // The stroke pass runs first; the fill pass then paints over the inner half of the stroke,
        // so the outline shows around the glyphs.
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        setTextColor(states);
        super.onDraw(canvas);
    }
}
