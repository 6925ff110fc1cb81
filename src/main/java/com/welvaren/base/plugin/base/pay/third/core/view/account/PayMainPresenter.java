/*
 * Drives the payment screen for one trade: it loads coupons, asks the server for the price and
 * converted amounts, keeps the chosen payment channel in step with the channel list, and hands the
 * order to the class for that channel. startTrade clears the amount fields and reloads coupons
 * through refreshChannels and refreshPayState. After that, pay either runs a full price lookup or,
 * when the currency has changed, only converts the held amounts again. The callbacks write
 * localAmount, convertedAmount and discountAmount, and the start*Payment methods read them, paying
 * the converted amount when it is set. Channel clicks pass through selectChannel and
 * notifyChannelsUpdated, which reports the list to the listener and lets updateSelectedChannel
 * choose the channel that payWithSelectedChannel later uses.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.listener.PayCallback;
import com.welvaren.base.plugin.base.pay.third.core.listener.PayOrderListener;
import com.welvaren.base.plugin.base.pay.third.core.listener.PayStatusListener;
import com.welvaren.base.plugin.base.pay.third.core.channel.AdyenPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.AirwallexPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.AliCardPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.AliPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.CodaPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.EbanxPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.GmolPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.MycardBillingPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.MycardKoudianPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.NaverPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.PagsmilePayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.PaypalPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.PayermaxPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.PlatformCoinPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.RazerPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.TravelletPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.UpayPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.WelcomePayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.XsollaChannel;
import com.welvaren.base.plugin.base.pay.third.core.order.dialog.PayOrderBase;
import com.welvaren.base.plugin.base.pay.third.core.order.task.PayTemplate;
import com.welvaren.base.plugin.base.pay.third.core.constant.PayDisplayMode;
import com.welvaren.base.plugin.base.pay.third.core.constant.PayType;
import com.welvaren.base.plugin.base.pay.third.core.image.PlatMoneyChecker;
import com.welvaren.base.plugin.base.pay.third.core.listener.ChannelUpdateListener;
import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.model.coupon.CouponCheckResult;
import com.welvaren.base.plugin.base.pay.third.core.model.coupon.CouponData;
import com.welvaren.base.plugin.base.pay.third.core.model.coupon.CouponItem;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.common.CommonDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.cardpay.CardPayDialogView;
import com.welvaren.base.plugin.base.pay.third.core.view.dialog.channel.ChannelDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.coupon.dialog.CouponPageView;
import com.welvaren.base.plugin.base.pay.third.core.view.payment.dialog.PayDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.recharge.CoinRechargeLayout;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupPresenter;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
import com.welvaren.base.plugin.base.utils.dialog.CommonDialogs;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.report.ReportManager;
import com.welvaren.utils.sdk.request.RequestParams;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

/**
 * 充值Presenter
 */
public class PayMainPresenter extends PopupPresenter<PayAccountView> {
    /**
     * 交易信息
     */
    private WelvarenTradeInfo tradeInfo;
    /**
     * 渠道
     */
    private List<PayOption> channelList;
    /**
     * Channel the user last clicked. After the list is reloaded, updateSelectedChannel finds it
     * again by its note, and pay sends the coupon code only while this is null or a discounted
     * channel.
     */
    private PayOption selectedChannel;
    /**
     * Channel that payWithSelectedChannel pays with. selectChannel and updateSelectedChannel set
     * it, and it is null when no selectable channel was found.
     */
    private PayOption currentChannel;
    /**
     * Same object as the view passed to the constructor, held as a PopupView for the loading and
     * showing calls on host and for the channel classes.
     */
    private PopupView payView;
    /**
     * Last gateway or platform coin channel started; each payment replaces it.
     */
    private PayTemplate paymentProcessor;
    /**
     * Card channel started for a JS_SDK payment.
     */
    private PayOrderBase alipayProcessor;
    /**
     * Coupon page now shown; its listener passes it the new coupon data once the price lookup
     * returns.
     */
    private CouponPageView couponPopup;
    private ChannelUpdateListener channelUpdateListener;
    /**
     * When true, the next updateSelectedChannel keeps selectedChannel, found again by note,
     * instead of choosing the first visible channel, and then clears the flag. It is set inside
     * request callbacks and read in updateSelectedChannel.
     */
    volatile boolean pendingChannelRefresh = false;
    /** Set when the VIP centre page was closed, so the coupons and prices are loaded again. */
    boolean needRefresh = false;

    /**
     * Despite its name, this holds the id of the currency in use at the last pay call. pay
     * compares it with the current currency id to choose between a full price lookup and a
     * reconversion; empty means no lookup has been made for this trade.
     */
    private String currentProductId;
    /**
     * Amounts from the last price lookup or conversion, cleared together by resetPaymentFields.
     * The start*Payment methods pay convertedAmount when it is set and localAmount otherwise.
     */
    private String discountAmount;
    private String couponCode;
    private String localAmount;
    private String convertedAmount;

