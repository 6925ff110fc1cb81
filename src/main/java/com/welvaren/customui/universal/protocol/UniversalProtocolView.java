/*
 * Builds the consent view shown before play. A fixed-size vertical root centres a 320x260 dp
 * panel. The panel holds a title, a rounded card with explanatory text and two tappable document
 * rows, and a row of disagree and agree buttons. initView runs its steps in a fixed order: each
 * later step adds into layouts created earlier, and the order of the addView calls sets the
 * vertical stacking. Both buttons and both rows share the inherited mOnClick listener. The two URL
 * getters override ProtocolView to supply the agreement and privacy addresses, preferring
 * WelvarenLocalConfig over NetUrlConfig.
 */
package com.welvaren.customui.universal.protocol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.login.view.protocol.view.ProtocolView;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ViewHelper;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.base.plugin.base.utils.ui.component.DivLineView;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextCardView;
import com.welvaren.customui.universal.UniversalLoginUiConfig;
import com.welvaren.utils.Ut;

public class UniversalProtocolView extends ProtocolView {
    /**
     * Translation key for the body text; initContentLayout passes it to LanguageUtils.translate.
     */
    private static final String protocolContent = "您需要同意《用戶協議》和《隱私協議》才能使用遊戲，請在確認以上內容的基礎上再點擊「同意」進入遊戲遊玩。";
    private LinearLayout.LayoutParams mLayoutParams;
    private LinearLayout mLlContent;
    private LinearLayout mLayoutButton;
    private LinearLayout mMainLayout;
    private TextView mTvTitle;
    private TextView mTvContent;

    @Override
    protected String getProtocolOneUrl() {
        // The locally configured agreement URL wins whenever Ut.isStringEmpty reports it
        // non-empty. Otherwise the NetUrlConfig value is returned unchecked, even if it is empty
        // too.
        if (!Ut.isStringEmpty(WelvarenLocalConfig.sUserAgreementUrl)) {
            return WelvarenLocalConfig.sUserAgreementUrl;
        }
        return NetUrlConfig.sUserAgreementUrl;
    }

    @Override
    protected String getProtocolTwoUrl() {
        // Same rule as the agreement URL: a non-empty local privacy URL overrides the
        // network-config one.
        if (!Ut.isStringEmpty(WelvarenLocalConfig.sUserPrivacyUrl)) {
            return WelvarenLocalConfig.sUserPrivacyUrl;
        }
        return NetUrlConfig.sUserPrivacyUrl;
    }

    public UniversalProtocolView(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        // Order matters. The root must exist before the main panel is added to it. The panel must
        // exist before the title, content card and buttons are added, and they stack top to bottom
        // in the order called.
        initRootLayout(context);
        initMainLayout(context);
        initTitleLayout(context);
        initContentLayout(context);
        initButtonLayout(context);
    }

