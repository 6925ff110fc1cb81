/*
 * Builds one selectable payment-option row in code. The row is a white, gray-bordered rounded
 * RelativeLayout wrapped in a LinearLayout root, with a logo card on the left, a title row (name
 * and subtitle), a check row (checkbox icon and account sentence) and a discount badge in the
 * top-left corner. The title and check rows are placed with rules against the logo card's id
 * 10002, and the check row also aligns to the title row's id 10003, so those ids must stay unique
 * inside the container. Callers fill content through the setters, change its look with
 * setHighlighted, setSelected and bindState, and attach the result of getView to a parent.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.accountitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfigLoader;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.utils.Ut;

/**
 * 帐号项目视图
 */
public class AccountItemView {

    /**
     * The bordered row itself. setHighlighted swaps its background and setSelected applies or
     * removes grayscale on it, so the logo, texts and badge all gray out together.
     */
    public RelativeLayout container;

    /**
     * Scratch params fields reused by every init method. Each child gets a fresh instance before
     * it is configured, so margins or rules set for one child never leak onto a child added
     * earlier.
     */
    private LinearLayout.LayoutParams linearParams;
    private RelativeLayout.LayoutParams relativeParams;

    private LinearLayout titleRow;
    private LinearLayout checkRow;

    private ImageView logoView;
    public ImageView checkIcon;

    public CardView logoCard;

    //标签
    private TextView discountText;
    //标题
    private TextView nameText;
    //副标题
    private TextView subtitleText;
    //帐号信息
    private TextView accountInfoText;

    /**
     * selected starts true to match the ungrayed default look and is reported by getSelected;
     * checked holds the checkbox state last applied in bindState.
     */
    private boolean selected = true;
    private boolean checked = false;

    /**
     * Outer wrapper returned by getView. It exists so the container can get a fixed 56dp height
     * and 4dp top and bottom, 8dp right margins through LinearLayout params.
     */
    private LinearLayout rootView;

    //渠道简码
    private String channelCode;

