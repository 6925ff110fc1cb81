/*
 * Builds the card-payment popup: a header with a close icon and the pay option's name, then a form
 * with serial and password fields, a notice, a price hint and a confirm button, all placed in
 * RelativeLayouts by numeric view ids. The constructor builds the header, attaches the inherited
 * rootFrame below it, fills the inherited contentLayout, and prepares the slide animations. Both
 * clickable views share one listener that forwards to a CardPayPresenter, which is only created in
 * setHost. Confirm passes the typed serial and password, with the trade info and pay option, to
 * the presenter; the close icon asks it to handle back navigation.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.cardpay;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfigLoader;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.pay.third.core.image.PlatMoneyChecker;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

public class CardPayDialogView extends PopupView implements CardPayView {

    /**
     * Decides which notice and price-hint texts are shown, and is passed on unchanged when paying.
     */
    private final WelvarenTradeInfo tradeInfo;
    /**
     * Supplies the header title and, in the presenter, the channel that picks the payment handler.
     */
    private final PayOption payOrder;
    /**
     * Used as the prefix of the price hint.
     */
    private final String productName;

    private TextView titleText;

    private ImageView closeButton;

    private Button confirmButton;

    private EditText serialInput;
    private EditText passwordInput;
    private TextView priceHint;

    /**
     * Scratch field reused by every builder method; each view gets a freshly created params
     * object, so reassigning it never changes a view already added.
     */
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Stays null until setHost runs.
     */
    private CardPayPresenter presenter;

    // 點擊事件
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == confirmButton) {
                // The fields are read at tap time, so the presenter gets whatever is typed at that
                // moment, possibly empty strings.
                presenter.startPay(
                        context,
                        serialInput.getText().toString(),
                        passwordInput.getText().toString(),
                        tradeInfo,
                        payOrder);
            } else if (v == closeButton) {
                // 點擊返回鍵
                presenter.handleBack();
            }
        }
    };

    public CardPayDialogView(
            Context context,
            WelvarenTradeInfo payParams,
            PayOption payOrder,
            String productName)
    {
        // Must run first, because bodyLayout, rootFrame and contentLayout are not declared in this
        // class and the builders below add views to them.
        super(context);

        this.tradeInfo = payParams;
        this.payOrder = payOrder;
        this.productName = productName;

        // The header must exist with id 10301 before the other views, because onInitView anchors
        // rootFrame below that id.
        createHeader(context);
        onInitView(context);
        createForm(context);
        createAnimations(context);
    }

    @Override
    public void setHost(PayViewManager manager)
    {
        super.setHost(manager);

        // setHost must run before the user can tap either button, because the click listener calls
        // presenter without a null check.
        presenter = new CardPayPresenter(this, host);
    }

    @Override
    protected RelativeLayout createBodyLayout(Context context) {
        RelativeLayout body = new RelativeLayout(context);
        // Height 0 plus BELOW the header and ALIGN_PARENT_BOTTOM lets RelativeLayout stretch
        // rootFrame from under the header to the bottom edge; on a phone that is 396dp minus the
        // 48dp header, 348dp.
        body.setId(1003);

        // 設置視窗寬高
        if (Ut.isTabletDevice(context)) {
            body.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            body.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DimenUtils.dpToPx(context, 396)));
        }

        // White background; the first four radius values are 12dp and the last four are 0, which
        // in Android's corner-pair order rounds only the top corners.
        ViewStyles.setCornerRadiiBackground(
                body,
                "#FFFFFFFF",
                new float[] {
                        DimenUtils.dpToPx(context, 12), DimenUtils.dpToPx(context, 12),
                        DimenUtils.dpToPx(context, 12), DimenUtils.dpToPx(context, 12),
                        0, 0, 0, 0
                });
        return body;
    }

    // 初始化
    @Override
    protected void onInitView(Context context) {
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                0);
        layoutParams.addRule(RelativeLayout.BELOW, 10301);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootFrame.setLayoutParams(layoutParams);
        bodyLayout.addView(rootFrame);
    }

    @Override
    public void onReady()
    {
        // presenter is null when the popup becomes ready before setHost, so nothing is refreshed
        // then.
        if (presenter != null) {
            presenter.refreshView();
        }
    }

    // 創建Header
    private void createHeader(Context context) {
        // Id 10301 is the anchor that rootFrame and the serial label refer to.
        RelativeLayout headerLayout = new RelativeLayout(context);
        headerLayout.setId(10301);
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DimenUtils.dpToPx(context, 48));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        headerLayout.setLayoutParams(layoutParams);
        bodyLayout.addView(headerLayout);

        // closeButton
        closeButton = new ImageView(context);
        closeButton.setOnClickListener(clickListener);
        closeButton.setImageDrawable(
                ResourceUtils.loadDrawable("ic_close.png"));
        layoutParams = new RelativeLayout.LayoutParams(
                DimenUtils.dpToPx(context, 12),
                DimenUtils.dpToPx(context, 12));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The 12dp icon sits 24dp in from the left edge, centered in the 48dp header.
        layoutParams.leftMargin = DimenUtils.dpToPx(context, 24);
        closeButton.setLayoutParams(layoutParams);
        headerLayout.addView(closeButton);

        // titleText
        titleText = new TextView(context);
        titleText.setTextSize(18);
        titleText.setTextColor(Color.BLACK);
        titleText.setText(payOrder.getName());
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        headerLayout.addView(titleText, layoutParams);
    }

    // 創建表單
    private void createForm(Context context) {
        contentLayout.setFocusable(true);
        contentLayout.setFocusableInTouchMode(true);

        // The fields form a chain of BELOW rules: serial label 10302, serial input 10303, password
        // label 10304, password input 10305, notice title 10306, notice text 10307, price hint
        // 10308, then the button. Moving or removing one id breaks the position of everything
        // under it.
        createSerialField(context);

        createPasswordField(context);

        createNoticeViews(context);

        createConfirmButton(context);
    }

    private void createSerialField(Context context) {
        TextView tv = new TextView(context);
        tv.setId(10302);
        tv.setTextSize(18);
        tv.setTextColor(Color.parseColor("#FF1A1A1A"));
        tv.setText(LanguageUtils.translate("序號"));
        // Width 0 with both parent-edge rules makes RelativeLayout size the label from those
        // edges, so it spans contentLayout minus the 32dp margins.
        layoutParams = new RelativeLayout.LayoutParams(
                0,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.BELOW, 10301);
        layoutParams.leftMargin = DimenUtils.dpToPx(context, 32);
        layoutParams.rightMargin = DimenUtils.dpToPx(context, 32);
        contentLayout.addView(tv, layoutParams);

        serialInput = new EditText(context);
        serialInput.setSingleLine();
        serialInput.setId(10303);
        ViewStyles.setRoundBackground(
                serialInput,
                "#FFEDEDED",
                DimenUtils.dpToPx(context, 16));
        serialInput.setTextSize(16);
        serialInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        serialInput.setTextColor(Color.parseColor("#FFA3A3A3"));
        serialInput.setPadding(DimenUtils.dpToPx(context, 12), 0, DimenUtils.dpToPx(context, 12), 0);
        // The input aligns to the label's left and right edges, so it inherits the 32dp side
        // margins without setting its own.
        layoutParams = new RelativeLayout.LayoutParams(
                0,
                DimenUtils.dpToPx(context, 32));
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10302);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10302);
        layoutParams.addRule(RelativeLayout.BELOW, 10302);
        layoutParams.topMargin = DimenUtils.dpToPx(context, 4);
        contentLayout.addView(serialInput, layoutParams);
    }

    private void createPasswordField(Context context) {
        TextView tv = new TextView(context);
        tv.setId(10304);
        tv.setTextSize(18);
        tv.setTextColor(Color.parseColor("#FF1A1A1A"));
        tv.setText(LanguageUtils.translate("密碼"));
        layoutParams = new RelativeLayout.LayoutParams(
                0,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchored to the serial input, so the password block follows the same 32dp inset.
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10303);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10303);
        layoutParams.addRule(RelativeLayout.BELOW, 10303);
        layoutParams.topMargin = DimenUtils.dpToPx(context, 12);
        contentLayout.addView(tv, layoutParams);

        passwordInput = new EditText(context);
        passwordInput.setSingleLine();
        passwordInput.setId(10305);
        passwordInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        ViewStyles.setRoundBackground(
                passwordInput,
                "#FFEDEDED",
                DimenUtils.dpToPx(context, 16));
        passwordInput.setTextSize(16);
        // The variation only masks the text together with its class.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setTextColor(Color.parseColor("#FFA3A3A3"));
        passwordInput.setPadding(DimenUtils.dpToPx(context, 12), 0, DimenUtils.dpToPx(context, 12), 0);
        layoutParams = new RelativeLayout.LayoutParams(
                0,
                DimenUtils.dpToPx(context, 32));
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10304);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10304);
        layoutParams.addRule(RelativeLayout.BELOW, 10304);
        layoutParams.topMargin = DimenUtils.dpToPx(context, 4);
        contentLayout.addView(passwordInput, layoutParams);
    }

    private void createNoticeViews(Context context) {
        // 溫馨提示
        TextView tv = new TextView(context);
        tv.setId(10306);
        tv.setTextSize(14);
        tv.setTextColor(Color.parseColor("#FF1A1A1A"));
        tv.setText(LanguageUtils.translate("溫馨提示"));
        layoutParams = new RelativeLayout.LayoutParams(
                0,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10305);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10305);
        layoutParams.addRule(RelativeLayout.BELOW, 10305);
        layoutParams.topMargin = DimenUtils.dpToPx(context, 20);
        contentLayout.addView(tv, layoutParams);

        TextView globalNoticeText = new TextView(context);
        globalNoticeText.setId(10307);
        globalNoticeText.setTextSize(12);
        globalNoticeText.setTextColor(Color.parseColor("#FFA3A3A3"));
        // Three notice texts: plat-money trades name "coin" as the credit, otherwise the voucher
        // text when sUseVouchers is on, otherwise the game currency name from PayManager.
        if (PlatMoneyChecker.isPlatMoney(tradeInfo)) {
            globalNoticeText.setText(
                    String.format(
                            LanguageUtils.translate("若點卡支付金額不足以支付本次商品，或者超出商品定價部分，都將以固定比例折算為%s存入當前角色"),
                            "coin"));
        } else if (WelvarenLocalConfig.sUseVouchers) {
            globalNoticeText.setText(LanguageUtils.translate("若點卡支付金額不足以支付本次商品，或超出商品定價部分，都將以固定比例折算為代金券存入當前角色。"));
        } else {
            globalNoticeText.setText(
                    String.format(
                            LanguageUtils.translate("若點卡支付金額不足以支付本次商品，或者超出商品定價部分，都將以固定比例折算為%s存入當前角色"),
                            PayManager.getInstance().getGameCurrencyName()));
        }

        layoutParams = new RelativeLayout.LayoutParams(
                0,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10306);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10306);
        layoutParams.addRule(RelativeLayout.BELOW, 10306);
        layoutParams.topMargin = DimenUtils.dpToPx(context, 8);
        contentLayout.addView(globalNoticeText, layoutParams);

        priceHint = new TextView(context);
        priceHint.setId(10308);
        priceHint.setTextSize(12);
        priceHint.setTextColor(Color.parseColor("#FFCB200F"));
        // The hint is only visible for plat-money trades, or when a game currency rate exists and
        // vouchers are off. With productName "100", unit "TWD", rate "1000" and currency name
        // "gold", the second case shows "100TWD = 1000gold".
        if (PlatMoneyChecker.isPlatMoney(tradeInfo)) {
            priceHint.setVisibility(View.VISIBLE);
            priceHint.setText(productName + PayManager.getInstance().getCurrencyInfo().getUnit() + " = " + PayManager.getInstance().getCoinAmount(tradeInfo) + "coin");
        } else if (!Ut.isStringEmpty(PayManager.getInstance().getGameCurrencyRate()) &&
                !WelvarenLocalConfig.sUseVouchers)
        {
            priceHint.setVisibility(View.VISIBLE);
            priceHint.setText(productName + PayManager.getInstance().getCurrencyInfo().getUnit() + " = " + PayManager.getInstance().getGameCurrencyRate() + PayManager.getInstance().getGameCurrencyName());
        } else {
            // INVISIBLE rather than GONE keeps the hint's height, so the confirm button anchored
            // below id 10308 stays in the same place.
            priceHint.setVisibility(View.INVISIBLE);
        }

        layoutParams = new RelativeLayout.LayoutParams(
                0,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10307);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10307);
        layoutParams.addRule(RelativeLayout.BELOW, 10307);
        layoutParams.topMargin = DimenUtils.dpToPx(context, 4);
        contentLayout.addView(priceHint, layoutParams);
    }

    private void createConfirmButton(Context context) {
        confirmButton = new Button(context);
        // Passing the same color for both ends gives a solid fill with 24dp rounding.
        ViewStyles.setGradientBackground(
                confirmButton,
                PayUiConfigLoader.COLOR_V2_THEME,
                PayUiConfigLoader.COLOR_V2_THEME,
                DimenUtils.dpToPx(context, 24));
        confirmButton.setTextSize(18);
        confirmButton.setText(LanguageUtils.translate("確定"));
        confirmButton.setTextColor(Color.parseColor(PayUiConfigLoader.COLOR_VIEW_BTN_POSITIVE_TEXT));
        confirmButton.setOnClickListener(clickListener);

        layoutParams = new RelativeLayout.LayoutParams(
                0,
                DimenUtils.dpToPx(context, 44));
        layoutParams.leftMargin = DimenUtils.dpToPx(context, 48);
        layoutParams.rightMargin = DimenUtils.dpToPx(context, 48);
        layoutParams.topMargin = DimenUtils.dpToPx(context, 20);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Anchored below the price hint, the last link of the chain started in createSerialField.
        layoutParams.addRule(RelativeLayout.BELOW, 10308);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        confirmButton.setLayoutParams(layoutParams);
        contentLayout.addView(confirmButton);
    }

    private void createAnimations(Context context) {
        // Starts 396dp below its resting place, the phone body height, and slides up to 0 in
        // 200ms; setFillAfter keeps the final position after it ends.
        enterAnimation = new TranslateAnimation(
                0,
                0,
                DimenUtils.dpToPx(context, 396),
                0
        );
        enterAnimation.setFillAfter(true);
        enterAnimation.setRepeatCount(0);
        enterAnimation.setDuration(200);
        // The reverse slide, from 0 down 396dp in 200ms, held at the end so the popup does not
        // jump back before it is removed.
        exitAnimation = new TranslateAnimation(
                0,
                0,
                0,
                DimenUtils.dpToPx(this.context, 396)
        );
        exitAnimation.setFillAfter(true);
        exitAnimation.setRepeatCount(0);
        exitAnimation.setDuration(200);
    }
}
