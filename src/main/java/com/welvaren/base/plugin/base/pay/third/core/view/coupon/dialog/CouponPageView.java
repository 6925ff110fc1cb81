/*
 * Bottom-sliding coupon picker. It has a header with a back button, a white panel with usable and
 * unusable tabs, a CouponAdapter-driven list, an empty-state image and a history button. The
 * constructor builds these in a fixed order because later RelativeLayout rules refer to the ids of
 * views made earlier. Tab clicks switch the adapter's mode and the empty image. Tapping a usable
 * coupon makes it the only selected one and passes the whole CouponData to the PayOrderListener.
 * setHost must be called before the back or history buttons are clicked, because only setHost
 * creates the presenter that these buttons use.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.coupon.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.pay.third.PayUiConfigLoader;
import com.welvaren.base.plugin.base.pay.third.core.listener.PayOrderListener;
import com.welvaren.base.plugin.base.pay.third.core.model.coupon.CouponData;
import com.welvaren.base.plugin.base.pay.third.core.model.coupon.CouponItem;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.accountitem.CouponAdapter;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.utils.ViewStyles;

import java.util.List;

public class CouponPageView extends PopupView implements CouponListContract {

    /**
     * Null until setHost runs. The back and history branches of clickListener call this without a
     * null check.
     */
    private CouponListPresenter presenter;

    /**
     * Read at click time by the tab and history branches, so after updateCouponData those branches
     * see the new data.
     */
    private CouponData couponData;

    /**
     * Optional listener. When it is null, a coupon is still selected but nobody is notified.
     */
    private PayOrderListener selectListener;

    /**
     * Scratch layout params, reassigned for each child as in the other builder methods.
     * Reassigning the field does not affect views already added.
     */
    private RelativeLayout.LayoutParams layoutParams;

    private LinearLayout.LayoutParams linearParams;

    private FrameLayout.LayoutParams frameParams;

    private RelativeLayout headerLayout;

    private LinearLayout tabLayout;

    private FrameLayout usableTab; // 可使用优惠券

    private FrameLayout unusableTab; // 不可使用优惠券

    private LinearLayout historyButton; // 历史优惠券记录

    private LinearLayout backButton;

    private View usableTabIndicator;

    private View unusableTabIndicator;

    private TextView usableTabText;

    private TextView unusableTabText;

    private ImageView emptyImage;

    private CouponAdapter couponAdapter;

    /**
     * Kept in a field so updateCouponData can attach the same selection logic to the adapter it
     * creates.
     */
    private CouponAdapter.OnCouponClickListener couponClickListener;

    private ListView couponList;

    /**
     * Order matters. addHeader creates headerLayout, whose id onInitView needs. addTabs and
     * addHistoryButton create the ids that addCouponList anchors to. The animations depend on none
     * of these.
     */
    public CouponPageView(Context context, CouponData couponData) {
        super(context);
        this.couponData = couponData;
        addHeader(context);
        // Called here, after addHeader, because it places rootFrame below headerLayout's id.
        // Before addHeader runs, headerLayout is null.
        onInitView(context);
        addTabs(context);
        addHistoryButton(context);
        addCouponList(context);
        initAnimations(context);
    }

    @Override
    public void setHost(PayViewManager host) {
        super.setHost(host);
        // Builds the presenter with this page as its contract and the newly set host. Calling
        // setHost again replaces the presenter.
        presenter = new CouponListPresenter(this, this.host);
    }

    public void setOrderListener(PayOrderListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Swaps the data and the adapter; the tab captions and the empty picture are not refreshed
     * here, so the counts shown stay those from construction.
     */
    public void updateCouponData(CouponData couponData) {
        this.couponData = couponData;
        couponAdapter = new CouponAdapter(context, couponData);
        couponAdapter.setOnCouponClickListener(couponClickListener);
        // The currently shown tab is judged by whether the unusable indicator is visible. In that
        // case the new adapter is switched to mode 1. Otherwise setMode is not called on it.
        if (unusableTabIndicator.getVisibility() == View.VISIBLE) {
            couponAdapter.setMode(1);
        }
        couponList.setAdapter(couponAdapter);
        // INVISIBLE rather than GONE keeps the history button's space. The list and empty image,
        // which are laid out ABOVE it, therefore keep the same bottom edge.
        if (couponData.getHistoryCoupons().isEmpty()) {
            historyButton.setVisibility(View.INVISIBLE);
        } else {
            historyButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected RelativeLayout createBodyLayout(Context context) {
        RelativeLayout bodyLayout = new RelativeLayout(context);
        // Full width and 396dp high, the same distance the enter and exit animations slide.
        bodyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.dip2px(context, 396f)));
        // Transparent, so only the header's back button and the white panel below it are drawn.
        bodyLayout.setBackgroundColor(Color.TRANSPARENT);
        return bodyLayout;
    }

    @Override
    protected void onInitView(Context context) {
        // Height 0 with a BELOW header rule and an ALIGN_PARENT_BOTTOM rule, so rootFrame is
        // stretched to fill everything between the header and the bottom of the body.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.addRule(RelativeLayout.BELOW, headerLayout.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bodyLayout.addView(rootFrame, layoutParams);

        // White background; only the first of the four corner values is 12dp, the rest are 0.
        ViewStyles.setCornerRadiiBackground(rootFrame, "#FFFFFFFF", DimenUtils.dip2px(context, 12f), 0, 0, 0);
    }

    /**
     * One listener shared by the back button, both tabs and the history button, which tells them
     * apart by object identity. Field initialisers run before the constructor body, so this
     * listener already exists when addHeader and the other builder methods attach it.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                // Hands the back press to the presenter, which either ignores it while the host is
                // busy or calls host.back().
                presenter.onButtonClick();
            } else if (v == usableTab) {
                // The null checks only matter before addTabs has run. After construction, all four
                // tab views exist.
                if (unusableTabIndicator != null) {
                    unusableTabIndicator.setVisibility(View.GONE);
                }
                if (usableTabIndicator != null) {
                    usableTabIndicator.setVisibility(View.VISIBLE);
                }
                if (usableTabText != null) {
                    usableTabText.setTextColor(Color.parseColor(PayUiConfigLoader.COLOR_V2_THEME));
                }
                if (unusableTabText != null) {
                    unusableTabText.setTextColor(Color.parseColor("#FF535353"));
                }
                if (couponAdapter != null) {
                    // Mode 0 shows usable coupons and mode 1 shows unusable ones, matching the
                    // mode updateCouponData restores.
                    couponAdapter.setMode(0);
                }
                // The empty image follows the list of the selected tab. For example, with 2 usable
                // and 0 unusable coupons, it is hidden on this tab and shown on the other.
                if (couponData.getUsableCoupons().isEmpty()) {
                    emptyImage.setVisibility(View.VISIBLE);
                } else {
                    emptyImage.setVisibility(View.GONE);
                }
            } else if (v == unusableTab) {
                if (unusableTabIndicator != null) {
                    unusableTabIndicator.setVisibility(View.VISIBLE);
                }
                if (usableTabIndicator != null) {
                    usableTabIndicator.setVisibility(View.GONE);
                }
                if (usableTabText != null) {
                    usableTabText.setTextColor(Color.parseColor("#FF535353"));
                }
                if (unusableTabText != null) {
                    unusableTabText.setTextColor(Color.parseColor(PayUiConfigLoader.COLOR_V2_THEME));
                }
                if (couponAdapter != null) {
                    couponAdapter.setMode(1);
                }
                if (couponData.getUnusableCoupons().isEmpty()) {
                    emptyImage.setVisibility(View.VISIBLE);
                } else {
                    emptyImage.setVisibility(View.GONE);
                }
            } else if (v == historyButton) {
                // Opens the centred history popup with the history list from the current
                // couponData.
                presenter.showCoupons(CouponPageView.this.context, couponData.getHistoryCoupons());
            }
        }
    };

    /**
     * The header sits at the top of the body and holds only the back button, aligned right. The
     * button has 24dp horizontal and 8dp vertical padding and a white background with two 12dp
     * corner values.
     */
    private void addHeader(Context context) {
        headerLayout = new RelativeLayout(context);
        // The id is needed by the BELOW rule in onInitView.
        headerLayout.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bodyLayout.addView(headerLayout, layoutParams);

        // 返回按钮
        backButton = new LinearLayout(context);
        backButton.setOnClickListener(clickListener);
        backButton.setGravity(Gravity.CENTER);
        backButton.setOrientation(LinearLayout.HORIZONTAL);
        backButton.setPadding(DimenUtils.dip2px(context, 24f), DimenUtils.dip2px(context, 8f),
                DimenUtils.dip2px(context, 24f), DimenUtils.dip2px(context, 8f));
        ViewStyles.setCornerRadiiBackground(backButton, "#FFFFFFFF",
                DimenUtils.dip2px(context, 12f), DimenUtils.dip2px(context, 12f), 0, 0);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        headerLayout.addView(backButton, layoutParams);

        TextView backText = new TextView(context);
        backText.setText(LanguageUtils.translate("返回"));
        // The size is given in pixels converted by DimenUtils.dip2px, so the user's font scale is
        // not applied.
        backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dip2px(context, 14f));
        backText.setTextColor(Color.parseColor("#FF535353"));
        linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        backButton.addView(backText, linearParams);

        ImageView backIcon = new ImageView(context);
        backIcon.setImageDrawable(ResourceUtils.loadDrawable("ic_drop_down.png"));
        // An 8dp icon placed 8dp to the right of the back label.
        linearParams = new LinearLayout.LayoutParams(DimenUtils.dip2px(context, 8f),
                DimenUtils.dip2px(context, 8f));
        linearParams.leftMargin = DimenUtils.dip2px(context, 8f);
        backButton.addView(backIcon, linearParams);
    }

    /**
     * Adds the 36dp tab row to contentLayout, 8dp below its top. Each tab has width 0 and weight
     * 1, so the two tabs split the row equally after their 24dp outer margins.
     */
    private void addTabs(Context context) {
        tabLayout = new LinearLayout(context);
        tabLayout.setId(View.generateViewId());
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.dip2px(context, 36f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.topMargin = DimenUtils.dip2px(context, 8f);
        contentLayout.addView(tabLayout, layoutParams);

        // 可使用优惠券Tab
        usableTab = new FrameLayout(context);
        linearParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        linearParams.weight = 1;
        linearParams.leftMargin = DimenUtils.dip2px(context, 24f);
        tabLayout.addView(usableTab, linearParams);

        usableTabText = new TextView(context);
        usableTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dip2px(context, 14f));
        usableTabText.setTextColor(Color.parseColor(PayUiConfigLoader.COLOR_V2_THEME));
        // The usable caption takes its number from getUsableCount(), while the unusable caption
        // uses the size of the unusable list.
        usableTabText.setText(LanguageUtils.translate("可使用") + "(" + couponData.getUsableCount() + ")");
        frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.CENTER;
        usableTab.addView(usableTabText, frameParams);

        // A 2dp theme-coloured bar along the tab's bottom edge, inset 24dp on each side, marks the
        // selected tab.
        usableTabIndicator = new View(context);
        usableTabIndicator.setBackgroundColor(Color.parseColor(PayUiConfigLoader.COLOR_V2_THEME));
        frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.dip2px(context, 2f));
        frameParams.gravity = Gravity.BOTTOM;
        frameParams.leftMargin = DimenUtils.dip2px(context, 24f);
        frameParams.rightMargin = DimenUtils.dip2px(context, 24f);
        usableTab.addView(usableTabIndicator, frameParams);

        usableTab.setOnClickListener(clickListener);

        // 不可使用优惠券
        unusableTab = new FrameLayout(context);
        linearParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        linearParams.weight = 1;
        linearParams.rightMargin = DimenUtils.dip2px(context, 24f);
        tabLayout.addView(unusableTab, linearParams);

        unusableTabText = new TextView(context);
        unusableTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dip2px(context, 14f));
        unusableTabText.setTextColor(Color.parseColor("#FF535353"));
        unusableTabText.setText(LanguageUtils.translate("不可使用") + "(" + couponData.getUnusableCoupons().size() + ")");
        frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.CENTER;
        unusableTab.addView(unusableTabText, frameParams);

        unusableTabIndicator = new View(context);
        unusableTabIndicator.setBackgroundColor(Color.parseColor(PayUiConfigLoader.COLOR_V2_THEME));
        frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.dip2px(context, 2f));
        frameParams.gravity = Gravity.BOTTOM;
        frameParams.leftMargin = DimenUtils.dip2px(context, 24f);
        frameParams.rightMargin = DimenUtils.dip2px(context, 24f);
        unusableTab.addView(unusableTabIndicator, frameParams);
        // Starts hidden, so the usable tab is the initial selection. updateCouponData reads this
        // view's visibility to restore the mode.
        unusableTabIndicator.setVisibility(View.GONE);
        unusableTab.setOnClickListener(clickListener);
    }

    /**
     * Centred at the bottom of contentLayout with a 16dp margin. Its id is used by the ABOVE rules
     * of the list and the empty image, so this method must run before addCouponList.
     */
    private void addHistoryButton(Context context) {
        historyButton = new LinearLayout(context);
        historyButton.setId(View.generateViewId());
        historyButton.setOnClickListener(clickListener);
        historyButton.setGravity(Gravity.CENTER);
        historyButton.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = DimenUtils.dip2px(context, 16f);
        contentLayout.addView(historyButton, layoutParams);

        TextView historyText = new TextView(context);
        historyText.setText(LanguageUtils.translate("歷史記錄"));
        historyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dip2px(context, 14f));
        historyText.setTextColor(Color.parseColor("#FF535353"));
        linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        historyButton.addView(historyText, linearParams);

        // Hidden but still taking space when there are no history coupons, matching the rule in
        // updateCouponData.
        if (couponData.getHistoryCoupons().isEmpty()) {
            historyButton.setVisibility(View.INVISIBLE);
        } else {
            historyButton.setVisibility(View.VISIBLE);
        }

        ImageView historyIcon = new ImageView(context);
        // An 8dp arrow icon placed 8dp to the right of the history label.
        historyIcon.setImageDrawable(ResourceUtils.loadDrawable("pay_icon_coupon_right.png"));
        linearParams = new LinearLayout.LayoutParams(DimenUtils.dip2px(context, 8f),
                DimenUtils.dip2px(context, 8f));
        linearParams.leftMargin = DimenUtils.dip2px(context, 8f);
        historyButton.addView(historyIcon, linearParams);
    }

    private void addCouponList(Context context) {
        couponList = new ListView(context);
        couponList.setDividerHeight(0);
        couponList.setFooterDividersEnabled(false);
        couponList.setAnimationCacheEnabled(false);
        couponList.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
        // The scrollbar is enabled and never fades out, so it stays visible whenever the list can
        // scroll.
        couponList.setVerticalScrollBarEnabled(true);
        couponList.setScrollbarFadingEnabled(false);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , DimenUtils.dip2px(context, 36f));
        // The list is bounded by the tabs above and the history button below, with 8dp gaps on
        // both sides.
        layoutParams.addRule(RelativeLayout.BELOW, tabLayout.getId());
        layoutParams.addRule(RelativeLayout.ABOVE, historyButton.getId());
        layoutParams.topMargin = DimenUtils.dip2px(context, 8f);
        layoutParams.bottomMargin = DimenUtils.dip2px(context, 8f);
        contentLayout.addView(couponList, layoutParams);

        couponAdapter = new CouponAdapter(context, couponData);
        // The listener is stored in couponClickListener in the same expression so later adapters
        // can reuse it.
        couponAdapter.setOnCouponClickListener(couponClickListener = new CouponAdapter.OnCouponClickListener() {
            @Override
            public void onCouponClick(int pos) {
                // pos is taken as an index into the usable list.
                List<CouponItem> usableList = couponData.getUsableCoupons();
                CouponItem selectedItem = usableList.get(pos);
                // Tapping the already-selected coupon returns early and does not notify
                // selectListener.
                if (selectedItem.isSelected()) {
                    return;
                }
                // Single selection. For example, with three usable coupons and pos 1, items 0 and
                // 2 are cleared and item 1 is set.
                for (int index = 0; index < usableList.size(); index++) {
                    CouponItem item = usableList.get(index);
                    if (index == pos) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                }
                if (selectListener != null) {
                    // Passes the whole CouponData, so the receiver finds the chosen coupon by
                    // reading the selected flags.
                    selectListener.onSelected(couponData);
                }
            }
        });
        couponList.setAdapter(couponAdapter);

        emptyImage = new ImageView(context);
        emptyImage.setImageDrawable(ResourceUtils.loadDrawable("pay_icon_coupon_empty.png"));
        layoutParams = new RelativeLayout.LayoutParams(DimenUtils.dip2px(context, 120f),
                DimenUtils.dip2px(context, 120f));
        // A 120dp image in the same band as the list, centred horizontally, so it appears where
        // the rows would be.
        layoutParams.addRule(RelativeLayout.BELOW, tabLayout.getId());
        layoutParams.addRule(RelativeLayout.ABOVE, historyButton.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLayout.addView(emptyImage, layoutParams);
        // The initial state follows the usable list, because the usable tab starts selected.
        if (couponData.getUsableCoupons().isEmpty()) {
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.GONE);
        }

    }

    /**
     * Both animations run for 200ms with no repeat, and fillAfter keeps the end position. The exit
     * animation converts 396dp using the view's own context field instead of the parameter.
     */
    private void initAnimations(Context context) {
        // slide in from 396dp below, slide out by 396dp downwards
        enterAnimation = new TranslateAnimation(0, 0, DimenUtils.dip2px(context, 396f), 0);
        enterAnimation.setFillAfter(true);
        enterAnimation.setRepeatCount(0);
        enterAnimation.setDuration(200);
        exitAnimation = new TranslateAnimation(0, 0, 0, DimenUtils.dip2px(this.context, 396f));
        exitAnimation.setFillAfter(true);
        exitAnimation.setRepeatCount(0);
        exitAnimation.setDuration(200);
    }

    /**
     * Intentionally empty: no work is needed once the popup is ready.
     */
    @Override
    public void onReady() {

    }
}