    /**
     * The view must also be a PopupView, because it is cast here and the cast fails at runtime
     * otherwise.
     */
    public PayMainPresenter(PayAccountView view, PayViewManager host) {
        super(view, host);
        payView = (PopupView) view;
    }

    /**
     * 打开支付界面
     *
     * @param tradeInfo 交易信息
     */
    public void startTrade(WelvarenTradeInfo tradeInfo) {
        // Clearing the recorded currency id makes the next pay call run a full price lookup
        // instead of a reconversion.
        currentProductId = "";
        PayManager.getInstance().setLocalReferenceAmount("");
        // Amounts from a previous trade are dropped before the new trade is stored, so they can
        // never be paid for this one.
        resetPaymentFields();
        this.tradeInfo = tradeInfo;
        // PayManager receives the raw money and currency code before the coupons are loaded,
        // keeping the coupon selection.
        PayManager.getInstance().setTradeAmount(tradeInfo.money, tradeInfo.currencyCode);
        refreshChannels();
    }

    /**
     * 渠道信息更新回调
     *
     * @param listener 渠道信息更新回调
     */
    public void setChannelUpdateListener(ChannelUpdateListener listener) {
        channelUpdateListener = listener;
    }


    /**
     * 加载商品价格与优惠信息
     */
    public void pay(final Context context, final String amount) {
        // The loading stays up until a callback dismisses it. The pre-paid failure path leaves
        // that to fetchConvertedAmounts.
        host.showLoading(payView);
        // A full lookup runs when no currency is recorded yet or the currency is unchanged.
        // Otherwise the user switched currency and only the held amounts are converted again.
        if (Ut.isStringEmpty(currentProductId) || currentProductId.equals(PayManager.getInstance().getCurrentCurrency().getId())) {
            String sku = tradeInfo.sku;
            final CouponData couponData = PayManager.getInstance().getCouponData();
            // A coupon code is sent only when a coupon is selected and either no channel is picked
            // yet or the picked channel accepts discounts. Otherwise an empty code asks for the
            // plain price.
            final String selectedCouponCode = (selectedChannel == null || selectedChannel.isDiscounted()) && couponData != null && couponData.getSelectedCoupon() != null ? couponData.getSelectedCoupon().getCode() : "";
            // Cleared before the request so that a failed lookup cannot leave amounts from the
            // previous currency behind.
            resetPaymentFields();
            queryPrePaidInfo(sku, selectedCouponCode, new PayStatusListener() {
                // Price, coupon name and both amounts come from the server result. With no
                // selected coupon, the coupon row shows the none-available text.
                @Override
                public void onCouponSupported(CouponCheckResult result) {
                    if (host.isLoading()) {
                        host.dismissLoading();
                    }
                    view.showPrice(result.getPriceInfo());
                    if (couponData != null && couponData.getSelectedCoupon() != null) {
                        view.showCoupon(couponData.getSelectedCoupon().getName(), "");
                    } else {
                        view.showCoupon("", LanguageUtils.translate("暫無可用"));
                    }
                    // Stored both for display and for the reconversion branch of pay, which reuses
                    // discountAmount after a currency switch.
                    discountAmount = result.getDiscountAmount();
                    couponCode = result.getCouponCode();
                    localAmount = result.getLocalAmount();
                    convertedAmount = result.getConvertedAmount();
                    view.showAmounts(localAmount, convertedAmount);
                }

                // The coupon selection is dropped and the plain amount is converted alone, so the
                // screen still shows a price. This path leaves the loading for
                // fetchConvertedAmounts to dismiss.
                @Override
                public void onFailed(String errorMsg) {
                    Ut.logBaseE("PayMainPresenter", "加载折扣信息失败" + errorMsg);
                    if (couponData != null && !couponData.getCoupons().isEmpty()) {
                        couponData.clearSelection();
                        // After clearSelection, the name shown is whatever getSelectedCoupon now
                        // returns, and empty when that is null.
                        view.showCoupon(couponData.getSelectedCoupon() == null ? "" : couponData.getSelectedCoupon().getName(), "");
                    } else {
                        view.showCoupon("", LanguageUtils.translate("暫無可用"));
                    }
                    fetchConvertedAmounts(context, amount, "");
                }

                // The product refuses coupons. Price and amounts are still taken and the coupon
                // row shows the not-usable text, but the selection in couponData is left as it is.
                @Override
                public void onCouponUnsupported(CouponCheckResult result) {
                    if (host.isLoading()) {
                        host.dismissLoading();
                    }
                    Ut.logBaseI("PayMainPresenter", "不支持优惠券");
                    view.showPrice(result.getPriceInfo());
                    view.showCoupon("", LanguageUtils.translate("此商品不可使用"));
                    discountAmount = result.getDiscountAmount();
                    couponCode = result.getCouponCode();
                    localAmount = result.getLocalAmount();
                    convertedAmount = result.getConvertedAmount();
                    view.showAmounts(localAmount, convertedAmount);
                }
            });
        } else {
            // After a currency switch, the amounts already held are converted again: the plain
            // amount first (shown struck through) and, when the last lookup gave one, the
            // discounted amount (the payable one). With no discount, the plain amount is converted
            // alone.
            String discountedAmount = Ut.isStringEmpty(discountAmount) ? "" : discountAmount;
            fetchConvertedAmounts(context, amount, discountedAmount);
        }
        // Recorded at once, before any callback runs. A later pay call with the same currency
        // therefore repeats the full lookup, and a changed currency takes the reconversion branch.
        currentProductId = PayManager.getInstance().getCurrentCurrency().getId();
    }