    public AccountItemView(Context context) {
        rootView = new LinearLayout(context);
        container = new RelativeLayout(context);
        container.setId(10001);
        // Default look: white fill, 1dp #FFE3E3E3 stroke, 8dp corners. setHighlighted(false)
        // rebuilds exactly this drawable, so change both places together.
        container.setBackground(ViewStyles.createStrokedDrawable(
                "#FFFFFFFF",
                "#FFE3E3E3",
                DimenUtils.dpToPx(context, 1),
                DimenUtils.dpToPx(context, 8)));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtils.dpToPx(context, 56));
        lp.setMargins(0, DimenUtils.dpToPx(context, 4), DimenUtils.dpToPx(context, 8), DimenUtils.dpToPx(context, 4));
        rootView.addView(container, lp);
        // initDiscount runs last, so the badge is added after the logo card; with its elevation of
        // 1 against the card's 0, it sits over the card's corner.
        initLogo(context);
        initTitle(context);
        initCheck(context);
        initDiscount(context);
    }

    public View getView() {
        return rootView;
    }

    /**
     * Sets both the title and the check-row sentence. The translated template's %s receives the
     * same name, so one call keeps the two texts in step.
     */
    public void setAccountName(String name) {
        if (nameText != null) {
            nameText.setText(name);
        }
        if (accountInfoText != null) {
            accountInfoText.setText(String.format(LanguageUtils.translate("保存我的 %s 帳戶資訊。"), name));
        }
    }

    public void setLogo(String url) {
        // If the url yields no drawable, the bundled default channel logo is used, so the logo
        // slot is never left empty by a failed load.
        Drawable logo = ResourceUtils.loadDrawable(url);
        if (logo == null) {
            logo = ResourceUtils.loadDrawable("pay_logo_default_channel.png");
        }
        logoView.setImageDrawable(logo);
    }

    public ImageView getLogoView() {
        return logoView;
    }

    /**
     * 副标题文本
     */
    public void setSubtitle(String content) {
        subtitleText.setText(content);
        // The text is set in both cases. Empty content makes the subtitle GONE so it takes no
        // room, and the name stays alone in the title row.
        if (Ut.isStringEmpty(content)) {
            subtitleText.setVisibility(View.GONE);
        } else {
            subtitleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 折扣
     */
    public void setDiscount(String discountContent) {
        // Only an empty string or exactly "0" hides the badge. For example "5" shows "+5%", while
        // "0.0" is not matched and shows "+0.0%".
        if (Ut.isStringEmpty(discountContent) || "0".equals(discountContent)) {
            discountText.setVisibility(View.GONE);
        } else {
            discountText.setText("+" + discountContent + "%");
            discountText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 高亮显示
     */
    public void setHighlighted(boolean highlight) {
        // Highlighted uses the theme's selected background with a 2dp theme-colored stroke.
        // Unhighlighted restores the constructor's 1dp gray stroke; the 8dp corners are the same
        // in both.
        if (highlight) {
            container.setBackground(
                    ViewStyles.createStrokedDrawable(PayUiConfigLoader.COLOR_V2_THEME_SELECTED_BG,
                            PayUiConfigLoader.COLOR_V2_THEME,
                            DimenUtils.dpToPx(container.getContext(), 2),
                            DimenUtils.dpToPx(container.getContext(), 8)));

        } else {
            container.setBackground(
                    ViewStyles.createStrokedDrawable("#FFFFFFFF",
                            "#FFE3E3E3",
                            DimenUtils.dpToPx(container.getContext(), 1),
                            DimenUtils.dpToPx(container.getContext(), 8)));
        }
    }

    /**
     * 选中显示
     */
    public void setSelected(boolean selected) {
        // The flag is stored for getSelected. Besides graying the whole container, the name text
        // switches between near-black and mid-gray.
        this.selected = selected;
        if (selected) {
            //选中显示
            ViewStyles.removeGrayscale(container);
            nameText.setTextColor(Color.parseColor("#FF1A1A1A"));
        } else {
            //未选中灰色显示
            ViewStyles.setGrayscale(container);
            nameText.setTextColor(Color.parseColor("#FF777777"));
        }
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    /**
     * The check row is shown only for recommended options, and the checkbox image follows
     * payOption.isHidden(). For options that are not recommended the row is GONE and checked keeps
     * its previous value.
     */
    public void bindState(PayOption payOption) {
        if (payOption.isRecommended()) {
            checkRow.setVisibility(View.VISIBLE);
            this.checked = payOption.isHidden();
            if (this.checked) {
                checkIcon.setImageDrawable(ResourceUtils.loadDrawable("pay_cb_checked.png"));
            } else {
                checkIcon.setImageDrawable(ResourceUtils.loadDrawable("pay_cb_unchecked.png"));
            }
        } else {
            checkRow.setVisibility(View.GONE);
        }
    }

    public boolean getSelected() {
        return this.selected;
    }


    private void initLogo(Context context) {
        logoCard = new CardView(context);
        logoCard.setElevation(0);
        logoCard.setRadius(DimenUtils.dpToPx(context, 8));
        logoCard.setId(10002);
        ViewStyles.setRoundBackground(logoCard, "#FFFFFFFF", DimenUtils.dpToPx(context, 4));
        // 40dp square logo, vertically centered and 16dp from the left. Its top and bottom edges
        // anchor the title row and the check row.
        relativeParams = new RelativeLayout.LayoutParams(DimenUtils.dpToPx(context, 40), DimenUtils.dpToPx(context, 40));
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeParams.leftMargin = DimenUtils.dpToPx(context, 16);
        container.addView(logoCard, relativeParams);

        logoView = new ImageView(context);
        logoCard.addView(logoView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void initTitle(Context context) {
        titleRow = new LinearLayout(context);
        titleRow.setId(10003);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        // Bottom gravity lines the smaller 10dp subtitle up with the bottom of the 14dp name, not
        // with its top.
        titleRow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        relativeParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The title row spans from the logo's right edge to the parent's right and starts 1dp
        // below the logo's top, so the name sits at the top of the logo band.
        relativeParams.addRule(RelativeLayout.RIGHT_OF, 10002);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, 10002);
        relativeParams.topMargin = DimenUtils.dpToPx(context, 1);
        relativeParams.leftMargin = DimenUtils.dpToPx(context, 8);
        relativeParams.rightMargin = DimenUtils.dpToPx(context, 8);
        container.addView(titleRow, relativeParams);

        linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        nameText = new TextView(context);
        // Sizes are given in pixels computed from dp, so these texts do not scale with the system
        // font-size setting.
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 14));
        nameText.setTextColor(Color.parseColor("#FF1A1A1A"));
        titleRow.addView(nameText, linearParams);
        subtitleText = new TextView(context);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 10));
        subtitleText.setTextColor(Color.parseColor(PayUiConfigLoader.COLOR_V2_THEME));
        // A params object of its own, so only the subtitle gets the 8dp left margin.
        linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = DimenUtils.dpToPx(context, 8);
        titleRow.addView(subtitleText, linearParams);
    }

    private void initCheck(Context context) {
        checkRow = new LinearLayout(context);
        checkRow.setOrientation(LinearLayout.HORIZONTAL);
        checkRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DimenUtils.dpToPx(context, 20));
        // The check row shares the title row's left edge and ends 1dp above the logo's bottom. Its
        // 20dp height, together with the title row, stacks both lines inside the 40dp logo height.
        relativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10003);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, 10002);
        relativeParams.bottomMargin = DimenUtils.dpToPx(context, 1);
        relativeParams.leftMargin = DimenUtils.dpToPx(context, 8);
        relativeParams.rightMargin = DimenUtils.dpToPx(context, 8);
        container.addView(checkRow, relativeParams);

        checkIcon = new ImageView(context);
        // The icon is neither focusable nor clickable, so taps on it are left to the row's own
        // handlers.
        checkIcon.setFocusable(false);
        checkIcon.setFocusableInTouchMode(false);
        checkIcon.setClickable(false);
        checkIcon.setId(10004);
        checkIcon.setImageDrawable(ResourceUtils.loadDrawable("pay_cb_unchecked.png"));
        linearParams = new LinearLayout.LayoutParams(
                DimenUtils.dpToPx(context, 12),
                DimenUtils.dpToPx(context, 12));
        checkRow.addView(checkIcon, linearParams);

        accountInfoText = new TextView(context);
        accountInfoText.setTextColor(Color.parseColor("#FFA3A3A3"));
        accountInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 11));
        linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = DimenUtils.dpToPx(context, 4);
        checkRow.addView(accountInfoText, linearParams);
    }

    private void initDiscount(Context context) {
        discountText = new TextView(context);
        discountText.setElevation(1);
        ViewStyles.setCornerRadiiBackground(discountText,
                PayUiConfigLoader.COLOR_V2_THEME,
                DimenUtils.dpToPx(context, 8),
                0, DimenUtils.dpToPx(context, 8), 0);
        discountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 10));
        discountText.setTextColor(Color.parseColor("#FFFFFFFF"));
        discountText.setPadding(DimenUtils.dpToPx(context, 4),
                DimenUtils.dpToPx(context, 2),
                DimenUtils.dpToPx(context, 4),
                DimenUtils.dpToPx(context, 2));
        relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pinned to the container's top-left, so the badge overlaps the row's rounded corner and
        // the logo card's edge.
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        container.addView(discountText, relativeParams);
    }
}
