/*
 * Builds a centred rounded white dialog, 300dp wide, in code: an optional bold title, a message
 * and a row of one or two equal-width buttons. The constructor first lays out the inherited popup
 * layouts through onInitView, then stacks title, message and button row in a vertical box inside
 * contentLayout. Builder makes the one-button form by passing a null left text, while
 * CommonDialogBuilder always passes a non-null left text, so its dialogs have two buttons. Clicks
 * run only the listeners passed in.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.pay.third.PayUiConfigLoader;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.utils.Ut;

/**
 * Centred message dialog of the pay screens: title, message and one (right) or two (left, right)
 * buttons. Shown through PayViewManager.showDialog.
 */
public class CommonDialog extends PopupView {

    protected CommonDialog(Context context, String title, String message, String leftText, View.OnClickListener leftListener,
                           String rightText, View.OnClickListener rightListener) {
        super(context);
        // onInitView runs here, after super, so the inherited layouts are placed before the box is
        // added to contentLayout.
        onInitView(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = DimenUtils.dpToPx(context, 20f);
        // Bottom padding is 16dp against 20dp on the other sides; dpToPx rounds dp times density,
        // e.g. 20dp at density 2.75 gives 55.5, stored as 55px.
        box.setPadding(pad, pad, pad, DimenUtils.dpToPx(context, 16f));
        contentLayout.addView(box, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The title view is left out when Ut.isStringEmpty reports the title empty; the message's
        // 12dp top margin then sits under the box padding alone.
        if (!Ut.isStringEmpty(title)) {
            TextView titleView = text(context, title, 17, PayUiConfigLoader.COLOR_TEXT_BLACK);
            ViewStyles.setBoldText(titleView);
            box.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // The message is always added; text() shows a null message as an empty string.
        TextView messageView = text(context, message, 15, PayUiConfigLoader.COLOR_TEXT_LESS_BLACK);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimenUtils.dpToPx(context, 12f);
        box.addView(messageView, lp);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The row is 40dp high and fills the width; each button gets width 0 and weight 1, so two
        // buttons split the width equally.
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(context, 40f));
        lp.topMargin = DimenUtils.dpToPx(context, 20f);
        box.addView(buttons, lp);
        // A null left text means one button, and the right one then takes the whole row; an empty
        // but non-null text still adds a blank left button.
        if (leftText != null) {
            TextView left = button(context, leftText, leftListener, false);
            LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            // The 12dp gap sits on the left button's right side, so it exists only when there are
            // two buttons.
            bp.rightMargin = DimenUtils.dpToPx(context, 12f);
            buttons.addView(left, bp);
        }
        // The right button is always added in the positive style, even when rightText is null,
        // which text() shows as empty.
        buttons.addView(button(context, rightText, rightListener, true), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
    }

    @Override
    protected RelativeLayout createBodyLayout(Context context) {
        RelativeLayout body = new RelativeLayout(context);
        // Fixed 300dp width (900px at density 3); the height follows the content.
        body.setLayoutParams(new ViewGroup.LayoutParams(DimenUtils.dpToPx(context, 300f), ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewStyles.setRoundBackground(body, PayUiConfigLoader.COLOR_WHITE, DimenUtils.dpToPx(context, 12f));
        return body;
    }

    @Override
    protected void onInitView(Context context) {
        // Places rootFrame in the body with matching width and wrapped height, and gives
        // contentLayout the same shape, so the dialog's height follows its text.
        bodyLayout.addView(rootFrame, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Left empty: the dialog is complete once the constructor returns.
     */
    @Override
    public void onReady() {
    }

    /**
     * Shared by title, message and buttons: size in sp, colour read with Color.parseColor, which
     * throws IllegalArgumentException on a string it cannot parse, text centred.
     */
    private static TextView text(Context context, String s, int sp, String color) {
        TextView view = new TextView(context);
        view.setText(s == null ? "" : s);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.parseColor(color));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private static TextView button(Context context, String s, View.OnClickListener listener, boolean positive) {
        // positive selects the theme fill with the positive text and stroke colours, otherwise the
        // negative set; both fill arguments get the same colour. A null listener leaves the button
        // without a click action.
        TextView view = text(context, s, 15, positive ? PayUiConfigLoader.COLOR_DIALOG_BTN_POSITIVE_TEXT : PayUiConfigLoader.COLOR_DIALOG_BTN_NEGATIVE_TEXT);
        view.setBackground(ViewStyles.createGradientStrokedDrawable(
                positive ? PayUiConfigLoader.COLOR_V2_THEME : PayUiConfigLoader.COLOR_DIALOG_BTN_NEGATIVE_BG,
                positive ? PayUiConfigLoader.COLOR_V2_THEME : PayUiConfigLoader.COLOR_DIALOG_BTN_NEGATIVE_BG,
                positive ? PayUiConfigLoader.COLOR_DIALOG_BTN_POSITIVE_STOKE : PayUiConfigLoader.COLOR_DIALOG_BTN_NEGATIVE_STOKE,
                DimenUtils.dpToPx(context, 1f), DimenUtils.dpToPx(context, 20f)));
        view.setOnClickListener(listener);
        return view;
    }

    /** One-button dialog. */
    public static class Builder {
        private String title;
        private String message;
        private String confirmText;
        private View.OnClickListener onConfirm;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setConfirmText(String text) {
            this.confirmText = text;
            return this;
        }

        public Builder setOnConfirm(View.OnClickListener listener) {
            this.onConfirm = listener;
            return this;
        }

        public CommonDialog build(Context context) {
            // Null left text gives a dialog with only the confirm button, on the right.
            return new CommonDialog(context, title, message, null, null, confirmText, onConfirm);
        }
    }

    /** Two-button dialog: cancel is the left button, confirm the right one. */
    public static class CommonDialogBuilder {
        private String title;
        private String message;
        private String leftText;
        private String rightText;
        private View.OnClickListener leftListener;
        private View.OnClickListener rightListener;

        public CommonDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CommonDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public CommonDialogBuilder setLeftText(String text) {
            this.leftText = text;
            return this;
        }

        public CommonDialogBuilder setRightText(String text) {
            this.rightText = text;
            return this;
        }

        public CommonDialogBuilder setLeftListener(View.OnClickListener listener) {
            this.leftListener = listener;
            return this;
        }

        public CommonDialogBuilder setRightListener(View.OnClickListener listener) {
            this.rightListener = listener;
            return this;
        }

        /**
         * The cancel and confirm setters are aliases: cancel writes the left fields, confirm the
         * right ones, and the last call under either name wins.
         */
        public CommonDialogBuilder setCancelText(String text) {
            return setLeftText(text);
        }

        public CommonDialogBuilder setConfirmText(String text) {
            return setRightText(text);
        }

        public CommonDialogBuilder setCancelListener(View.OnClickListener listener) {
            return setLeftListener(listener);
        }

        public CommonDialogBuilder setConfirmListener(View.OnClickListener listener) {
            return setRightListener(listener);
        }

        public CommonDialog build(Context context) {
            // A null left text becomes empty, so these dialogs always have two buttons; an unset
            // cancel text gives a blank left button.
            return new CommonDialog(context, title, message, leftText == null ? "" : leftText, leftListener, rightText, rightListener);
        }
    }
}