    /**
     * 将金额换算为目标币种
     */
    public void fetchConvertedAmounts(final Context context, final String amount, final String originalAmount) {
        // PayManager's reference amount is sent as the last entry, and its conversion is stored
        // with setLocalReferenceAmount.
        final String targetCurrency = PayManager.getInstance().getReferenceAmount();
        // Entries are joined with semicolons. With amount 9.99, originalAmount 7.99 and reference
        // 100 the list is 9.99;7.99;100, and without originalAmount it is 9.99;100.
        String amountList = Ut.isStringEmpty(originalAmount)
                ? amount + ";" + targetCurrency
                : amount
                + ";" + originalAmount + ";" + targetCurrency;
        RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo("");
        // Converts from PayManager's source currency code to the code of the currency now chosen.
        final HttpRequest httpRequest = new HttpRequest.HttpRequestBuilder()
                .method(HttpRequest.HttpMethod.POST)
                .url(NetUrlConfig.sCurrencyExchangeUrl)
                .params(params.getParams())
                .queryParams(params.getQueryParams())
                .addParam("amount_list", amountList)
                .addParam("from_currency_code", PayManager.getInstance().getSourceCurrencyCode())
                .addParam("to_currency_code", PayManager.getInstance().getCurrentCurrency().getCode())
                .build();
        HttpHelper.getInstance().enqueue(httpRequest, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // The loading is dismissed before parsing, so a parse failure below shows the
                // retry view without the spinner.
                if (host.isLoading()) {
                    host.dismissLoading();
                }
                ResponseParser.parseNestedObject(response.getBody(), new ResponseParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object params) {
                        applyAmounts((JSONObject) params);
                    }

                    // The response object is keyed by the exact strings that were sent, so each
                    // amount is read back by its own text and then reformatted: localAmount from
                    // amount, convertedAmount from originalAmount.
                    public void applyAmounts(JSONObject root) {
                        localAmount = formatAmount(Ut.getJsonString(root, amount, ""));
                        convertedAmount = formatAmount(Ut.getJsonString(root, originalAmount, ""));
                        PayManager.getInstance().setLocalReferenceAmount(formatAmount(Ut.getJsonString(root, targetCurrency, "")));
                        view.showAmounts(localAmount, convertedAmount);
                    }

                    @Override
                    public void onFailed(String errMsg, JSONObject response) {
                        // Retry calls pay again. Because pay already recorded this currency's id,
                        // it runs the full price lookup rather than another reconversion, unless
                        // the currency has changed since.
                        host.showRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pay(context, amount);
                            }
                        });
                        ReportManager.getInstance().report(104014, errMsg, httpRequest);
                    }

                    @Override
                    public void onException(Exception exception) {
                        Ut.logBaseException(exception);
                        host.showRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pay(context, amount);
                            }
                        });
                        ReportManager.getInstance().report(104014, exception.getMessage(), httpRequest);
                    }
                });
            }

            @Override
            public void onFailure(HttpError httpError) {
                host.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pay(context, amount);
                    }
                });
                // Network failures report the HTTP error code and message with the request, under
                // a report code different from the one used for parse failures above.
                ReportManager.getInstance().report(204015, httpError.getCode(), httpError.getMessage(), httpRequest);
            }
        });
    }

    public void onResultCode(Context context, int code) {
        // PayManager handles the result code before the payment view is dismissed.
        PayManager.getInstance().handleResultCode(context, code);
        view.dismiss();
    }


    /**
     * 渠道点击
     */
    public void onChannelClick(final Context context, final List<PayOption> list, int position, int action, boolean show) {
        // A null list or a position past the end is ignored.
        if (list == null || position >= list.size()) return;
        final PayOption channel = list.get(position);
        // With show false, the click only matters when a coupon other than the unused entry is
        // selected and the channel takes no discount; the user must then confirm dropping the
        // coupon. In every other case nothing happens.
        if (!show) {
            final CouponData couponData = PayManager.getInstance().getCouponData();
            if (couponData != null) {
                CouponItem curCoupon = couponData.getSelectedCoupon();
                if (curCoupon != null && !curCoupon.isUnused() && !channel.isDiscounted()) {
                    CommonDialog.CommonDialogBuilder builder = (new CommonDialog.CommonDialogBuilder())
                            .setTitle(LanguageUtils.translate("溫馨提示"))
                            .setMessage(LanguageUtils.translate("確定不使用優惠券，繼續下單嗎？"))
                            .setLeftText(LanguageUtils.translate("否"))
                            .setRightText(LanguageUtils.translate("確認"))
                            .setLeftListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Declining only returns to the centred view and leaves coupon
                                    // and channel unchanged.
                                    host.backTo(PayDisplayMode.TYPE_CENTER);
                                }
                            })
                            .setRightListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Confirming drops the coupon, shows only the clicked channel
                                    // and reloads coupons with the selection cleared.
                                    // pendingChannelRefresh makes the next updateSelectedChannel
                                    // keep this channel.
                                    couponData.clearSelection();
                                    host.backTo(PayDisplayMode.TYPE_CENTER);
                                    selectedChannel = channel;
                                    for (PayOption pay : list) {
                                        pay.setVisible(false);
                                    }
                                    channel.setVisible(true);
                                    pendingChannelRefresh = true;
                                    refreshPayState(true);
                                }
                            });
                    CommonDialog dialog = builder.build(context);
                    host.showDialog(dialog, PayDisplayMode.TYPE_CENTER);
                }
            }
        } else {
            // With show true, the clicked channel is recorded first so that showCouponChooser and
            // updateSelectedChannel see it.
            selectedChannel = channel;
            // Action 10001: a NONE channel always opens its child list, and other types are
            // selected directly.
            if (action == 10001) {
                if (channel.getType() == PayType.NONE) {
                    showCouponChooser(context, channel);
                } else {
                    selectChannel(list, channel);
                }
            } else if (action == 10004) {
                boolean hidden = !channel.isHidden();
                channel.setHidden(hidden);
                PayManager.getInstance().setChannelHidden(channel.getNote(), hidden);
                notifyChannelsUpdated();
            } else {
                if (channel.getType() == PayType.NONE) {
                    if (channel.getNext() == null) {
                        showCouponChooser(context, channel);
                    } else {
                        selectChannel(list, channel);
                    }
                } else {
                    selectChannel(list, channel);
                }
            }
        }
    }

    /**
     * 使用选中渠道支付
     *
     * @param context {@link Context}
     */
    public void payWithSelectedChannel(final Context context) {
        if (currentChannel == null) return;
        // A NONE channel stands for a group. Payment goes through its chosen child when one is
        // set, otherwise through the group itself, which matches no type below and shows the error
        // toast.
        final PayOption channel = currentChannel.getType() == PayType.NONE
                && currentChannel.getNext() != null ? currentChannel.getNext() : currentChannel;
        final CouponData couponData = PayManager.getInstance().getCouponData();
        // This local code shadows the couponCode field and is read from the current selection, not
        // from the last lookup.
        final String couponCode = couponData != null && couponData.getSelectedCoupon() != null ? couponData.getSelectedCoupon().getCode() : "";
        // Only NORMAL and JS_SDK payments receive the coupon code; card and platform coin payments
        // start without it.
        if (channel.getType() == PayType.NORMAL) {
            startGatewayPayment(context, tradeInfo, channel, couponCode);
        } else if (channel.getType() == PayType.POINT_CARD) {
            startPointCardPayment(context, tradeInfo, channel);
        } else if (channel.getType() == PayType.POINT_CARD2) {
            startPointCard2Payment(context, tradeInfo, channel);
        } else if (channel.getType() == PayType.PLATFORM_COIN) {
            startPlatformCoinPayment(context, tradeInfo, channel);
        } else if (channel.getType() == PayType.JS_SDK) {
            startAlipayJsPayment(context, tradeInfo, channel, couponCode);
        } else {
            Ut.toastCenterRoundRectMsg(context, LanguageUtils.translate("本儲值方式異常，請更換其他儲值方式後重試。"));
        }

    }

    /**
     * 更新支付方式显示
     */
    public void updateSelectedChannel() {
        // In restore mode the earlier pick is reused if it is still in the list. Otherwise the
        // first selectable, visible channel becomes the pick. Either way channelList must already
        // be loaded by loadChannelList.
        boolean shouldRestore = pendingChannelRefresh && selectedChannel != null;
        if (shouldRestore) {
            boolean found = false;
            pendingChannelRefresh = false;
            // Channels are hidden until the match is found, and the loop stops there, so channels
            // after the match keep their visibility: with A, B, C and B matching, A is hidden, B
            // shown and C untouched. Matching uses the note because a reload may hold new objects.
            for (PayOption source : channelList) {
                source.setVisible(false);
                if (source.isSelectable() && source.getNote().equals(selectedChannel.getNote())) {
                    source.setVisible(true);
                    selectedChannel = source;
                    currentChannel = source;
                    found = true;
                    break;
                }
            }
            // With no match, every channel has been hidden and nothing is selected.
            if (!found) {
                selectedChannel = null;
                currentChannel = null;
            }
        } else {
            selectedChannel = null;
            currentChannel = null;
            // 选中可用的且显示的
            for (PayOption channel : channelList) {
                // For a trade that PlatMoneyChecker flags, the channel with id 10801 is skipped.
                if (channel.isSelectable() && channel.isVisible()
                        && !(PlatMoneyChecker.isPlatMoney(tradeInfo) && channel.getId() == 10801)) {
                    selectedChannel = channel;
                    currentChannel = selectedChannel;
                    break;
                }
            }
        }
        // setLoading receives whether a selectable channel is now current, and false when none was
        // found.
        if (currentChannel == null || !currentChannel.isSelectable()) {
            view.setLoading(false);
        } else {
            view.setLoading(true);
        }
    }

    /**
     * 执行渠道回调
     */
    public void notifyChannelsUpdated() {
        // The listener gets the current list under updateChannelList. Without a listener, only the
        // selection is updated.
        if (channelUpdateListener != null) {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            params.addObj("updateChannelList", channelList);
            channelUpdateListener.onChannelsUpdated(params);
        }
        // Runs after the listener so the selection is derived from the list just published.
        updateSelectedChannel();
    }

    /**
     * 加载信息
     */
    public void loadChannelList(boolean unlock, String productId) {
        // The channel list is loaded from PayManager only when a listener is set; without one,
        // channelList stays as it was.
        if (channelUpdateListener != null) {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            this.channelList = PayManager.getInstance().loadChannels(unlock, productId);
            params.addObj("updateChannelList", this.channelList);
            channelUpdateListener.onChannelsUpdated(params);
        }
    }

    /**
     * 返回退出事件
     */
    public void onBackPressed(Context context) {
        // Trades that PlatMoneyChecker flags close at once without asking.
        if (PlatMoneyChecker.isPlatMoney(tradeInfo)) {
            host.close();
            return;
        }

        // A back press during loading only cancels the loading. Otherwise the user confirms
        // leaving or returns to the payment view.
        if (host.isLoading()) {
            hideLoading();
        } else {
            CommonDialog.CommonDialogBuilder builder = (new CommonDialog.CommonDialogBuilder())
                    .setTitle(LanguageUtils.translate("溫馨提示"))
                    .setMessage(LanguageUtils.translate("本次支付未完成，確認退出本次支付？"))
                    .setLeftText(LanguageUtils.translate("確認"))
                    .setRightText(LanguageUtils.translate("繼續支付"))
                    .setLeftListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            host.close();
                        }
                    })
                    .setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            host.backTo(PayDisplayMode.TYPE_CENTER);
                        }
                    });
            CommonDialog dialog = builder.build(context);
            host.showDialog(dialog, PayDisplayMode.TYPE_CENTER);
        }
    }

    /**
     * Another pay region was picked in the drop-down: it becomes the current one and the prices
     * and channels are loaded again in its currency.
     */
    public void onPayGroupSelected(Context context, int position) {
        List<PayGroup> groups = PayManager.getInstance().getPayGroups();
        for (int i = 0; i < groups.size(); i++) {
            // Only the group at position is enabled and all others are disabled, so a position
            // outside the list disables every group. payView.onReady runs afterwards.
            groups.get(i).setEnabled(i == position);
        }
        payView.onReady();
    }

    public void hideLoading() {
        host.cancelLoading();
    }

    public void showCouponDialog(final Context context) {
        final CouponData data = PayManager.getInstance().getCouponData();
        // Nothing opens when there is no coupon data or the coupon list is empty.
        if (data == null) return;
        if (data.isEmpty()) {
            return;
        }
        couponPopup = new CouponPageView(context, data);
        couponPopup.setOrderListener(new PayOrderListener() {
            @Override
            public void onSelected(final CouponData couponData) {
                if (couponPopup != null) {
                    host.showLoading(couponPopup);
                    // The code is read before an unused entry clears the selection, so the lookup
                    // below still sends that entry's code.
                    final String finalCode = couponData.getSelectedCoupon().getCode();
                    if (couponData.getSelectedCoupon().isUnused()) {
                        Ut.logBaseI("PayMainPresenter", "不使用优惠券");
                        couponData.clearSelection();
                    }
                    resetPaymentFields();
                    queryPrePaidInfo(tradeInfo.sku, finalCode, new PayStatusListener() {
                        // All three callbacks set pendingChannelRefresh, so the next channel
                        // update keeps the channel the user had picked.
                        @Override
                        public void onCouponSupported(CouponCheckResult result) {
                            pendingChannelRefresh = true;
                            if (host.isLoading()) {
                                host.dismissLoading();
                            }
                            view.showPrice(result.getPriceInfo());
                            view.showCoupon(couponData.getSelectedCoupon().getName(), "");
                            discountAmount = result.getDiscountAmount();
                            couponCode = result.getCouponCode();
                            localAmount = result.getLocalAmount();
                            convertedAmount = result.getConvertedAmount();
                            view.showAmounts(localAmount, convertedAmount);
                            couponPopup.updateCouponData(couponData);
                        }

                        // On failure the coupon is dropped, and the amount converted alone is
                        // discountAmount when set, else the trade money.
                        @Override
                        public void onFailed(String errorMsg) {
                            Ut.logBaseE("PayMainPresenter", "加载折扣信息失败" + errorMsg);
                            pendingChannelRefresh = true;
                            if (host.isLoading()) {
                                host.dismissLoading();
                            }
                            couponData.clearSelection();
                            view.showCoupon(couponData.getSelectedCoupon() == null ? "" : couponData.getSelectedCoupon().getName(), "");
                            String nextAmount = Ut.isStringEmpty(discountAmount) ? tradeInfo.money : discountAmount;
                            fetchConvertedAmounts(context, nextAmount, "");
                            couponPopup.updateCouponData(couponData);
                        }

                        // The selection is cleared because the product takes no coupon. Price and
                        // amounts are still taken from the result.
                        @Override
                        public void onCouponUnsupported(CouponCheckResult result) {
                            Ut.logBaseI("PayMainPresenter", "不支持优惠券");
                            pendingChannelRefresh = true;
                            if (host.isLoading()) {
                                host.dismissLoading();
                            }
                            view.showPrice(result.getPriceInfo());
                            couponData.clearSelection();
                            view.showCoupon("", LanguageUtils.translate("此商品不可使用"));
                            discountAmount = result.getDiscountAmount();
                            couponCode = result.getCouponCode();
                            localAmount = result.getLocalAmount();
                            convertedAmount = result.getConvertedAmount();
                            view.showAmounts(localAmount, convertedAmount);
                        }
                    });
                }
            }
        });
        // The page is shown right after its listener is attached, and choices come back through
        // onSelected.
        host.showView(couponPopup);
    }

    /**
     * 刷新支付状态，保留已选优惠券
     */
    public void refreshChannels() {
        // Passing false keeps the coupon selection.
        refreshPayState(false);
    }

    /**
     * 刷新支付状态
     *
     * @param selectCouponTab 为true时取消已选优惠券
     */
    public void refreshPayState(final boolean selectCouponTab) {
        // Every callback below dismisses the loading if it is shown and calls view.dismiss,
        // whichever way the coupon load ends.
        host.showLoading(payView);
        PayManager.getInstance().loadCoupons(new PayCallback() {
            @Override
            public void onStart() {
                if (host.isLoading()) {
                    host.dismissLoading();
                }
                view.dismiss();
            }

            @Override
            public void onSuccess(CouponData couponData) {
                if (host.isLoading()) {
                    host.dismissLoading();
                }
                // When true, the selection is always dropped. Otherwise, on the first load of a
                // trade (no currency id recorded and no channel picked), it is dropped if any
                // visible channel of the current currency takes no discount.
                if (selectCouponTab) {
                    couponData.clearSelection();
                } else {
                    if (Ut.isStringEmpty(currentProductId) && selectedChannel == null) {
                        for (PayOption channel : PayManager.getInstance().getCurrentCurrency().getChannels()) {
                            if (channel.isVisible() && !channel.isDiscounted()) {
                                couponData.clearSelection();
                            }
                        }
                    }
                }
                view.dismiss();

            }

            @Override
            public void onFailure(String msg) {
                if (host.isLoading()) {
                    host.dismissLoading();
                }
                view.dismiss();
            }

            @Override
            public void onFinish() {
                if (host.isLoading()) {
                    host.dismissLoading();
                }
                view.dismiss();
            }
        });
    }

    public void showExchangeRateTip(Context context) {
        // The growth amount and currency code are joined without a space, so 10 and USD give
        // 10USD, and the result is placed into the translated text. The context must be an
        // Activity for the cast.
        String tip = String.format(LanguageUtils.translate("每儲值%s獲得1成長值"), PayManager.getInstance().getGrowthAmount() + PayManager.getInstance().getCurrentCurrency().getCode());
        Dialog dialog = CommonDialogs.showMessageDialog((Activity) context, LanguageUtils.translate("溫馨提示"), tip);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Asks the pre-paid endpoint for the price of productId in the current currency with the given
     * coupon code. Parse errors, exceptions and HTTP failures all end in listener.onFailed with a
     * message.
     */
    private void queryPrePaidInfo(String productId, String couponCode, final PayStatusListener listener) {
        RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest httpRequest = new HttpRequest.HttpRequestBuilder()
                .method(HttpRequest.HttpMethod.POST)
                .url(NetUrlConfig.sPrePaidInfoUrl)
                .params(params.getParams())
                .queryParams(params.getQueryParams())
                .addParam("from_currency_code", PayManager.getInstance().getSourceCurrencyCode())
                .addParam("to_currency_code", PayManager.getInstance().getCurrentCurrency().getCode())
                .addParam("coupon_code", couponCode)
                .addParam("product_id", productId)
                .build();
        HttpHelper.getInstance().enqueue(httpRequest, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                ResponseParser.parseNestedObject(response.getBody(), new ResponseParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object params) {
                        handleResult((JSONObject) params);
                    }

                    public void handleResult(JSONObject result) {
                        Ut.logBaseI("PayMainPresenter", result.toString());
                        CouponCheckResult res = CouponCheckResult.parse(result);
                        // isCouponSupported picks the listener method, and both branches pass the
                        // whole parsed result.
                        if (res.isCouponSupported()) {
                            if (listener != null) {
                                Ut.logBaseI("PayMainPresenter", "商品支持使用优惠券");
                                listener.onCouponSupported(res);
                            }
                        } else {
                            if (listener != null) {
                                Ut.logBaseE("PayMainPresenter", "商品不支持使用优惠券");
                                listener.onCouponUnsupported(res);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errMsg, JSONObject response) {
                        Ut.logBaseE("PayMainPresenter", errMsg);
                        if (listener != null) {
                            listener.onFailed(errMsg);
                        }
                    }

                    @Override
                    public void onException(Exception exception) {
                        Ut.logBaseException("PayMainPresenter", exception);
                        if (listener != null) {
                            listener.onFailed(exception.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpError httpError) {
                Ut.logBaseE("PayMainPresenter", httpError.getMessage());
                if (listener != null) {
                    listener.onFailed(httpError.getMessage());
                }
            }
        });
    }

    private void showCouponChooser(Context context, final PayOption channel) {
        // Only channels with children open the child list; clicks on other channels do nothing
        // here.
        if (channel.getChildren() != null) {
            ChannelDialog popup = new ChannelDialog(context, channel.getChildren());
            host.showView(popup);
            popup.setChannelCallback(new ChannelUpdateListener() {
                @Override
                public void onChannelsUpdated(SsjjHaiWaiParams result) {
                    // The parent channel is selected again before its chosen child is attached.
                    if (!channelList.isEmpty()) {
                        selectChannel(channelList, channel);
                    }
                    // The child sent under updateCurChildChannel becomes the next channel of
                    // selectedChannel, which onChannelClick set to this parent.
                    if (result.getObj("updateCurChildChannel") != null && result.getObj("updateCurChildChannel") instanceof PayOption) {
                        PayOption cc = (PayOption) result.getObj("updateCurChildChannel");
                        selectedChannel.setNext(cc);
                    }
                    // Publishing again lets updateSelectedChannel pick up the attached child.
                    notifyChannelsUpdated();
                }
            });
        }
    }

    private void startPointCardPayment(Context context, WelvarenTradeInfo tradeInfo, PayOption channel) {
        // Pays the converted amount when it is set, else the local one.
        String finalAmount = Ut.isStringEmpty(convertedAmount) ? localAmount : convertedAmount;
        CardPayDialogView payDialog = new CardPayDialogView(context, tradeInfo, channel, finalAmount);
        host.showView(payDialog);
    }

    private void startPointCard2Payment(Context context, WelvarenTradeInfo tradeInfo, PayOption channel) {
        String finalAmount = Ut.isStringEmpty(convertedAmount) ? localAmount : convertedAmount;
        PayDialog payDialog = new PayDialog(context, tradeInfo, channel, finalAmount);
        host.showView(payDialog);
    }

    private void startPlatformCoinPayment(Context context, WelvarenTradeInfo tradeInfo, PayOption channel) {
        // The platform coin channel is started with an empty coupon code.
        double ticket = PayManager.getInstance().getPlatformCoinBalance();
        // The balance is compared with the trade money times 100, rounded, so money 6.99 needs a
        // balance of at least 699. A smaller balance opens the recharge view instead.
        if (ticket >= Math.round(Double.parseDouble(tradeInfo.money) * 100)) {
            paymentProcessor = new PlatformCoinPayChannel();
            String finalAmount = Ut.isStringEmpty(convertedAmount) ? localAmount : convertedAmount;
            paymentProcessor.pay(context, payView, host, tradeInfo, finalAmount, channel, "");
        } else {
            startRechargeDialog(context, tradeInfo, channel);
        }
    }

    private void startRechargeDialog(Context context, WelvarenTradeInfo tradeInfo, PayOption channel) {
        // The recharge view receives localAmount, not the converted amount.
        CoinRechargeLayout payDialog = new CoinRechargeLayout(context, tradeInfo, channel, localAmount);
        host.showView(payDialog);
    }

    private void startAlipayJsPayment(Context context, WelvarenTradeInfo tradeInfo, PayOption channel, String couponCode) {
        // Only the ALIPAY channel value starts a payment here; any other value returns without
        // action.
        switch (channel.getChannel()) {
            case ALIPAY: {
                String finalAmount = Ut.isStringEmpty(convertedAmount) ? localAmount : convertedAmount;
                alipayProcessor = new AliCardPayChannel();
                alipayProcessor.pay(context, payView, host, tradeInfo, finalAmount, channel, couponCode);
                break;
            }
        }
    }

    /**
     * Only the given channel stays visible. currentChannel is set here but selectedChannel is not.
     * notifyChannelsUpdated then runs updateSelectedChannel, which picks the first selectable
     * visible channel (this one, if selectable) unless a restore is pending.
     */
    private void selectChannel(List<PayOption> list, PayOption channel) {
        for (PayOption pay : list) {
            pay.setVisible(false);
        }
        currentChannel = channel;
        channel.setVisible(true);
        notifyChannelsUpdated();
    }

    /**
     * Empty input gives an empty string. IDR amounts are cut to a whole number, so 15000.75 gives
     * 15000. Others are written without an exponent, so 1E+3 gives 1000, and text BigDecimal
     * cannot parse is returned unchanged.
     */
    private String formatAmount(String source) {
        if (Ut.isStringEmpty(source)) {
            return "";
        }
        if ("IDR".equals(PayManager.getInstance().getCurrentCurrency().getCode())) {
            return String.valueOf((int) Math.floor(Double.parseDouble(source)));
        }
        try {
            return new BigDecimal(source).toPlainString();
        } catch (Exception ignore) {
            return source;
        }
    }

    /**
     * Clears the four amount fields together so that no amount from an earlier lookup can be paid.
     */
    private void resetPaymentFields() {
        localAmount = "";
        convertedAmount = "";
        couponCode = "";
        discountAmount = "";
    }

    private void startGatewayPayment(Context context, WelvarenTradeInfo tradeInfo, PayOption channel, String couponCode) {
        // Each listed channel value maps to one channel class, and EASY2PAY is served by
        // RazerPayChannel. An unlisted value returns without paying and leaves paymentProcessor as
        // it was.
        switch (channel.getChannel()) {
            case GMOL:
                paymentProcessor = new GmolPayChannel();
                break;
            case PAGSMILE:
                paymentProcessor = new PagsmilePayChannel();
                break;
            case CODAPAY:
                paymentProcessor = new CodaPayChannel();
                break;
            case PAYPAL:
                paymentProcessor = new PaypalPayChannel();
                break;
            case XSOLLA:
                paymentProcessor = new XsollaChannel();
                break;
            case TRAVELLET:
                paymentProcessor = new TravelletPayChannel();
                break;
            case EASY2PAY:
                paymentProcessor = new RazerPayChannel();
                break;
            case UPAY:
                paymentProcessor = new UpayPayChannel();
                break;
            case ALIPAY:
                paymentProcessor = new AliPayChannel();
                break;
            case MYCARD_BILLING:
                paymentProcessor = new MycardBillingPayChannel();
                break;
            case MYCARD_KOUDIAN:
                paymentProcessor = new MycardKoudianPayChannel();
                break;
            case NAVERPAY:
                paymentProcessor = new NaverPayChannel();
                break;
            case WELCOMEPAY:
                paymentProcessor = new WelcomePayChannel();
                break;
            case ADYENPAY:
                paymentProcessor = new AdyenPayChannel();
                break;
            case AIRWALLEX:
                paymentProcessor = new AirwallexPayChannel();
                break;
            case PAYERMAX:
                paymentProcessor = new PayermaxPayChannel();
                break;
            case EBANX:
                paymentProcessor = new EbanxPayChannel();
                break;
            default:
                return;
        }
        // The converted amount is paid when it is set, else the local one.
        String finalAmount = Ut.isStringEmpty(convertedAmount) ? localAmount : convertedAmount;
        paymentProcessor.pay(context, payView, host, tradeInfo, finalAmount, channel, couponCode);
    }
}
