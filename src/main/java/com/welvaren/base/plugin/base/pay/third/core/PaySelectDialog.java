/*
 * Builds and shows a payment-method chooser for one trade over the given Activity. It offers three
 * buttons: a discount-tagged button that opens the third-party pay view, a secondary button that
 * starts the official SDK payment, and a cancel button. One Dialog is cached in a static field and
 * reused by every call to show() until dismiss() clears it. The trade is also kept statically, so
 * the button handlers act on the trade from the latest show(). Each button handler closes the
 * dialog after starting its action.
 */
package com.welvaren.base.plugin.base.pay.third.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.pay.third.PayThirdFacade;
import com.welvaren.base.plugin.base.pay.third.PayUiConfigLoader;
import com.welvaren.base.plugin.base.pay.third.core.view.common.IconTextButtonWithDiscount;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.base.plugin.base.utils.dialog.OverlayDialog;
import com.welvaren.base.plugin.base.utils.dialog.content.DialogContentView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.sdk.FnSdkUtils;

public class PaySelectDialog {

    private static Dialog dialog = null;
    private static WelvarenTradeInfo tradeInfo;

    public static void show(final Context context, WelvarenTradeInfo trade) {

        // Only an Activity can host the overlay, so any other Context makes the call a silent
        // no-op with nothing logged.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;

        // The trade's fields are read here, so a null trade throws before any UI work is done.
        FnSdkUtils.logCustomEvent(activity,"pay", "show_select_pay_dialog",
                "product id = " + trade.sku +
                        ", callback = " + trade.callbackInfo +
                        "serverId = " + trade.serverId);

        // The click handlers read this static field rather than the parameter, so they act on the
        // trade passed to the most recent show().
        tradeInfo = trade;
        // The dialog is created once and then reused; setCancelable(true) runs only on creation
        // and lets the back key cancel it.
        if (dialog == null) {
            dialog = OverlayDialog.createDialog(activity);
            dialog.setCancelable(true);
        }

        DialogContentView.DialogContentBuilder dialogContentBuilder = new DialogContentView.DialogContentBuilder();

        dialogContentBuilder.setTitle(LanguageUtils.translate("儲值方式"));
        dialogContentBuilder.setMessage(LanguageUtils.translate("請選擇儲值方式"));

        IconTextButtonWithDiscount mycardPoint = new IconTextButtonWithDiscount(context);
        // Full width and 48dp tall, with 1dp side margins and a 2dp bottom margin; each dp value
        // is converted to pixels for this context.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(context, 48.0F));
        params.leftMargin = DimenUtils.dp2px(context, 1.0F);
        params.rightMargin = DimenUtils.dp2px(context, 1.0F);
        params.bottomMargin = DimenUtils.dp2px(context, 2.0F);
        mycardPoint.setButtonText(LanguageUtils.translate("官方儲值"));
        mycardPoint.setButtonTextColor(Color.parseColor(PayUiConfigLoader.COLOR_DIALOG_BTN_POSITIVE_TEXT));
        mycardPoint.setShowDiscount(true);
        // The discount label is read from PayManager when the dialog is built, so it does not
        // change while the dialog is open.
        mycardPoint.setDiscountText(PayManager.getInstance().getDiscountText());

        dialogContentBuilder.setCustomView(mycardPoint, params, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the third-party pay view for the stored trade before closing the chooser.
                PayThirdFacade.showPayView(context, tradeInfo);
                dialog.dismiss();
            }
        });

        dialogContentBuilder.setSecondary(LanguageUtils.translate("Google Play"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkManager.getInstance().officialPay(context, tradeInfo);
                dialog.dismiss();
            }
        });
        dialogContentBuilder.setSecondaryTextColor(PayUiConfigLoader.COLOR_DIALOG_BTN_POSITIVE_TEXT);
        dialogContentBuilder.setSecondaryBackground(ViewStyles.createGradientStrokedDrawable(
                PayUiConfigLoader.COLOR_V2_THEME, PayUiConfigLoader.COLOR_V2_THEME, PayUiConfigLoader.COLOR_DIALOG_BTN_POSITIVE_STOKE,
                DimenUtils.dp2px(context, 1.0F), DimenUtils.dp2px(context, 16.0F)));

        dialogContentBuilder.setNegative(LanguageUtils.translate("取消"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogContentBuilder.setNegativeBackground(ViewStyles.createGradientStrokedDrawable(PayUiConfigLoader.COLOR_DIALOG_BTN_NEGATIVE_BG, PayUiConfigLoader.COLOR_DIALOG_BTN_NEGATIVE_BG, PayUiConfigLoader.COLOR_DIALOG_BTN_NEGATIVE_STOKE,
                DimenUtils.dp2px(context, 1.0F), DimenUtils.dp2px(context, 16.0F)));
        dialogContentBuilder.setNegativeTextColor(PayUiConfigLoader.COLOR_DIALOG_BTN_NEGATIVE_TEXT);
        dialogContentBuilder.setNegativeBold(false);

        // The content is built anew on every show() and handed, with the reused dialog, to the
        // overlay helper before the dialog is shown.
        DialogContentView dialogContent = dialogContentBuilder.build(context);
        OverlayDialog.showInOverlay(activity, dialog, dialogContent.getView(), true);

        dialog.show();
    }

    // Dismisses and drops the cached dialog so that the next show() creates a new one.
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
