/*
 * Builds one coupon row entirely in code. A LinearLayout root holds a bordered, rounded
 * RelativeLayout card with an icon on the left, a title row beside it, expiry text under the
 * title, and a status badge on the right. The constructor must run the builders in order: later
 * views place themselves with RelativeLayout rules that point at the ids of earlier ones. The
 * public setters change text, icon and status visibility, and setSelected swaps the card's
 * background between a thin gray border and a thicker theme border.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.accountitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfigLoader;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.utils.Ut;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CouponViewHolder {
    /**
     * Public so the adapter can attach its click listener to the whole card.
     */
    public RelativeLayout card;
    /**
     * Shared scratch field; each builder assigns a fresh params object before adding its view, so
     * every child keeps its own layout params.
     */
    private RelativeLayout.LayoutParams params;
    private LinearLayout.LayoutParams linearParams;
    private ImageView iconView;
    private LinearLayout infoRow;
    private TextView titleText;
    private TextView expiryText;
    private TextView statusText;
    private LinearLayout root;

    public CouponViewHolder(Context context) {
        this.root = new LinearLayout(context);
        this.card = new RelativeLayout(context);
        this.card.setId(10001);
        String background = "#FFFFFFFF";
        String border = "#FFE3E3E3";
        // A 1dp gray border with 8dp corners; setSelected(false) rebuilds this same look.
        this.card.setBackground(ViewStyles.createStrokedDrawable(background, border, DimenUtils.dpToPx(context, 1.0f), DimenUtils.dpToPx(context, 8.0f)));
        // The card is 56dp tall with 8dp side and 4dp vertical margins inside the root.
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(context, 56.0f));
        cardParams.setMargins(DimenUtils.dpToPx(context, 8.0f), DimenUtils.dpToPx(context, 4.0f), DimenUtils.dpToPx(context, 8.0f), DimenUtils.dpToPx(context, 4.0f));
        this.root.addView(this.card, cardParams);
        // The icon comes first because the info row uses RIGHT_OF and ALIGN_TOP on id 10002. The
        // expiry comes after the info row because it aligns left to id 10003.
        buildIcon(context);
        buildInfoRow(context);
        buildExpiry(context);
        buildStatus(context);
    }

    public View getRoot() {
        return this.root;
    }

    public void setTitle(String text) {
        TextView textView = this.titleText;
        if (textView != null) {
            textView.setText(text);
        }
    }

    // The expiry is given in seconds since the epoch.
    public void setExpiry(String expiry) {
        // Without an expiry view nothing is set; empty input clears the text.
        if (this.expiryText != null) {
            if (Ut.isStringEmpty(expiry)) {
                this.expiryText.setText("");
                return;
            }
            try {
                // Seconds become milliseconds for Date, for example "60" gives 60000 ms.
                // Non-numeric input is only logged and leaves the previous text in place.
                long ms = Long.parseLong(expiry) * 1000;
                Date date = new Date(ms);
                // A new formatter on each call, using the device's default time zone, with the
                // zone name in parentheses.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss (z)");
                format.setTimeZone(TimeZone.getDefault());
                String dateStr = format.format(date);
                this.expiryText.setText(LanguageUtils.translate("過期") + ": " + dateStr);
            } catch (NumberFormatException numFE) {
                Ut.logBaseException(numFE);
            }
        }
    }

    public void setIcon(String drawableName) {
        Drawable drawable = ResourceUtils.loadDrawable(drawableName);
        ImageView imageView = this.iconView;
        // A drawable that fails to load leaves the current image unchanged.
        if (imageView != null && drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    public void setStatus(String status) {
        if (Ut.isStringEmpty(status)) {
            // 8 is View.GONE, so an empty status takes no space. 0 below is View.VISIBLE.
            this.statusText.setVisibility(8);
            return;
        }
        this.statusText.setVisibility(0);
        this.statusText.setText(status);
    }

    public ImageView getIconView() {
        return this.iconView;
    }

    public void setSelected(boolean select) {
        // Selected cards get a 2dp border in the theme colors; unselected cards go back to the 1dp
        // gray border from the constructor, with the same 8dp corners.
        if (select) {
            String background = PayUiConfigLoader.COLOR_V2_THEME_SELECTED_BG;
            String border = PayUiConfigLoader.COLOR_V2_THEME;
            this.card.setBackground(ViewStyles.createStrokedDrawable(background, border, DimenUtils.dpToPx(this.card.getContext(), 2.0f), DimenUtils.dpToPx(this.card.getContext(), 8.0f)));
            return;
        }
        RelativeLayout relativeLayout = this.card;
        String background = "#FFFFFFFF";
        String border = "#FFE3E3E3";
        relativeLayout.setBackground(ViewStyles.createStrokedDrawable(background, border, DimenUtils.dpToPx(relativeLayout.getContext(), 1.0f), DimenUtils.dpToPx(this.card.getContext(), 8.0f)));
    }

    private void buildIcon(Context context) {
        this.iconView = new ImageView(context);
        this.iconView.setId(10002);
        // A white rounded backing with 4dp corners behind a 40dp square icon, centered vertically
        // 16dp from the left edge.
        ViewStyles.setRoundBackground(this.iconView, "#FFFFFFFF", DimenUtils.dpToPx(context, 4.0f));
        this.params = new RelativeLayout.LayoutParams(DimenUtils.dpToPx(context, 40.0f), DimenUtils.dpToPx(context, 40.0f));
        this.params.addRule(RelativeLayout.CENTER_VERTICAL);
        this.params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.params.leftMargin = DimenUtils.dpToPx(context, 16.0f);
        this.card.addView(this.iconView, this.params);
    }

    private void buildInfoRow(Context context) {
        this.infoRow = new LinearLayout(context);
        this.infoRow.setId(10003);
        // Orientation 0 is horizontal; gravity 83 is Gravity.BOTTOM (80) combined with LEFT (3).
        this.infoRow.setOrientation(0);
        this.infoRow.setGravity(83);
        this.params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.params.addRule(RelativeLayout.RIGHT_OF, 10002);
        this.params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The row spans from the icon's right edge to the card's right edge and lines up with the
        // icon's top.
        this.params.addRule(RelativeLayout.ALIGN_TOP, 10002);
        this.params.topMargin = DimenUtils.dpToPx(context, 1.0f);
        this.params.leftMargin = DimenUtils.dpToPx(context, 8.0f);
        this.params.rightMargin = DimenUtils.dpToPx(context, 8.0f);
        this.card.addView(this.infoRow, this.params);
        this.titleText = new TextView(context);
        TextView textView = this.titleText;
        String textColor = "#FF1A1A1A";
        // Unit 0 is pixels, so the dpToPx result sets the size directly and follows screen
        // density, not the user's font scale.
        textView.setTextSize(0, DimenUtils.dpToPx(context, 14.0f));
        this.titleText.setTextColor(Color.parseColor(textColor));
        this.linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.infoRow.addView(this.titleText, this.linearParams);
    }

    private void buildExpiry(Context context) {
        this.expiryText = new TextView(context);
        TextView textView = this.expiryText;
        String textColor = "#FFA3A3A3";
        textView.setTextColor(Color.parseColor(textColor));
        this.expiryText.setTextSize(0, DimenUtils.dpToPx(context, 11.0f));
        this.params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Aligned with the info row's left edge and the icon's bottom, so title and expiry sit at
        // the icon's top and bottom.
        this.params.addRule(RelativeLayout.ALIGN_LEFT, 10003);
        this.params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.params.addRule(RelativeLayout.ALIGN_BOTTOM, 10002);
        this.params.bottomMargin = DimenUtils.dpToPx(context, 1.0f);
        this.card.addView(this.expiryText, this.params);
    }

    private void buildStatus(Context context) {
        this.statusText = new TextView(context);
        TextView textView = this.statusText;
        String textColor = "#FFA3A3A3";
        textView.setTextColor(Color.parseColor(textColor));
        this.statusText.setPadding(DimenUtils.dpToPx(context, 8.0f), DimenUtils.dpToPx(context, 4.0f), DimenUtils.dpToPx(context, 8.0f), DimenUtils.dpToPx(context, 4.0f));
        this.statusText.setTextSize(0, DimenUtils.dpToPx(context, 11.0f));
        // The badge border uses the same gray as its text, with 1dp width and 4dp corners.
        ViewStyles.setStrokedBackground(this.statusText, "#FFFFFFFF", textColor, DimenUtils.dpToPx(context, 1.0f), DimenUtils.dpToPx(context, 4.0f));
        this.params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.params.addRule(RelativeLayout.CENTER_VERTICAL);
        this.params.rightMargin = DimenUtils.dpToPx(context, 8.0f);
        this.card.addView(this.statusText, this.params);
    }
}
