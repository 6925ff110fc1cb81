/*
 * Builds the concrete layouts for each screen of a login panel on top of a base login view.
 * initView creates a scroll box, an inner relative layout and a list of third-party login ways
 * once; these are not attached to anything yet. Each show...Real method first calls its base
 * version and then re-attaches shared widgets inherited from the base (mail name and password
 * fields, protocol text and checkbox, confirm button, divider) with fresh layout params, either
 * inside the scroll content or directly in mLayoutMain. clearAllViews empties the scroll box and
 * its content, so that the same widget instances can be given a parent again on a later screen.
 */
package com.welvaren.customui.universal.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextCardView;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.base.plugin.base.utils.ui.component.NoScrollListView;
import com.welvaren.customui.universal.utils.CustomComponentManager;

/**
 * The subclass supplies positions and labels, while fields such as mLayoutMain, mRelativeParams,
 * mLinearParams and the shared widgets are not declared here and come from the base class.
 */
public class UniversalLoginView extends BaseUniversalLoginView {
    /**
     * Created once in initView and reused by every screen that shows it. It is always attached
     * with a fixed 144dp height, so content taller than that scrolls.
     */
    private ScrollView mSvContent;
    /**
     * The single child of mSvContent. Its height is wrapped to its content, which lets it grow
     * past the scroll box and become scrollable.
     */
    private RelativeLayout mRlContent;
    /**
     * List of third-party login ways fed by ThirdLoginWayAdapter. It is placed only on the main
     * login screen.
     */
    private NoScrollListView mLvLoginWay;

    /**
     * Only delegates to the base constructor. The fields of this class stay null until initView
     * runs, which is why clearAllViews checks them for null.
     */
    public UniversalLoginView(Context context) {
        super(context);
    }

    /**
     * 本视图自有组件的 id
     */
    private static final int ID_SV_CONTENT = 10009, ID_LV_LOGIN_WAY = 10010, ID_BTN_EMAIL_LOGIN = 10011, ID_BTN_GUEST_LOGIN = 10012;

