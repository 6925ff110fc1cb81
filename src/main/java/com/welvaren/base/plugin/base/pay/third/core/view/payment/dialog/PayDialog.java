/*
 * Builds a bottom sheet that confirms a third-party payment for one trade: a header with the
 * channel name and a close icon, a translated notice about how short or excess payment is
 * converted, an optional price line and a confirm button. The constructor builds every view at
 * once from the trade info, pay option and product name, and the build methods rely on bodyLayout,
 * rootFrame and contentLayout inherited from PopupView. Taps go through one listener to a
 * PayDialogPresenter, which exists only after setHost and either starts a payment channel or
 * closes the flow. Enter and exit animations slide the sheet by its own 380dp height.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.payment.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfigLoader;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.pay.third.core.image.PlatMoneyChecker;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

public class PayDialog extends PopupView implements PayDialogContract {

    /**
     * Scratch params shared by every build method; each step assigns a fresh object, so params
     * already handed to a view are not altered by later steps.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private ImageView closeIcon;
    private TextView titleView;
    private TextView priceView;
    private Button confirmButton;

    private final WelvarenTradeInfo tradeInfo;
    private final PayOption payChannel;
    private final String productName;

    /**
     * Null until setHost runs; click handling and onReady depend on it.
     */
    private PayDialogPresenter presenter;

    public PayDialog(Context context, WelvarenTradeInfo tradeInfo, PayOption payChannel, String productName) {
        super(context);
        this.tradeInfo = tradeInfo;
        this.payChannel = payChannel;
        this.productName = productName;
        // The fields are assigned before any build call because addHeader and addDescription read
        // payChannel, tradeInfo and productName.
        addHeader(context);
        onInitView(context);
        addDescription(context);
        addConfirmButton(context);
        initAnimations(context);
    }

    @Override
    public void setHost(PayViewManager host) {
        super.setHost(host);
        // Built from this.host as set by the super call; calling setHost again replaces the
        // presenter and drops any channel it had started.
        presenter = new PayDialogPresenter(this, this.host);
    }

    @Override
    public void onReady() {
        // Before setHost there is no presenter and this does nothing.
        if (presenter != null) {
            // The presenter finishes the payment if a channel was started, otherwise it navigates
            // back.
            presenter.onPayFinished();
        }
    }

    /**
     * One listener serves both the close icon and the confirm button, told apart by reference.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == confirmButton) {
                presenter.startPay(context, tradeInfo, productName, payChannel);
            } else if (v == closeIcon) {
                presenter.onCloseClicked();
            }
        }
    };


    @Override
    protected RelativeLayout createBodyLayout(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setId(1004);
        // The 380dp height equals the slide distance in initAnimations, so the sheet enters from
        // exactly its own height below its resting place.
        layout.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DimenUtils.dpToPx(context, 380)));
        // Only the top corners are rounded
        ViewStyles.setCornerRadiiBackground(
                layout,
                "#FFFFFFFF",
                new float[]{
                        DimenUtils.dpToPx(context, 12),
                        DimenUtils.dpToPx(context, 12),
                        DimenUtils.dpToPx(context, 12),
                        DimenUtils.dpToPx(context, 12),
                        0f,
                        0f,
                        0f,
                        0f,});
        return layout;
    }

    @Override
    protected void onInitView(Context context) {
        // Height 0 with BELOW the header (id 10401) and ALIGN_PARENT_BOTTOM lets RelativeLayout
        // stretch the frame over the body under the 48dp header.
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                0);
        layoutParams.addRule(RelativeLayout.BELOW, 10401);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootFrame.setLayoutParams(layoutParams);
        bodyLayout.addView(rootFrame);
    }

    private void addHeader(Context context) {
        RelativeLayout frame = new RelativeLayout(context);
        // Id 10401 is the anchor that the root frame and the notice heading place themselves
        // BELOW.
        frame.setId(10401);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(context, 48));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        frame.setLayoutParams(layoutParams);
        bodyLayout.addView(frame);

        closeIcon = new ImageView(context);
        closeIcon.setOnClickListener(clickListener);
        closeIcon.setImageDrawable(ResourceUtils.loadDrawable("ic_close.png"));
        layoutParams = new RelativeLayout.LayoutParams(
                DimenUtils.dpToPx(context, 12),
                DimenUtils.dpToPx(context, 12)
        );
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = DimenUtils.dpToPx(context, 24);
        closeIcon.setLayoutParams(layoutParams);
        frame.addView(closeIcon);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        // The title shows the chosen pay option's name.
        titleView.setText(payChannel.getName());
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        frame.addView(titleView, layoutParams);
    }

    private void addDescription(Context context) {
        TextView hintTxt = new TextView(context);
        // Id 10406 anchors the description text placed under this heading.
        hintTxt.setId(10406);
        hintTxt.setTextSize(18);
        hintTxt.setTextColor(Color.parseColor("#FF1A1A1A"));
        hintTxt.setText(LanguageUtils.translate("溫馨提示"));
        // Width 0 with both parent-edge rules makes the heading span the layout minus its 32dp
        // side margins.
        layoutParams = new RelativeLayout.LayoutParams(
                0
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.BELOW, 10401);
        layoutParams.topMargin = DimenUtils.dpToPx(context, 20);
        layoutParams.leftMargin = DimenUtils.dpToPx(context, 32);
        layoutParams.rightMargin = DimenUtils.dpToPx(context, 32);
        contentLayout.addView(hintTxt, layoutParams);


        TextView descTxt = new TextView(context);
        descTxt.setId(10407);
        descTxt.setTextSize(14);
        descTxt.setTextColor(Color.parseColor("#FFA3A3A3"));
        // Three cases choose the wording: plat-money trades put the literal "coin" in the format
        // slot, voucher mode uses a fixed voucher sentence, and otherwise the slot takes
        // PayManager's coin name.
        if (PlatMoneyChecker.isPlatMoney(tradeInfo)) {
            descTxt.setText(String.format(LanguageUtils.translate("若點卡支付金額不足以支付本次商品，或者超出商品定價部分，都將以固定比例折算為%s存入當前角色"), "coin"));
        } else {
            if (WelvarenLocalConfig.sUseVouchers) {
                descTxt.setText(LanguageUtils.translate("若點卡支付金額不足以支付本次商品，或超出商品定價部分，都將以固定比例折算為代金券存入當前角色。"));
            } else {
                descTxt.setText(String.format(LanguageUtils.translate("若點卡支付金額不足以支付本次商品，或者超出商品定價部分，都將以固定比例折算為%s存入當前角色"), PayManager.getInstance().getCoinName()));
            }
        }
        layoutParams = new RelativeLayout.LayoutParams(
                0
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Aligning both edges to the heading gives this text the same width and left edge.
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10406);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10406);
        layoutParams.addRule(RelativeLayout.BELOW, 10406);
        layoutParams.topMargin = DimenUtils.dpToPx(context, 8);
        contentLayout.addView(descTxt, layoutParams);

        priceView = new TextView(context);
        priceView.setId(10408);
        priceView.setTextSize(14);
        priceView.setTextColor(Color.parseColor("#FFCB200F"));
        // Same plat-money test as the description, so the price line names the same unit as the
        // notice.
        if (PlatMoneyChecker.isPlatMoney(tradeInfo)) {
            priceView.setVisibility(View.VISIBLE);
            // For example productName "30", unit "USD" and a plat amount of "300" give "30USD =
            // 300coin".
            priceView.setText(productName + PayManager.getInstance().getCurrency().getUnit()
                    + " = " + PayManager.getInstance().getPlatCoinAmount(tradeInfo) + "coin");
        } else {
            // Non-plat trades show a price only when a coin amount is present and vouchers are
            // off.
            if (!Ut.isStringEmpty(PayManager.getInstance().getCoinAmount()) && !WelvarenLocalConfig.sUseVouchers) {
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(productName + PayManager.getInstance().getCurrency().getUnit()
                        + " = " + PayManager.getInstance().getCoinAmount()
                        + PayManager.getInstance().getCoinName());
            } else {
                // INVISIBLE rather than GONE keeps the line's space in the layout.
                priceView.setVisibility(View.INVISIBLE);
            }

        }
        layoutParams = new RelativeLayout.LayoutParams(0
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10407);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10407);
        layoutParams.addRule(RelativeLayout.BELOW, 10407);
        layoutParams.topMargin = DimenUtils.dpToPx(context, 4);
        contentLayout.addView(priceView, layoutParams);
    }

    private void addConfirmButton(Context activity) {
        confirmButton = new Button(activity);
        ViewStyles.setGradientBackground(
                confirmButton,
                PayUiConfigLoader.COLOR_V2_THEME,
                PayUiConfigLoader.COLOR_V2_THEME,
                DimenUtils.dpToPx(activity, 24)
        );
        confirmButton.setTextSize(18);
        confirmButton.setText(LanguageUtils.translate("確定"));
        confirmButton.setTextColor(Color.parseColor(PayUiConfigLoader.COLOR_VIEW_BTN_POSITIVE_TEXT));
        confirmButton.setOnClickListener(clickListener);

        // Width 0 with both parent-edge rules makes the 44dp button span the width minus 48dp on
        // each side, 24dp above the bottom.
        layoutParams = new RelativeLayout.LayoutParams(
                0,
                DimenUtils.dpToPx(activity, 44)
                );
        layoutParams.leftMargin = DimenUtils.dpToPx(activity, 48);
        layoutParams.rightMargin = DimenUtils.dpToPx(activity, 48);
        layoutParams.bottomMargin = DimenUtils.dpToPx(activity, 24);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        confirmButton.setLayoutParams(layoutParams);
        contentLayout.addView(confirmButton);
    }

    private void initAnimations(Context context) {
        // Starts 380dp below its place and slides up over 200 ms; fillAfter keeps the end position
        // once the animation stops.
        enterAnimation = new TranslateAnimation(
                0.0f, 0.0f,
                DimenUtils.dpToPx(context, 380), 0.0f);
        enterAnimation.setFillAfter(true);
        enterAnimation.setRepeatCount(0);
        enterAnimation.setDuration(200L);
        // Mirror of the enter animation: slides down 380dp, and fillAfter keeps the sheet there
        // after it ends.
        exitAnimation = new TranslateAnimation(
                0.0f, 0.0f,
                0.0f, DimenUtils.dpToPx(this.context, 380));
        exitAnimation.setFillAfter(true);
        exitAnimation.setRepeatCount(0);
        exitAnimation.setDuration(200L);
    }

}
