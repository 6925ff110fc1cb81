/*
 * Handles actions from the pay dialog: confirm picks a channel processor from the pay option and
 * starts it, close asks the host to close everything, and readiness either finishes the payment or
 * goes back. The processor kept from startPay tells onPayFinished whether a payment began.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.payment.dialog;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.channel.GmolPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.RazerPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.UpayChannel;
import com.welvaren.base.plugin.base.pay.third.core.order.task.PayTemplate;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupPresenter;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
import com.welvaren.net.WelvarenTradeInfo;

class PayDialogPresenter extends PopupPresenter<PayDialogContract> {

    /**
     * Stays null until startPay meets a known channel; no shown code resets it.
     */
    private PayTemplate payProcessor;

    private PopupView dialogView;

    public PayDialogPresenter(PayDialogContract view, PayViewManager delegate) {
        super(view, delegate);
        // The view must be a PopupView or this cast throws ClassCastException; PayDialog passes
        // itself.
        dialogView = (PopupView) view;
    }

    public void startPay(Context context, WelvarenTradeInfo tradeInfo, String productName, PayOption payOption) {
        switch (payOption.getChannel()) {
            case GMOL:
                payProcessor = new GmolPayChannel();
                break;
            case EASY2PAY:
                payProcessor = new RazerPayChannel();
                break;
            case UPAY:
                payProcessor = new UpayChannel();
                break;
            // Any other channel returns without paying and keeps an earlier processor, if one
            // exists.
            default:
                return;
        }
        payProcessor.pay(context, dialogView, host, tradeInfo, productName, payOption, "");
    }

    public void onCloseClicked() {
        host.closeAll();
    }

    public void onPayFinished() {
        // A payment was started only if a channel processor has been created
        if (payProcessor != null) {
            host.finishPay();
        } else {
            host.goBack();
        }
    }
}