    /**
     * init root layout
     */
    private void initRootLayout(Context context) {
        mRootLayout = new LinearLayout(context);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        // Gravity.CENTER centres the 320x260 dp panel, the root's only child, within the unified
        // root size.
        mRootLayout.setGravity(Gravity.CENTER);
        mRootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_WIDTH),
                dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_HEIGHT)
        ));
        Drawable resource = ResourceUtils.getDrawable("bg_view.png");
        if (resource != null) {
            mRootLayout.setBackground(resource);
        }
    }

    /**
     * init main layout , is content bg
     */
    private void initMainLayout(Context context) {
        mMainLayout = new LinearLayout(context);
        mMainLayout.setOrientation(LinearLayout.VERTICAL);
        Drawable bgCenter = ResourceUtils.getDrawable("bg_center.png");
        if (bgCenter != null) {
            mMainLayout.setBackground(bgCenter);
        } else {
            // Fallback used only when "bg_center.png" is missing: a sRegularBgColor round
            // background with a 10 dp size argument.
            ViewStyles.setRoundBackground(mMainLayout, ColorConfig.sRegularBgColor, dpToPx(10f));
        }
        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
                dpToPx(320),
                dpToPx(260)
        );
        mainLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRootLayout.addView(mMainLayout, mainLayoutParams);
    }

    /**
     * init title layout
     */
    private void initTitleLayout(Context context) {
        mTvTitle = new TextView(context);
        // "jp" is matched case-sensitively here and elsewhere, while "ru" is matched ignoring
        // case. The Japanese font is loaded from assets through mContext.
        if ("jp".equals(LanguageManager.getCurrentLanguage())) {
            ViewStyles.setFontFromAsset(mContext, mTvTitle, "SawarabiGothic-Regular.ttf");
        }
        mTvTitle.setText(LanguageUtils.translate("請先閱讀用戶協議"));
        mTvTitle.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
        // Russian gets a smaller title, 15 dp instead of 18 dp.
        if ("ru".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(15));
        } else {
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18));
        }
        mTvTitle.setGravity(Gravity.CENTER);
        ViewStyles.setBoldText(mTvTitle);
        mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mMainLayout.addView(mTvTitle, mLayoutParams);
    }

    /**
     * init content layout
     */
    private void initContentLayout(Context context) {
        mLlContent = new LinearLayout(context);
        mLlContent.setOrientation(LinearLayout.VERTICAL);
        // Padding is 8 dp left and right, 12 dp top and 6 dp bottom. With the 8 dp side margins
        // set below, the card spans 320-16 = 304 dp, and its content spans 304-16 = 288 dp.
        mLlContent.setPadding(
                dpToPx(8),
                dpToPx(12),
                dpToPx(8),
                dpToPx(6)
        );
        ViewStyles.setRoundBackground(mLlContent, ColorConfig.sSpecialBgColor, dpToPx(8));
        mTvContent = new TextView(context);
        if ("jp".equals(LanguageManager.getCurrentLanguage())) {
            ViewStyles.setFontFromAsset(mContext, mTvContent, "SawarabiGothic-Regular.ttf");
        }
        // Adds 4 px between lines while keeping the spacing multiplier at 1.
        mTvContent.setLineSpacing(4, 1);
        mTvContent.setText(LanguageUtils.translate(protocolContent));
        if ("ru".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
            // Russian body text is 9 dp instead of 10 dp, matching the smaller Russian title.
            mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(9));
        } else {
            mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
        }
        mTvContent.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        mTvContent.setGravity(Gravity.TOP | Gravity.LEFT);
        // The body text is given a fixed 60 dp height whatever the length of the translated text.
        mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPx(60)
        );
        mLlContent.addView(mTvContent, mLayoutParams);

        // A divider precedes each document row. A fresh DivLineView and params are made for the
        // second divider because an Android view can be added to only one parent.
        DivLineView dlv = new DivLineView(context);
        dlv.setLineColor(ColorConfig.sPrimaryDividerColor);
        mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        mLlContent.addView(dlv, mLayoutParams);
        Drawable userAgreement = ResourceUtils.loadDrawable("icon_user_agreement.png");
        // mProtocolOne is added without params, so the 42 dp MATCH_PARENT params set inside
        // createItemView apply.
        mProtocolOne = createItemView(
                context,
                userAgreement,
                LanguageUtils.translate("用戶協議")
        );
        mLlContent.addView(mProtocolOne);
        dlv = new DivLineView(context);
        dlv.setLineColor(ColorConfig.sPrimaryDividerColor);
        mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        mLlContent.addView(dlv, mLayoutParams);
        Drawable userPrivacy = ResourceUtils.loadDrawable("icon_user_privacy.png");
        mProtocolTwo = createItemView(
                context,
                userPrivacy,
                LanguageUtils.translate("隱私協議")
        );
        mLlContent.addView(mProtocolTwo);

        mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        mLayoutParams.topMargin = dpToPx(8);
        mLayoutParams.leftMargin = dpToPx(8);
        mLayoutParams.rightMargin = dpToPx(8);
        mMainLayout.addView(mLlContent, mLayoutParams);
    }

    /**
     * init button layout
     */
    private void initButtonLayout(Context context) {
        mLayoutButton = new LinearLayout(context);
        mLayoutButton.setOrientation(LinearLayout.HORIZONTAL);
        mBtnAgree = createButton(context);
        mBtnAgree.setBackground(
                ViewStyles.createGradientStrokedDrawable(
                        ColorConfig.sDialogPositiveBtnColorDeep,
                        ColorConfig.sDialogPositiveBtnColorLight,
                        ColorConfig.sDialogPositiveBtnStrokeColor,
                        DimenUtils.dpToPx(context, 1f),
                        DimenUtils.dpToPx(context, 16))
        );
        mBtnAgree.setTextColor(Color.parseColor(ColorConfig.sDialogPositiveBtnTextColor));
        mBtnAgree.setText(LanguageUtils.translate("我同意"));
        // Agree and disagree, along with both rows, report to the single mOnClick listener, which
        // receives whichever view was clicked.
        mBtnAgree.setOnClickListener(mOnClick);
        mBtnDisAgree = createButton(context);
        mBtnDisAgree.setBackground(
                ViewStyles.createGradientStrokedDrawable(
                        ColorConfig.sDialogNegativeBtnColorDeep,
                        ColorConfig.sDialogNegativeBtnColorLight,
                        ColorConfig.sDialogNegativeBtnStrokeColor,
                        DimenUtils.dpToPx(context, 1f),
                        DimenUtils.dpToPx(context, 16))
        );
        mBtnDisAgree.setLabelBold(false);
        mBtnDisAgree.setTextColor(Color.parseColor(ColorConfig.sDialogNegativeBtnTextColor));
        mBtnDisAgree.setText(LanguageUtils.translate("不同意"));
        mBtnDisAgree.setOnClickListener(mOnClick);
        // In single-button mode the disagree button becomes GONE and takes no space. With both
        // buttons shown the row is 2*(132+4+4) = 280 dp wide; with only agree it is 140 dp, still
        // centred.
        if (WelvarenLocalConfig.sShowSingleProtocolBtn) {
            mBtnDisAgree.setVisibility(View.GONE);
        }
        mLayoutParams = new LinearLayout.LayoutParams(dpToPx(132), dpToPx(36));
        mLayoutParams.leftMargin = dpToPx(4);
        mLayoutParams.rightMargin = dpToPx(4);
        // Disagree is added first, so it sits on the left and agree on the right.
        mLayoutButton.addView(mBtnDisAgree, mLayoutParams);
        mLayoutParams = new LinearLayout.LayoutParams(dpToPx(132), dpToPx(36));
        mLayoutParams.leftMargin = dpToPx(4);
        mLayoutParams.rightMargin = dpToPx(4);
        mLayoutButton.addView(mBtnAgree, mLayoutParams);

        mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Russian uses an 8 dp gap above the buttons instead of 12 dp.
        if ("ru".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
            mLayoutParams.topMargin = dpToPx(8);
        } else {
            mLayoutParams.topMargin = dpToPx(12);
        }
        mMainLayout.addView(mLayoutButton, mLayoutParams);
    }

    /**
     * create button
     */
    private IconTextCardView createButton(Context context) {
        // The Japanese font is set on the label, and a base sRegularBtnBgColor style is applied.
        // Callers then call setBackground with a gradient drawable and set their own colours and
        // text.
        IconTextCardView button = new IconTextCardView(context);
        if ("jp".equals(LanguageManager.getCurrentLanguage())) {
            button.setLabelFont("SawarabiGothic-Regular.ttf");
        }
        button.setBackgroundStyle(ColorConfig.sRegularBtnBgColor, dpToPx(16));
        button.setTextSize(0, dpToPx(12));
        button.setIconSize(0, 0);
        button.setContentGravity(Gravity.CENTER);
        return button;
    }

    private RelativeLayout createItemView(Context context, Drawable icon, String text) {
        RelativeLayout item = new RelativeLayout(context);
        // Width and height are set on the row itself so it keeps this 42 dp height when added to
        // the card without params.
        item.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(42)));
        item.setOnClickListener(mOnClick);
        // Besides the shared listener, the row gets click feedback from
        // ViewHelper.setClickFeedback.
        ViewHelper.setClickFeedback(context, true, item);

        ImageView imgIcon = new ImageView(context);
        // Ids 111 and 222 exist so the title's RIGHT_OF and LEFT_OF rules can refer to the two
        // images. Each row is its own RelativeLayout, so the rules resolve within that row only.
        int imgId = 111;
        imgIcon.setId(imgId);
        imgIcon.setImageDrawable(icon);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                dpToPx(20),
                dpToPx(20)
        );
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        item.addView(imgIcon, params);

        ImageView imgGo = new ImageView(context);
        int goId = 222;
        imgGo.setId(goId);
        imgGo.setImageDrawable(ResourceUtils.loadDrawable("btn_go.png"));
        // The arrow is 16 dp with an 8 dp right margin, pinned to the right edge and centred
        // vertically.
        params = new RelativeLayout.LayoutParams(dpToPx(16), dpToPx(16));
        params.rightMargin = dpToPx(8);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        item.addView(imgGo, params);

        TextView tvTitle = new TextView(context);
        if ("jp".equals(LanguageManager.getCurrentLanguage())) {
            ViewStyles.setFontFromAsset(mContext, tvTitle, "SawarabiGothic-Regular.ttf");
        }
        tvTitle.setText(text);
        tvTitle.setTextColor(Color.parseColor(ColorConfig.sPrimaryThemeColor));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
        // The title sits between the icon and the arrow with 16 dp on each side, so its text is
        // confined to the space the two images leave.
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.RIGHT_OF, imgId);
        params.addRule(RelativeLayout.LEFT_OF, goId);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = dpToPx(16);
        params.rightMargin = dpToPx(16);
        item.addView(tvTitle, params);
        return item;
    }
}
