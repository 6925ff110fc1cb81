/*
 * Builds one 32dp option row in code, with a text label on the left and a small check icon on the
 * right. setSelected shows the icon and colors the label with the theme color, or hides the icon
 * and restores the default gray.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.accountitem;

import android.content.Context;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfigLoader;
import com.welvaren.base.plugin.base.utils.DimenUtils;

class OptionViewHolder {
    private ImageView checkIcon;
    private TextView label;
    private RelativeLayout.LayoutParams params;
    private RelativeLayout root;

    public OptionViewHolder(Context context) {
        this.root = new RelativeLayout(context);
        // AbsListView params because the row goes straight into a list; it fills the width at 32dp
        // height.
        this.root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(context, 32.0f)));
        this.label = new TextView(context);
        // This one-argument form sizes the label in sp, so it follows the user's font scale.
        this.label.setTextSize(12.0f);
        this.label.setTextColor(Color.parseColor("#FF535353"));
        this.params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.params.addRule(RelativeLayout.CENTER_VERTICAL);
        this.params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.params.leftMargin = DimenUtils.dpToPx(context, 8.0f);
        this.root.addView(this.label, this.params);
        this.checkIcon = new ImageView(context);
        // params gets a new object here, after the label was added with the old one, so each child
        // keeps its own params.
        this.checkIcon.setImageDrawable(ResourceUtils.loadDrawable(PayUiConfigLoader.DRAWABLE_NAME_PAY_ICON_SELECTED));
        // The check icon is 8dp square, centered vertically 8dp from the right edge.
        this.params = new RelativeLayout.LayoutParams(DimenUtils.dpToPx(context, 8.0f), DimenUtils.dpToPx(context, 8.0f));
        this.params.addRule(RelativeLayout.CENTER_VERTICAL);
        this.params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.params.rightMargin = DimenUtils.dpToPx(context, 8.0f);
        this.root.addView(this.checkIcon, this.params);
    }

    public RelativeLayout getRoot() {
        return this.root;
    }

    public void setLabel(String text) {
        this.label.setText(text);
    }

    public void setSelected(boolean selected) {
        if (selected) {
            // 0 is View.VISIBLE and 8 is View.GONE; the unselected gray matches the constructor's
            // default color.
            this.checkIcon.setVisibility(0);
            this.label.setTextColor(Color.parseColor(PayUiConfigLoader.COLOR_V2_THEME));
            return;
        }
        this.checkIcon.setVisibility(8);
        this.label.setTextColor(Color.parseColor("#FF535353"));
    }
}
