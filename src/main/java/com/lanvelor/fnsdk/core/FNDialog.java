/*
 * Keeps a single shared progress dialog: each show first dismisses the previous one and then
 * builds a new dialog on the given activity. Hide drops the reference, so a second hide does
 * nothing.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/** One loading dialog at a time; a new show replaces the one on screen. */
public class FNDialog {
    private static final FNDialog sInstance = new FNDialog();
    private ProgressDialog mLoading;

    public static FNDialog getInstance() {
        return sInstance;
    }

    public void showLoadingDialog(Activity activity, String msg, DialogInterface.OnCancelListener cancelListener) {
        // Hiding first means a show on a finishing activity still removes the old dialog, even
        // though no new one appears.
        hideLoadingDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mLoading = new ProgressDialog(activity);
        mLoading.setMessage(msg);
        // Back-press cancel is allowed only when a cancel listener is given.
        mLoading.setCancelable(cancelListener != null);
        mLoading.setOnCancelListener(cancelListener);
        mLoading.show();
    }

    public void hideLoadingDialog() {
        if (mLoading != null) {
            if (mLoading.isShowing()) {
                mLoading.dismiss();
            }
            mLoading = null;
        }
    }
}
