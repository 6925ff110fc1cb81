/*
 * A FrameLayout with a round theme-coloured background holds a full-size centred text and a red
 * badge pinned to the top-right corner. The badge starts hidden; setShowDiscount and
 * setDiscountText each store their part and then call updateBadge, so they may be called in either
 * order.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.pay.third.PayUiConfigLoader;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.utils.Ut;

/**
 * Rounded theme-coloured button with a centred text and an optional discount badge in its top
 * right corner.
 */
public class IconTextButtonWithDiscount extends FrameLayout {

    private final TextView buttonText;
    private final TextView discountText;
    /**
     * Requested badge visibility; the badge shows only if its text is also non-empty.
     */
    private boolean showDiscount;

    public IconTextButtonWithDiscount(Context context) {
        super(context);
        ViewStyles.setRoundBackground(this, PayUiConfigLoader.COLOR_V2_THEME, DimenUtils.dpToPx(context, 16f));
        buttonText = new TextView(context);
        buttonText.setGravity(Gravity.CENTER);
        buttonText.setTextSize(15);
        addView(buttonText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        discountText = new TextView(context);
        discountText.setTextSize(10);
        discountText.setTextColor(Color.WHITE);
        int pad = DimenUtils.dpToPx(context, 4f);
        discountText.setPadding(pad, 0, pad, 0);
        ViewStyles.setRoundBackground(discountText, PayUiConfigLoader.COLOR_RED, DimenUtils.dpToPx(context, 6f));
        // Added after buttonText, so the FrameLayout draws it on top.
        addView(discountText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        discountText.setVisibility(View.GONE);
    }

    public void setButtonText(String text) {
        buttonText.setText(text);
    }

    public void setButtonTextColor(int color) {
        buttonText.setTextColor(color);
    }

    public void setShowDiscount(boolean show) {
        showDiscount = show;
        updateBadge();
    }

    public void setDiscountText(String text) {
        discountText.setText(text);
        updateBadge();
    }

    private void updateBadge() {
        // Example: showDiscount true with text "-10%" shows the badge; text "" or showDiscount
        // false hides it.
        boolean visible = showDiscount && !Ut.isStringEmpty(String.valueOf(discountText.getText()));
        discountText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