    /**
     * Calls super first so the base widgets exist, then builds the containers without attaching
     * them; attachment happens per screen in the show...Real methods.
     */
    @Override
    public void initView(Context context) {
        super.initView(context);
        // ScrollView
        mSvContent = new ScrollView(context);
        // The id is required because the confirm button, the protocol text and the checkbox use
        // BELOW ID_SV_CONTENT. A RelativeLayout rule cannot resolve against a view that has no id.
        mSvContent.setId(ID_SV_CONTENT);
        // Turns off the over-scroll effect, and keeps the scrollbar from fading so it stays
        // visible as a hint that the 144dp box holds more content.
        mSvContent.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mSvContent.setScrollbarFadingEnabled(false);
        // 内容层
        mRlContent = new RelativeLayout(context);
        // ListView
        mLvLoginWay = new NoScrollListView(context);
        // The main login screen anchors mDivLine BELOW this id, so the divider follows the list's
        // real height.
        mLvLoginWay.setId(ID_LV_LOGIN_WAY);
        mLvLoginWay.setAdapter(new ThirdLoginWayAdapter());
        // No divider, combined with the zero fading edge and transparent selector below, so rows
        // show no separators, edge shading or press highlight.
        mLvLoginWay.setDivider(null);
        // 拖动 ListView 时，防止 cacheColorHint 的颜色显示
        mLvLoginWay.setCacheColorHint(0);
        mLvLoginWay.setFadingEdgeLength(0);
        mLvLoginWay.setVerticalScrollBarEnabled(false);
        mLvLoginWay.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Factory hook that returns the styled email button. The guest button shares the same
     * mOnClickListener, so each button gets its own id to keep the two distinguishable.
     */
    @Override
    protected IconTextCardView initEmailLoginBtn(Context context) {
        IconTextCardView btn = CustomComponentManager.createLeftIconTextButton(context);
        btn.setOnClickListener(mOnClickListener);
        btn.setId(ID_BTN_EMAIL_LOGIN);
        // A fixed, untranslated string, unlike the visible label, so it stays the same in every
        // language.
        btn.setContentDescription("view_login_btn_email");
        // Color.parseColor throws IllegalArgumentException if the configured color string is
        // malformed, so a bad config value fails here while the button is being built.
        btn.setTextColor(Color.parseColor(ColorConfig.sLoginWayBtnTextColor));
        // Both sizes are given in dp and converted to pixels for the current screen, keeping the
        // 1dp and 16dp values visually constant across densities.
        btn.setBackgroundStyle(ColorConfig.sLoginWayBtnBgColor, ColorConfig.sLoginWayBtnStrokeColor, DimenUtils.dpToPx(context, 1.0F), DimenUtils.dpToPx(context, 16.0F));
        btn.setIcon(ResourceUtils.loadDrawable("icon_mail.png"));
        // The label is looked up through LanguageUtils.translate using the Traditional Chinese
        // word for mail as its key.
        btn.setText(LanguageUtils.translate("郵件"));
        return btn;
    }

    /**
     * Mirrors initEmailLoginBtn with identical colors and background. Only the id, icon,
     * description and label differ, so a style change should be made in both.
     */
    @Override
    protected IconTextCardView initGuestLoginBtn(Context context) {
        IconTextCardView btn = CustomComponentManager.createLeftIconTextButton(context);
        btn.setContentDescription("view_login_btn_guest");
        btn.setOnClickListener(mOnClickListener);
        btn.setId(ID_BTN_GUEST_LOGIN);
        btn.setTextColor(Color.parseColor(ColorConfig.sLoginWayBtnTextColor));
        btn.setBackgroundStyle(ColorConfig.sLoginWayBtnBgColor, ColorConfig.sLoginWayBtnStrokeColor, DimenUtils.dpToPx(context, 1.0F), DimenUtils.dpToPx(context, 16.0F));
        btn.setIcon(ResourceUtils.loadDrawable("icon_guest.png"));
        btn.setText(LanguageUtils.translate("遊客"));
        return btn;
    }

    /**
     * Resets the scroll position before removing children so the next screen starts at the top.
     * Removing children matters because Android's addView throws if a child still has a parent,
     * and the show methods re-add the same widget instances.
     */
    @Override
    protected void clearAllViews() {
        super.clearAllViews();
        // Guards the case where this runs before initView has created the containers.
        if (null != mSvContent) {
            mSvContent.scrollTo(0, 0);
            mSvContent.removeAllViews();
        }
        if (null != mRlContent) {
            mRlContent.removeAllViews();
        }
    }

    /**
     * Register form: the mail name field sits at the top of the scroll content, then the password
     * field, then the protocol text and checkbox. The confirm button goes into mLayoutMain below
     * the scroll box, so it stays visible whatever the scroll position.
     */
    @Override
    public void showRegisterViewReal() {
        super.showRegisterViewReal();

        // The scroll box is 144dp tall. Its content takes 36 + 8 + 36 + 12 = 92dp before the
        // protocol text, so scrolling starts only when that text is taller than 52dp.
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(144.0F));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10002);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12.0F);
        mLayoutMain.addView(mSvContent, mRelativeParams);

        // MATCH_PARENT width with WRAP_CONTENT height lets mRlContent exceed the scroll box
        // vertically, which is what makes it scroll.
        mLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mSvContent.addView(mRlContent, mLinearParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36.0F));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRlContent.addView(mEtMailName, mRelativeParams);
        // The text is cleared because this field instance is reused across screens, and input
        // typed on another screen would otherwise carry over.
        mEtMailName.setType(MultiEditText.EditTextType.TYPE_NORMAL_CLEANABLE);
        mEtMailName.setHint(LanguageUtils.translate("電子郵件"));
        mEtMailName.setText("");

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36.0F));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10005);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10005);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10005);
        mRelativeParams.topMargin = dpToPx(8.0F);
        mRlContent.addView(mEtMailPassword, mRelativeParams);
        mEtMailPassword.setType(MultiEditText.EditTextType.TYPE_NORMAL);
        mEtMailPassword.setText("");

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, 10006);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10006);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
        mRelativeParams.topMargin = dpToPx(12.0F);
        mRlContent.addView(mTvProtocol, mRelativeParams);

        // The 14dp checkbox uses the same BELOW anchor and 12dp top margin as the protocol text,
        // so both sit on one row.
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(14.0F), dpToPx(14.0F));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10006);
        // Calling equals on the literal means a null current language falls into the else branch.
        // Only "ar" moves the checkbox to the right edge.
        if ("ar".equals(LanguageManager.getCurrentLanguage())) {
            mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
        } else {
            mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10006);
        }
        mRelativeParams.topMargin = dpToPx(12.0F);
        mRlContent.addView(mCbCheckProtocol, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36.0F));
        // Anchored to the scroll box rather than to its content, so the button is laid out in
        // mLayoutMain outside the scrolling area.
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_SV_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10006);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
        mRelativeParams.topMargin = dpToPx(12.0F);
        mLayoutMain.addView(mBtnConfirm, mRelativeParams);
        mBtnConfirm.setText(LanguageUtils.translate("註冊"));
    }

    /**
     * Same layout as showRegisterViewReal except for the confirm label, which reads "register and
     * bind", so changes to one should be mirrored in the other.
     */
    @Override
    public void showBindRegViewReal() {
        super.showBindRegViewReal();

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(144.0F));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10002);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12.0F);
        mLayoutMain.addView(mSvContent, mRelativeParams);

        mLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mSvContent.addView(mRlContent, mLinearParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36.0F));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRlContent.addView(mEtMailName, mRelativeParams);
        mEtMailName.setType(MultiEditText.EditTextType.TYPE_NORMAL_CLEANABLE);
        mEtMailName.setHint(LanguageUtils.translate("電子郵件"));
        mEtMailName.setText("");

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36.0F));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10005);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10005);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10005);
        mRelativeParams.topMargin = dpToPx(8.0F);
        mRlContent.addView(mEtMailPassword, mRelativeParams);
        mEtMailPassword.setType(MultiEditText.EditTextType.TYPE_NORMAL);
        mEtMailPassword.setText("");

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, 10006);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10006);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
        mRelativeParams.topMargin = dpToPx(12.0F);
        mRlContent.addView(mTvProtocol, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(14.0F), dpToPx(14.0F));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10006);
        if ("ar".equals(LanguageManager.getCurrentLanguage())) {
            mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
        } else {
            mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10006);
        }
        mRelativeParams.topMargin = dpToPx(12.0F);
        mRlContent.addView(mCbCheckProtocol, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36.0F));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_SV_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10006);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
        mRelativeParams.topMargin = dpToPx(12.0F);
        mLayoutMain.addView(mBtnConfirm, mRelativeParams);
        mBtnConfirm.setText(LanguageUtils.translate("註冊並綁定"));
    }

    /**
     * When both the examine-mode flag and the Vietnam region check are true, the main screen is
     * replaced by the email login screen. Otherwise the base flow runs unchanged.
     */
    @Override
    public void showMainLoginView() {
        if (WelvarenLocalConfig.sIsOpenExamineMode && Region.isVietnamArea()) {
            showEmailLoginView();
            if (mDivLine != null) {
                // INVISIBLE rather than GONE keeps the view's space, so siblings positioned
                // relative to it keep their places. The null checks cover views the base may not
                // have created.
                mDivLine.setVisibility(View.INVISIBLE);
            }
            if (mIvBack != null) {
                mIvBack.setVisibility(View.INVISIBLE);
            }
        } else {
            super.showMainLoginView();
        }
    }

    /**
     * Main screen: the login-way list sits at the top of the scroll content, with the divider
     * labelled "or" under it and the email and guest buttons side by side below. The protocol text
     * and checkbox go into mLayoutMain under the scroll box.
     */
    @Override
    public void showMainLoginViewReal() {
        super.showMainLoginViewReal();
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(144.0F));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10002);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12.0F);
        mLayoutMain.addView(mSvContent, mRelativeParams);

        mLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mSvContent.addView(mRlContent, mLinearParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRlContent.addView(mLvLoginWay, mRelativeParams);

        // Sets the "or" label here because the email login screen clears the text on this same
        // widget.
        mDivLine.setText(LanguageUtils.translate("或者"));
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_LV_LOGIN_WAY);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(4.0F);
        mRelativeParams.bottomMargin = dpToPx(4.0F);
        mRelativeParams.rightMargin = dpToPx(4.0F);
        mRlContent.addView(mDivLine, mRelativeParams);

        // Each button is 132dp wide and hangs below the same anchor, one aligned to its left edge
        // and the other to its right edge with a 4dp right margin. For an anchor 300dp wide the
        // gap is 300 - 132 - 132 - 4 = 32dp, and below 268dp the two buttons overlap.
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(132.0F), dpToPx(36.0F));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10003);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10003);
        mRelativeParams.bottomMargin = dpToPx(4.0F);
        mRlContent.addView(mBtnEmailLogin, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(132.0F), dpToPx(36.0F));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10003);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10003);
        mRelativeParams.bottomMargin = dpToPx(4.0F);
        mRelativeParams.rightMargin = dpToPx(4.0F);
        mRlContent.addView(mBtnGuestLogin, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_SV_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12.0F);
        // On this screen the protocol text spans the parent's full width in mLayoutMain, not the
        // scroll content, so it sits under the 144dp box.
        mLayoutMain.addView(mTvProtocol, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(14.0F), dpToPx(14.0F));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_SV_CONTENT);
        // The parent edge is chosen here, unlike the other screens, which align to the anchor
        // view; "ar" selects the right edge.
        if ("ar".equals(LanguageManager.getCurrentLanguage())) {
            mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        mRelativeParams.topMargin = dpToPx(12.0F);
        mLayoutMain.addView(mCbCheckProtocol, mRelativeParams);
    }

    /**
     * Email login lays every widget directly in mLayoutMain with no scroll box, so the fields,
     * protocol row, confirm button and links form one fixed column.
     */
    @Override
    public void showEmailLoginViewReal() {
        super.showEmailLoginViewReal();

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36.0F));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10002);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12.0F);
        mLayoutMain.addView(mEtMailName, mRelativeParams);
        // Only this screen gives the name field the drop-down type and calls refreshDropDown,
        // after the type is set and the text is cleared.
        mEtMailName.setType(MultiEditText.EditTextType.TYPE_NORMAL_DROP_CLEANABLE);
        mEtMailName.setHint(LanguageUtils.translate("電子郵件地址"));
        mEtMailName.setText("");
        mEtMailName.refreshDropDown();

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36.0F));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10005);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10005);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10005);
        mRelativeParams.topMargin = dpToPx(8.0F);
        mLayoutMain.addView(mEtMailPassword, mRelativeParams);
        // The password field takes the changeable password type here, whereas both register
        // screens set TYPE_NORMAL.
        mEtMailPassword.setType(MultiEditText.EditTextType.TYPE_PASSWORD_CHANGEABLE);
        mEtMailPassword.setText("");

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, 10006);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10006);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
        mRelativeParams.topMargin = dpToPx(8.0F);
        mLayoutMain.addView(mTvProtocol, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(14.0F), dpToPx(14.0F));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10006);
        if ("ar".equals(LanguageManager.getCurrentLanguage())) {
            mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
        } else {
            mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10006);
        }
        mRelativeParams.topMargin = dpToPx(8.0F);
        mLayoutMain.addView(mCbCheckProtocol, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36.0F));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10006);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10006);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
        // The protocol row starts 8dp below the anchor, and the 14dp checkbox ends at 22dp,
        // leaving 24dp before this 46dp margin. Protocol text taller than 38dp would reach the
        // button.
        mRelativeParams.topMargin = dpToPx(46.0F);
        mLayoutMain.addView(mBtnConfirm, mRelativeParams);
        mBtnConfirm.setText(LanguageUtils.translate("進入遊戲"));

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, 10007);
        mRelativeParams.topMargin = dpToPx(10.0F);
        mLayoutMain.addView(mDivLine, mRelativeParams);
        // Clears the "or" label that the main screen set on this reused widget.
        mDivLine.setText("");

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The register link and the forgot-password link share the same anchor at opposite parent
        // edges, forming one row; their top margins differ, 6dp here against 8dp for the other.
        mRelativeParams.addRule(RelativeLayout.BELOW, 10003);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.topMargin = dpToPx(6.0F);
        mLayoutMain.addView(mBtnRegister, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, 10003);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(8.0F);
        mLayoutMain.addView(mTvForgetPwd, mRelativeParams);
    }

}
