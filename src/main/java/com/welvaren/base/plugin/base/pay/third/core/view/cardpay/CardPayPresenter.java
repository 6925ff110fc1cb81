/*
 * Presenter for the card-payment popup: it picks a payment handler from the pay option's channel,
 * runs it against the popup and the view manager, and decides which view the manager shows on
 * refresh or back. The chosen handler is kept in payHandler, and its presence alone makes
 * refreshView show the paying view.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.cardpay;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.channel.MycardIngamePayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.Card4399PayChannel;
import com.welvaren.base.plugin.base.pay.third.core.order.flow.PayFlowBase;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupPresenter;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
import com.welvaren.net.WelvarenTradeInfo;

class CardPayPresenter extends PopupPresenter<CardPayView> {

    private PopupView popupView;
    private PayFlowBase payHandler;

    public CardPayPresenter(CardPayView view, PayViewManager viewManager) {
        super(view, viewManager);

        // The cast throws ClassCastException unless the view is a PopupView, as CardPayDialogView
        // is.
        popupView = (PopupView) view;
    }

    public void startPay(
            Context context,
            String serialNo,
            String password,
            WelvarenTradeInfo payParams,
            PayOption payOrder)
    {
        // Only two channels are handled; any other channel returns here without paying and leaves
        // payHandler as it was.
        switch (payOrder.getChannel()) {
            case SSJJCARD:
                payHandler = new Card4399PayChannel();
                break;
            case MYCARD_INGAME:
                payHandler = new MycardIngamePayChannel();
                break;
            default:
                return;
        }
        payHandler.handlePay(
                context,
                popupView,
                host,
                serialNo,
                password,
                payParams,
                payOrder);
    }

    /**
     * 處理返回鍵
     */
    public void handleBack()
    {
        // When the manager blocks going back, the current state is shown again instead.
        if (host.isBackDisabled()) {
            refreshView();
        } else {
            host.goBack();
        }
    }

    /**
     * 刷新view
     */
    public void refreshView()
    {
        // Once any handler has been chosen, later refreshes show the paying view, even if that
        // payment has finished.
        if (payHandler != null) {
            host.showPayingView();
        } else {
            host.showDefaultView();
        }
    }
}
