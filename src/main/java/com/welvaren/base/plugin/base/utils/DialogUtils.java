package com.welvaren.base.plugin.base.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;

public class DialogUtils {

    /** A full-screen, translucent dialog without title; the caller sets its content. */
    public static Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Must be called before any content is set: requestWindowFeature throws once
        // setContentView has run.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /** A dialog themed with the style found by name in the given package, e.g. ("Animation", "android"). */
    public static Dialog createDialog(Context context, String styleName, String packageName) {
        int theme = context.getResources().getIdentifier(styleName, "style", packageName);
        // getIdentifier returns 0 when no such style exists. The dialog then falls back to the
        // default theme.
        Dialog dialog = theme == 0 ? new Dialog(context) : new Dialog(context, theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public static void showMessage(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(LanguageUtils.translate("確定"), null)
                .show();
    }
}
