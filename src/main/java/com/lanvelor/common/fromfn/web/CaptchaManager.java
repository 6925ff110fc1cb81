/*
 * Holds one shared manager that shows a captcha either in a dialog set through setCustomerDialog
 * or in a new default CaptchaDialog.
 */
package com.lanvelor.common.fromfn.web;

import android.content.Context;

import com.lanvelor.common.fromfn.web.captcha.CaptchaParam;
import com.lanvelor.common.fromfn.web.captcha.CaptchaResultListener;
import com.lanvelor.common.fromfn.web.captcha.ui.CaptchaDialog;

/** Shows captcha pages, in the dialog the caller installed or in the default one. */
public class CaptchaManager {

    private static final CaptchaManager INSTANCE = new CaptchaManager();

    /**
     * Null until set; once set, this same dialog object is shown again on every call.
     */
    private CaptchaDialog customerDialog;

    public static CaptchaManager getInstance() {
        return INSTANCE;
    }

    public void setCustomerDialog(CaptchaDialog dialog) {
        customerDialog = dialog;
    }

    public void showCaptcha(Context context, CaptchaParam param, CaptchaResultListener listener) {
        // After setCustomerDialog(null), each call gets a fresh default dialog.
        CaptchaDialog dialog = customerDialog != null ? customerDialog : new CaptchaDialog();
        dialog.show(context, param, listener);
    }
}
