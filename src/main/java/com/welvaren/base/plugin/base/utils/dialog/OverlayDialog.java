/*
 * Builds full-screen dialogs that hold one centred view. createDialog gets a dialog from
 * DialogUtils and ties it to the activity. showInOverlay wraps the view in a FrameLayout,
 * optionally coloured as a mask, and sets that as the content. createOverlayDialog runs both steps
 * in that order and leaves showing to the caller.
 */
package com.welvaren.base.plugin.base.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvaren.base.plugin.base.utils.DialogUtils;

/**
 * A full-screen dialog that shows one view centred over the game, with or without a dimmed mask.
 */
public class OverlayDialog {

    public static Dialog createDialog(Activity activity) {
        Dialog dialog = DialogUtils.createDialog(activity);
        dialog.setOwnerActivity(activity);
        return dialog;
    }

    /** Puts the view, centred, into the dialog; the caller shows the dialog. */
    public static void showInOverlay(Activity activity, Dialog dialog, View view, boolean withMask) {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(withMask ? 0x99000000 : 0);
        // A view still attached to another parent is detached first, because addView throws
        // IllegalStateException for a child that already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The view's own width and height are kept when it has layout params, so a fixed-width
        // card such as DialogContentView's 300dp root keeps that width; without params the view
        // wraps its content.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                lp != null ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(view, params);
        dialog.setContentView(root);
    }

    public static Dialog createOverlayDialog(Activity activity, View view, boolean withMask) {
        Dialog dialog = createDialog(activity);
        showInOverlay(activity, dialog, view, withMask);
        return dialog;
    }
}
