package com.welvaren.base.plugin.base.login.ui.input;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.utils.DimenUtils;

/**
 * The account (email) row: label, edit field and, on the right, the arrow that opens the saved
 * account list. inputEdit and contentLayout are the same views as editText and container.
 */
public class EmailInputView extends InputFieldStyle {

    public final EditText inputEdit;
    public final View contentLayout;
    /** The right-hand part of the row, holding the drop-down arrow. */
    public final LinearLayout passwordLayout;
    public final ImageView dropDownButton;
    public final Drawable expandedIcon;
    public final Drawable collapsedIcon;

    public EmailInputView(Context context) {
        super(context, LanguageUtils.translate("帳號"));
        inputEdit = editText;
        contentLayout = container;
        // The email variation brings up a keyboard with the @ key.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // Both icons are loaded once and swapped on dropDownButton. The row starts with the
        // collapsed one.
        expandedIcon = context.getResources().getDrawable(android.R.drawable.arrow_up_float);
        collapsedIcon = context.getResources().getDrawable(android.R.drawable.arrow_down_float);

        passwordLayout = new LinearLayout(context);
        passwordLayout.setGravity(Gravity.CENTER);
        // A square as tall as the row (itemHeight dp), so the arrow lines up with the field.
        int size = DimenUtils.dpToPx(context, itemHeight);
        // Added after the edit field, which takes the remaining width, so the arrow sits at the
        // right end.
        container.addView(passwordLayout, new LinearLayout.LayoutParams(size, size));
        dropDownButton = new ImageView(context);
        dropDownButton.setScaleType(ImageView.ScaleType.CENTER);
        dropDownButton.setImageDrawable(collapsedIcon);
        passwordLayout.addView(dropDownButton, new LinearLayout.LayoutParams(size, size));
    }

    /** true masks the typed text like a password; false shows it. */
    public void setPasswordVisible(boolean visible) {
        editText.setTransformationMethod(visible ? PasswordTransformationMethod.getInstance() : null);
    }
}
