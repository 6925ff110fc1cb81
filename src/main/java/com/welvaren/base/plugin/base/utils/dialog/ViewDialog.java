/*
 * Builds a full-screen DialogUtils dialog whose content is the given view, stretched to fill it; a
 * view still attached to another parent is removed from that parent first, since a view can have
 * only one parent.
 */
package com.welvaren.base.plugin.base.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.welvaren.base.plugin.base.utils.DialogUtils;

/** A full-screen dialog whose content is the given view. */
public class ViewDialog {

    public static Dialog createViewDialog(Activity activity, View view) {
        Dialog dialog = DialogUtils.createDialog(activity);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }
}
