/*
 * Bottom-sheet popup for buying platform coins. A 340dp body holds a title bar (close icon and
 * channel name), the account line, an exchange hint, a 3-column grid of six fixed coin amounts and
 * a confirm button. The constructor builds the title bar first, then places rootFrame below it,
 * fills the content and prepares the slide animations. The grid keeps exactly one selected index;
 * confirm hands that amount to the presenter, which opens a new payment. The presenter is created
 * only in setHost, so setHost must run before either button is tapped.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.recharge;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfigLoader;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

public class CoinRechargeLayout extends PopupView implements CoinRechargeView {

    //标题文本
    private TextView titleText;
    //关闭
    private ImageView closeButton;
    //帐号信息
    private TextView accountText;
    //提示文本
    private TextView hintText;
    //金额选项
    private GridLayout amountGrid;
    //确定
    private Button confirmButton;
    /**
     * Shared scratch params. Each init method assigns a new instance before configuring it, so
     * earlier children keep their own rules.
     */
    private RelativeLayout.LayoutParams params;
    private CoinRechargePresenter presenter;


    //默认选中
    private int selectedIndex = 0;
    //金额选择
    private static final List<String> amountOptions = new ArrayList<>();
    //传入的订单信息
    private final WelvarenTradeInfo tradeInfo;
    //渠道信息
    private final PayOption payChannel;
    //前缀
    private final String prefix;

    static {
        // One static list is filled once per class load and shared by all instances. Its order
        // defines the grid indexes; index 0 ("100") is preselected, and each string is both the
        // label number and the amount passed to startPay.
        amountOptions.add("100");
        amountOptions.add("500");
        amountOptions.add("1000");
        amountOptions.add("5000");
        amountOptions.add("10000");
        amountOptions.add("20000");
    }

    /**
     * Order matters here. initTitleBar adds id 10501 to bodyLayout, onInitView places rootFrame
     * BELOW 10501, and only then is the content added to contentLayout.
     */
    public CoinRechargeLayout(Context context, WelvarenTradeInfo tradeInfo, PayOption payChannel, String prefix) {
        super(context);
        this.tradeInfo = tradeInfo;
        this.payChannel = payChannel;
        this.prefix = prefix;

        initTitleBar(context);
        onInitView(context);
        initContent(context);
        initAnimations(context);
    }

    @Override
    public void setHost(PayViewManager viewManager) {
        super.setHost(viewManager);
        // Created here rather than in the constructor because it needs the host assigned by
        // super.setHost. Until this runs, presenter is null and the click listener would throw.
        presenter = new CoinRechargePresenter(this, this.host);
    }

    @Override
    protected RelativeLayout createBodyLayout(Context context) {
        // 340dp body, the same distance the enter and exit animations travel. The corner array has
        // 12dp in its first four entries and zero in its last four.
        RelativeLayout rl = new RelativeLayout(context);
        rl.setId(1005);
        rl.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.dpToPx(context, 340)));

        ViewStyles.setCornerRadiiBackground(rl, "#FFFFFFFF", new float[]{
                DimenUtils.dpToPx(context, 12),
                DimenUtils.dpToPx(context, 12),
                DimenUtils.dpToPx(context, 12),
                DimenUtils.dpToPx(context, 12),
                0, 0, 0, 0,
        });
        return rl;
    }

    @Override
    protected void onInitView(Context context) {
        // A zero height with both BELOW the title bar and ALIGN_PARENT_BOTTOM stretches rootFrame
        // over all the space between the 48dp title bar and the bottom of the body.
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                0);
        params.addRule(RelativeLayout.BELOW, 10501);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootFrame.setLayoutParams(params);
        bodyLayout.addView(rootFrame);
    }


    private void initTitleBar(Context context) {

        RelativeLayout rl = new RelativeLayout(context);
        rl.setId(10501);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(context, 48));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.setLayoutParams(params);

        bodyLayout.addView(rl);


        closeButton = new ImageView(context);
        // clickListener is a field initializer, so it is already assigned when the constructor
        // body runs, even though it is declared further down.
        closeButton.setOnClickListener(clickListener);
        closeButton.setImageDrawable(ResourceUtils.loadDrawable("ic_close.png"));
        params = new RelativeLayout.LayoutParams(DimenUtils.dpToPx(context, 12), DimenUtils.dpToPx(context, 12));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = DimenUtils.dpToPx(context, 24);
        closeButton.setLayoutParams(params);
        rl.addView(closeButton);

        titleText = new TextView(context);
        // Plain setTextSize uses sp, so the texts in this popup follow the system font scale.
        titleText.setTextSize(16);
        titleText.setTextColor(Color.BLACK);
        titleText.setText(payChannel.getName());
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addView(titleText, params);
    }

    private void initContent(Context context) {
        initAccountInfo(context);
        initHint(context);
        initAmountGrid(context);
        initConfirmButton(context);
    }

    /**
     * 帐号信息
     */
    private void initAccountInfo(Context context) {
        accountText = new TextView(context);
        accountText.setId(10502);
        // getUserInfo() is dereferenced directly, so it must return non-null when the popup is
        // built, or the constructor throws NullPointerException.
        accountText.setText(String.format(LanguageUtils.translate("帳號資訊：%s"), SdkManager.getInstance().getUserInfo().userName));
        accountText.setTextColor(Color.parseColor("#FF1A1A1A"));
        accountText.setTextSize(18);
        accountText.setEllipsize(TextUtils.TruncateAt.END);
        accountText.setSingleLine();
        // A zero width with both parent-edge rules spans the full width minus 32dp on each side;
        // long names stay on one line and end with an ellipsis.
        params = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = DimenUtils.dpToPx(context, 24);
        params.leftMargin = DimenUtils.dpToPx(context, 32);
        params.rightMargin = DimenUtils.dpToPx(context, 32);
        accountText.setLayoutParams(params);
        contentLayout.addView(accountText);
    }

    /**
     * 提示
     */
    private void initHint(Context context) {
        hintText = new TextView(context);
        hintText.setId(10503);
        // Without a coin rate only the plain prompt is shown. Otherwise the %s receives prefix +
        // currency code + " = " + coin amount + "coins"; for example prefix "1", code "USD" and
        // amount "100" give "1USD = 100coins".
        if (Ut.isStringEmpty(PayManager.getInstance().getCoinRate())) {
            hintText.setText(LanguageUtils.translate("請選擇儲值平臺幣金額"));
        } else {
            hintText.setText(String.format(LanguageUtils.translate("請選擇儲值平臺幣金額，%s"), prefix + PayManager.getInstance().getCurrency().getCode() + " = " + PayManager.getInstance().getCoinAmount(tradeInfo) + "coins"));
        }
        hintText.setTextColor(Color.parseColor("#FFA3A3A3"));
        hintText.setTextSize(14);

        params = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Zero width plus ALIGN_LEFT and ALIGN_RIGHT to the account text gives the hint the same
        // horizontal extent, just below it.
        params.addRule(RelativeLayout.BELOW, 10502);
        params.addRule(RelativeLayout.ALIGN_LEFT, 10502);
        params.addRule(RelativeLayout.ALIGN_RIGHT, 10502);
        params.topMargin = DimenUtils.dpToPx(context, 4);
        hintText.setLayoutParams(params);
        contentLayout.addView(hintText);
    }

    private void initAmountGrid(Context context) {
        amountGrid = new GridLayout(context);
        amountGrid.setId(10504);
        amountGrid.setOrientation(GridLayout.HORIZONTAL);
        // Three columns lay the six amounts out as two rows of three.
        amountGrid.setColumnCount(3);
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, 10503);
        params.topMargin = DimenUtils.dpToPx(context, 12);
        amountGrid.setLayoutParams(params);
        contentLayout.addView(amountGrid);
        fillAmountOptions(context, amountGrid);
    }

    private void fillAmountOptions(Context context, final GridLayout grid) {

        //计算宽度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Button width is (screen width − 64dp − 16dp) / 3. For example, a 1080px screen at
        // density 3 gives 1080 − 192 − 48 = 840, so each button is 280px wide.
        int totalWidth = dm.widthPixels - DimenUtils.dpToPx(context, 64);
        int width = (totalWidth - DimenUtils.dpToPx(context, 16)) / 3;

        for (int i = 0; i < amountOptions.size(); i++) {
            TextView button = new TextView(context);
            // The selected-state drawable and the color list both react to setSelected. The
            // selected button gets an orange border and orange text, and the others get gray.
            button.setBackground(ViewStyles.createSelectedStateDrawable(
                    ViewStyles.createBorderedDrawable(
                            "#FFFFFFFF",
                            PayUiConfigLoader.COLOR_ORANGE,
                            DimenUtils.dpToPx(context, 1),
                            DimenUtils.dpToPx(context, 12)),
                    ViewStyles.createBorderedDrawable(
                            "#FFFFFFFF",
                            "#FFB4B4B4",
                            DimenUtils.dpToPx(context, 1),
                            DimenUtils.dpToPx(context, 12))
            ));
            button.setTextColor(ViewStyles.createSelectorColorList(
                    PayUiConfigLoader.COLOR_ORANGE,
                    "#FFB4B4B4"
            ));
            button.setGravity(Gravity.CENTER);
            button.setTextSize(16);
            button.setText(amountOptions.get(i) + " coins");

            final int index = i;
            button.setTag(index);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The previous button is found by child position, so grid children must stay
                    // in amountOptions order. Tapping the already selected button just selects it
                    // again.
                    int newIndex = (int) view.getTag();
                    grid.getChildAt(selectedIndex).setSelected(false);
                    view.setSelected(true);
                    selectedIndex = newIndex;
                }
            });

            // Built from FrameLayout params to carry the fixed width and 48dp height, with 4dp
            // margins on every side.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(new FrameLayout.LayoutParams(
                    width,
                    DimenUtils.dpToPx(context, 48)));
            params.setMargins(
                    DimenUtils.dpToPx(context, 4),
                    DimenUtils.dpToPx(context, 4),
                    DimenUtils.dpToPx(context, 4),
                    DimenUtils.dpToPx(context, 4));
            grid.addView(button, params);

            // Preselecting the first button matches selectedIndex's starting value of 0, so the
            // first tap's deselect call finds the right child.
            if (i == 0) {
                button.setSelected(true);
            }
        }
    }

    private void initConfirmButton(Context context) {
        confirmButton = new Button(context);
        ViewStyles.setGradientBackground(confirmButton,
                PayUiConfigLoader.COLOR_V2_THEME,
                PayUiConfigLoader.COLOR_V2_THEME,
                DimenUtils.dpToPx(context, 24));
        confirmButton.setTextSize(18);
        confirmButton.setText(LanguageUtils.translate("確定"));
        confirmButton.setTextColor(Color.parseColor(PayUiConfigLoader.COLOR_VIEW_BTN_POSITIVE_TEXT));
        confirmButton.setOnClickListener(clickListener);
        // A zero width with both parent-edge rules spans the body minus 48dp on each side, 32dp
        // below the grid.
        params = new RelativeLayout.LayoutParams(
                0,
                DimenUtils.dpToPx(context, 44));
        params.leftMargin = DimenUtils.dpToPx(context, 48);
        params.rightMargin = DimenUtils.dpToPx(context, 48);
        params.topMargin = DimenUtils.dpToPx(context, 32);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.BELOW, 10504);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        confirmButton.setLayoutParams(params);
        contentLayout.addView(confirmButton);
    }

    /**
     * Both animations travel 340dp, the body height, over 200ms. fillAfter keeps the exit
     * animation's end position, so the sheet stays off-screen after it slides out.
     */
    private void initAnimations(Context context) {
        // 设置屏幕从下方到中置的动画
        enterAnimation = new TranslateAnimation(0, 0,
                DimenUtils.dpToPx(context, 340), 0);
        // 动画结束后保持最终位置
        enterAnimation.setFillAfter(true);
        // 动画不重复
        enterAnimation.setRepeatCount(0);
        // 动画持续时间
        enterAnimation.setDuration(200);
        // 设置屏幕从中置到底部的动画
        exitAnimation = new TranslateAnimation(0, 0, 0,
                DimenUtils.dpToPx(this.context, 340));
        // 动画结束后保持最终位置
        exitAnimation.setFillAfter(true);
        // 动画不重复
        exitAnimation.setRepeatCount(0);
        // 动画持续时间
        exitAnimation.setDuration(200);
    }

    @Override
    public void onReady() {
    }

    //点击事件
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the amount string at selectedIndex, such as "500", together with the original
            // order.
            if (v == confirmButton) {
                presenter.startPay(context, tradeInfo, amountOptions.get(selectedIndex));
            } else if (v == closeButton) {
                presenter.close();
            }
        }
    };
}
