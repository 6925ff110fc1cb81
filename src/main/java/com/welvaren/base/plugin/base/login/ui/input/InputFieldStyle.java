package com.welvaren.base.plugin.base.login.ui.input;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.utils.DimenUtils;

/**
 * One input row of the platform login views: a label, an edit field and, in the subclasses,
 * buttons on the right. Every text change goes to the InputFieldListener; when it does not
 * handle the change (returns false), the row updates itself.
 */
public abstract class InputFieldStyle {

    /** Colours of input lines and borders; itemHeight is the row height in dp. */
    public static int lineColor = 0xffdadada;
    public static int strokeColor = 0xffdadada;
    public static int dividerColor = 0xffdadada;
    /**
     * These values are read when a row is built, so a change affects only rows built after it.
     */
    public static int itemHeight = 40;

    public interface InputFieldListener {
        /**
         * Return true when the change was handled; the row's own onTextUpdated is then skipped.
         */
        boolean onInputChanged(InputFieldStyle sender, CharSequence text);
    }

    public final LinearLayout container;
    public final TextView labelView;
    public final EditText editText;
    /** False while the field holds text the view filled in itself (a saved account). */
    public boolean manualInput = true;
    private InputFieldListener inputListener;

    protected InputFieldStyle(Context context, String label) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(context, itemHeight)));

        labelView = new TextView(context);
        labelView.setText(label);
        labelView.setTextColor(0xff5a5a5a);
        labelView.setPadding(DimenUtils.dpToPx(context, 10), 0, DimenUtils.dpToPx(context, 10), 0);
        container.addView(labelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        // A null background drops the platform underline and its padding from the field.
        editText.setBackground(null);
        editText.setSingleLine(true);
        editText.setTextColor(0xff1f1f1f);
        editText.setHintTextColor(0xffb4b4b4);
        // The size is given in pixels converted from 14dp, so it follows screen density but not
        // the user's font scale.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 14));
        editText.setPadding(0, 0, 0, 0);
        // Width 0 with weight 1: the field fills whatever the label and right-hand buttons leave.
        container.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This also fires for text set in code, such as the clear button or a filled-in
                // saved account, so the listener sees those changes too.
                if (inputListener == null || !inputListener.onInputChanged(InputFieldStyle.this, s)) {
                    onTextUpdated(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setInputListener(InputFieldListener listener) {
        inputListener = listener;
    }

    /**
     * Hook for subclasses; here it does nothing.
     */
    protected void onTextUpdated(CharSequence text) {
    }
}
