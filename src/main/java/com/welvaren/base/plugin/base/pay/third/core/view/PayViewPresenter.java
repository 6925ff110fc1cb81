/*
 * Starts a payment by pushing a VipCenterView as the root page and feeding it channel-list
 * updates. handleBack resolves a back press in order: it ends loading, else closes the popup, else
 * pops a stacked page, else exits. When the trade counts as plat money, exit at the root happens
 * at once; otherwise a confirm dialog is shown first. Every path returns true, so the press is
 * always consumed.
 */
package com.welvaren.base.plugin.base.pay.third.core.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.constant.PayDisplayMode;
import com.welvaren.base.plugin.base.pay.third.core.image.PlatMoneyChecker;
import com.welvaren.base.plugin.base.pay.third.core.listener.ChannelUpdateListener;
import com.welvaren.base.plugin.base.pay.third.core.view.common.CommonDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.account.VipCenterView;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PresenterModel;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenTradeInfo;

import java.util.List;

class PayViewPresenter {

    protected PayViewManagerImpl viewManager;
    protected PresenterModel payPage;
    private boolean needConfirm = false;

    public PayViewPresenter(PayPage page, PayViewManagerImpl viewManager) {
        this.viewManager = viewManager;
        payPage = page;
    }

    public void startPay(Context context, WelvarenTradeInfo info) {
        // Once set, needConfirm stays true for this presenter's lifetime.
        boolean b = PlatMoneyChecker.isPlatMoney(info);
        if (b) {
            needConfirm = true;
        }
        VipCenterView vipCenter = new VipCenterView(context);
        viewManager.pushPage(vipCenter);
        vipCenter.setTradeInfo(info);
        vipCenter.setChannelUpdateListener(new ChannelUpdateListener() {
            @Override
            public void onChannelsUpdated(SsjjHaiWaiParams params) {
                // Updates whose "updateChannelList" value is not a List are ignored.
                if (params.getObj("updateChannelList") instanceof List) {
                    List obj = (List) params.getObj("updateChannelList");
                    vipCenter.setPaymentItems(obj);
                }
            }
        });
    }

    public boolean handleBack(Activity activity) {
        if (viewManager.isLoading()) {
            // The page is told it is ready before hideLoading, because hideLoading clears
            // currentPageView().
            if (viewManager.currentPageView() != null) {
                viewManager.currentPageView().onReady();
            }
            viewManager.hideLoading();
        } else if (viewManager.isPopupShowing()) {
            viewManager.dismissPopup();
        } else if (viewManager.hasPages()) {
            viewManager.popPage();
        } else {
            // At the root with a plat-money trade there is no prompt; the pay screen closes at
            // once.
            if (needConfirm) {
                viewManager.clear();
                return true;
            }
            // 没有可返回的页面时，弹出确认退出支付的提示框
            CommonDialog dialog = new CommonDialog.CommonDialogBuilder()
                    .setTitle(LanguageUtils.translate("溫馨提示"))
                    .setMessage(LanguageUtils.translate("本次支付未完成，確認退出本次支付？"))
                    .setCancelText(LanguageUtils.translate("繼續支付"))
                    .setConfirmText(LanguageUtils.translate("確認"))
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewManager.dismissDialog(PayDisplayMode.TYPE_CENTER);
                        }
                    })
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On the instance built by ThirdPayActivity, clear() also finishes the
                            // activity.
                            viewManager.clear();
                        }
                    })
                    .build(activity);
            viewManager.showDialog(dialog, PayDisplayMode.TYPE_CENTER);
        }
        return true;
    }
}
