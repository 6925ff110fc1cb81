/*
 * Builds the password row on top of the shared input-row layout. The field starts masked, and a
 * clear button and a show-password check box follow it in the container. The base class's
 * text-change hook shows or hides the clear button as text is typed or removed.
 */
package com.welvaren.base.plugin.base.login.ui.input;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.utils.DimenUtils;

/**
 * The password row: label, masked edit field, a clear button shown while there is text, and a
 * toggle that shows the password in clear while it is checked.
 */
public class PasswordInputView extends InputFieldStyle {

    public final ImageView clearButton;
    public final CheckBox showPasswordToggle;

    public PasswordInputView(Context context) {
        super(context, LanguageUtils.translate("密碼"));
        // The password input type picks the keyboard; the transformation method set on the next
        // line does the masking.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // The clear icon is 24 dp square, smaller than the row height.
        int size = DimenUtils.dpToPx(context, 24);
        clearButton = new ImageView(context);
        clearButton.setImageDrawable(ResourceUtils.loadPressedDrawable("base_login_btn_del.png", "base_login_btn_del_pressed.png"));
        // Hidden at first because the field starts empty; onTextUpdated shows it once text
        // appears.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the text watcher. The watcher then hides this button
                // again, unless the listener handles the change itself.
                editText.setText("");
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = DimenUtils.dpToPx(context, 6);
        container.addView(clearButton, lp);

        showPasswordToggle = new CheckBox(context);
        showPasswordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Checked removes the transformation so the text shows in clear; unchecked puts
                // the masking back.
                editText.setTransformationMethod(checked ? null : PasswordTransformationMethod.getInstance());
                // Moves the cursor to the end of the text after the display changes.
                editText.setSelection(editText.getText().length());
            }
        });
        container.addView(showPasswordToggle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onTextUpdated(CharSequence text) {
        // Runs only when no listener handled the change. For example, typing the first character
        // makes the button visible, and clearing the field back to zero length hides it.
        clearButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
