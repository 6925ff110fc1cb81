package com.welvaren.base.plugin.base.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.utils.dialog.content.DialogContentView;

/**
 * Ready-made message dialogs. Every button dismisses its dialog before running its listener, so a
 * null listener just closes it. The caller shows the returned dialog.
 */
public class CommonDialogs {

    /** TYPE_ONE has a first and a second button; TYPE_THREE has the first button only. */
    public enum DialogType {
        TYPE_ONE, TYPE_THREE
    }

    public static Dialog showDialogOfType(DialogType type, Activity activity, String title, String message,
                                          String firstText, View.OnClickListener firstListener,
                                          String secondText, View.OnClickListener secondListener) {
        Dialog dialog = OverlayDialog.createDialog(activity);
        DialogContentView.DialogContentBuilder builder = new DialogContentView.DialogContentBuilder()
                .setTitle(title).setMessage(message)
                .setPositive(firstText, dismissThen(dialog, firstListener));
        // Only TYPE_ONE with a non-null secondText gets a second button; TYPE_THREE ignores the
        // second text and listener.
        if (type == DialogType.TYPE_ONE && secondText != null) {
            builder.setNegative(secondText, dismissThen(dialog, secondListener));
        }
        OverlayDialog.showInOverlay(activity, dialog, builder.build(activity).getView(), true);
        return dialog;
    }

    public static Dialog showMessageDialog(Activity activity, String title, String message) {
        // The button text is a translation key; with no listener the button only closes the
        // dialog.
        return showDialogOfType(DialogType.TYPE_THREE, activity, title, message, LanguageUtils.translate("確定"), null, null, null);
    }

    /** Shows only the drawable at the given pixel size; a tap closes it. */
    public static Dialog showDrawableDialog(Activity activity, Drawable drawable, int width, int height) {
        final Dialog dialog = OverlayDialog.createDialog(activity);
        ImageView image = new ImageView(activity);
        image.setImageDrawable(drawable);
        image.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        image.setOnClickListener(dismissThen(dialog, null));
        OverlayDialog.showInOverlay(activity, dialog, image, true);
        // Set after showing, this makes the back key close the dialog as well as a tap.
        dialog.setCancelable(true);
        return dialog;
    }

    private static View.OnClickListener dismissThen(final Dialog dialog, final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first lets the listener show another dialog without the old one
                // staying on screen.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }
}
