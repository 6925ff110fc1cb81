/*
 * Builds the rounded card used as dialog content from the values collected in
 * DialogContentBuilder. The builder only stores settings. build passes them to the private
 * constructor, which adds the title, the message, the custom view and then the positive, secondary
 * and negative buttons in that fixed order, skipping each part whose text or view is null. Button
 * looks come from ColorConfig unless the builder supplies a background or a text colour. The
 * finished LinearLayout is read through getView and can be placed by a dialog such as
 * OverlayDialog.
 */
package com.welvaren.base.plugin.base.utils.dialog.content;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ViewStyles;

/**
 * The card shown in the SDK's dialogs: a title, a message, an optional custom view and up to three
 * stacked buttons (positive, secondary, negative).
 */
public class DialogContentView {

    private final LinearLayout root;

    private DialogContentView(Context context, DialogContentBuilder b) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = DimenUtils.dpToPx(context, 20);
        root.setPadding(pad, pad, pad, pad);
        // These params fix the card at 300dp wide while its height follows the content; a parent
        // that copies the view's width and height, as OverlayDialog.showInOverlay does, keeps that
        // width.
        root.setLayoutParams(new ViewGroup.LayoutParams(DimenUtils.dpToPx(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewStyles.setRoundBackground(root, ColorConfig.sRegularBgColor, DimenUtils.dpToPx(context, 10));

        // A null title or message adds no view at all, so without a title the message's 12dp top
        // margin is measured from the card's padding.
        if (b.title != null) {
            TextView title = text(context, b.title, 16);
            ViewStyles.setBoldText(title);
            root.addView(title);
        }
        if (b.message != null) {
            TextView message = text(context, b.message, 13);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = DimenUtils.dpToPx(context, 12);
            lp.bottomMargin = DimenUtils.dpToPx(context, 8);
            root.addView(message, lp);
        }
        // The click listener is set even when it is null, which replaces any listener the custom
        // view had before; the params from setCustomView go to addView as they are.
        if (b.customView != null) {
            b.customView.setOnClickListener(b.customListener);
            root.addView(b.customView, b.customParams);
        }
        // Positive button: a builder background wins over the default gradient made from
        // ColorConfig's deep and light positive colours with 16dp corners; its text colour comes
        // from ColorConfig, not the builder, and it is always bold.
        addButton(context, b.positiveText, b.positiveListener, b.positiveBackground,
                ViewStyles.createGradientDrawable(ColorConfig.sDialogPositiveBtnColorDeep, ColorConfig.sDialogPositiveBtnColorLight, DimenUtils.dpToPx(context, 16)),
                ColorConfig.sDialogPositiveBtnTextColor, true);
        // The secondary button has no default background, so without setSecondaryBackground it
        // shows as plain text; a null text colour keeps the primary text colour set in text().
        addButton(context, b.secondaryText, b.secondaryListener, b.secondaryBackground, null, b.secondaryTextColor, true);
        // Negative button: a stroked default background with a 1dp border, a text colour from the
        // builder or else from ColorConfig, and boldness from negativeBold, which starts true.
        addButton(context, b.negativeText, b.negativeListener, b.negativeBackground,
                ViewStyles.createStrokedDrawable(ColorConfig.sDialogNegativeBtnColorLight, ColorConfig.sDialogNegativeBtnStrokeColor,
                        DimenUtils.dpToPx(context, 1), DimenUtils.dpToPx(context, 16)),
                b.negativeTextColor != null ? b.negativeTextColor : ColorConfig.sDialogNegativeBtnTextColor, b.negativeBold);
    }

    private TextView text(Context context, String s, int sizeDp) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setGravity(Gravity.CENTER);
        // The dp size is converted by DimenUtils and applied as raw pixels, and TextView adds no
        // font scaling to a pixel size; for example, every button passes 14.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, sizeDp));
        tv.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        return tv;
    }

    /**
     * Adds one full-width, 40dp-tall button with a 10dp top margin; a null label means the button
     * was not requested, and nothing is added whatever the other arguments are.
     */
    private void addButton(Context context, String label, View.OnClickListener listener, Drawable background,
                           Drawable defaultBackground, String textColor, boolean bold) {
        if (label == null) {
            return;
        }
        TextView button = text(context, label, 14);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so colour
        // strings given to the builder must be in a format it accepts.
        if (textColor != null) {
            button.setTextColor(Color.parseColor(textColor));
        }
        button.getPaint().setFakeBoldText(bold);
        button.setBackground(background != null ? background : defaultBackground);
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(context, 40));
        lp.topMargin = DimenUtils.dpToPx(context, 10);
        root.addView(button, lp);
    }

    public View getView() {
        return root;
    }

    /**
     * Every setter returns the builder for chaining, and a later call replaces the earlier value
     * for the same part.
     */
    public static class DialogContentBuilder {
        private String title;
        private String message;
        private View customView;
        private LinearLayout.LayoutParams customParams;
        private View.OnClickListener customListener;
        private String positiveText;
        private View.OnClickListener positiveListener;
        private Drawable positiveBackground;
        private String secondaryText;
        private View.OnClickListener secondaryListener;
        private Drawable secondaryBackground;
        private String secondaryTextColor;
        private String negativeText;
        private View.OnClickListener negativeListener;
        private Drawable negativeBackground;
        private String negativeTextColor;
        private boolean negativeBold = true;

        public DialogContentBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogContentBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogContentBuilder setCustomView(View view, LinearLayout.LayoutParams params, View.OnClickListener listener) {
            customView = view;
            customParams = params;
            customListener = listener;
            return this;
        }

        public DialogContentBuilder setPositive(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public DialogContentBuilder setPositiveBackground(Drawable background) {
            positiveBackground = background;
            return this;
        }

        public DialogContentBuilder setSecondary(String text, View.OnClickListener listener) {
            secondaryText = text;
            secondaryListener = listener;
            return this;
        }

        public DialogContentBuilder setSecondaryBackground(Drawable background) {
            secondaryBackground = background;
            return this;
        }

        public DialogContentBuilder setSecondaryTextColor(String color) {
            secondaryTextColor = color;
            return this;
        }

        public DialogContentBuilder setNegative(String text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public DialogContentBuilder setNegativeBackground(Drawable background) {
            negativeBackground = background;
            return this;
        }

        public DialogContentBuilder setNegativeTextColor(String color) {
            negativeTextColor = color;
            return this;
        }

        public DialogContentBuilder setNegativeBold(boolean bold) {
            negativeBold = bold;
            return this;
        }

        /**
         * Each call builds a new card from the builder's current values, so one builder can
         * produce several cards.
         */
        public DialogContentView build(Context context) {
            return new DialogContentView(context, this);
        }
    }
}
