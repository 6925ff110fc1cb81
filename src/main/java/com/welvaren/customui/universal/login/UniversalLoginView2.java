/*
 * Builds the screens of a login panel inside the inherited container mLayoutMain: a main screen,
 * an email login screen, a register screen and a bind-and-register screen. initView creates a
 * horizontally scrolling row of round icons, one for each third-party login provider, and the
 * overridden factory methods create the email and guest text buttons. Each show...Real override
 * first lets the superclass prepare the screen, then adds the shared widgets with fresh
 * RelativeLayout rules. Those rules anchor to views by id, either the ids declared here or the
 * literal ids 10002 to 10007. clearAllViews empties the scroll row so the main screen can be
 * rebuilt.
 */
package com.welvaren.customui.universal.login;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.third.LoginManager;
import com.welvaren.base.plugin.base.thirdparty.plugin.core.ThirdPartyPlugin;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ui.component.CustomCircleImageView;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextCardView;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.customui.universal.utils.CustomComponentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The field mRelativeParams is reassigned before every addView, so each child gets its own
 * LayoutParams object; reusing one object would tie the layout of several children together.
 */
public class UniversalLoginView2 extends BaseUniversalLoginView  {

    /**
     * Holds the single child mLlLoginWay; a HorizontalScrollView accepts only one direct child.
     */
    private HorizontalScrollView mSvContent;
    private LinearLayout mLlLoginWay;
    /**
     * Built once in initView, so the icons reflect the providers that were available at that
     * moment.
     */
    private List<CustomCircleImageView> mIvLoginWayList;

    /**
     * These ids stay clear of the literal anchor ids 10002, 10003, 10005, 10006 and 10007 used in
     * the layout rules below.
     */
    private static final int ID_SV_CONTENT = 10009;
    private static final int ID_BTN_EMAIL_LOGIN = 10010;
    private static final int ID_BTN_GUEST_LOGIN = 10011;

    public UniversalLoginView2(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        // The superclass runs first; the scroll view, row and icon list are only created
        // afterwards, and showMainLoginViewReal needs all three to exist.
        super.initView(context);
        mSvContent = new HorizontalScrollView(context);
        mSvContent.setId(ID_SV_CONTENT);
        mSvContent.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mSvContent.setHorizontalScrollBarEnabled(false);

        mLlLoginWay = new LinearLayout(context);
        mLlLoginWay.setOrientation(LinearLayout.HORIZONTAL);

        mIvLoginWayList = createLoginWayImageViewList(context);

    }

    /**
     * Creates one icon for each entry of LoginManager's provider list, in the same order. An empty
     * provider list gives an empty list, and the main screen then shows an empty icon row.
     */
    private List<CustomCircleImageView> createLoginWayImageViewList(Context context) {
        List<CustomCircleImageView> list = new ArrayList<>();
        List<ThirdPartyPlugin> avaliableProviders = LoginManager.getInstance().getAvailableProviders();
        for (ThirdPartyPlugin provider : avaliableProviders) {
            CustomCircleImageView view = new CustomCircleImageView(context);
            CustomComponentManager.setThirdLoginBtnInfo(mContext,view,provider.getPluginName());
            // The plugin name stored as the tag is the only thing that tells the shared
            // third-party click listener which icon was tapped.
            view.setTag(provider.getPluginName());
            view.setOnClickListener(mOnClickThirdBtnListener);
            // Color.parseColor throws IllegalArgumentException if the configured theme colour
            // string cannot be parsed.
            view.setBorderColor(Color.parseColor(ColorConfig.sPrimaryThemeColor));
            list.add(view);
        }
        return list;
    }

    @Override
    protected IconTextCardView initEmailLoginBtn(Context context) {
        IconTextCardView textView = CustomComponentManager.createCenterTextButton(context);
        textView.setOnClickListener(mOnClickListener);
        // The main screen places the protocol text and checkbox BELOW this id, so changing it
        // breaks that layout.
        textView.setId(ID_BTN_EMAIL_LOGIN);

        textView.setContentDescription("view_login_btn_email");

        textView.setTextColor(Color.parseColor(ColorConfig.sLoginWayBtnTextColor));
        textView.setBackgroundStyle(
                ColorConfig.sLoginWayBtnBgColor,
                ColorConfig.sLoginWayBtnStrokeColor,
                DimenUtils.dpToPx(context, 1),
                DimenUtils.dpToPx(context, 16)
        );
        textView.setText(LanguageUtils.translate("郵件"));
        return textView;
    }

    /**
     * Same styling as the email button; only the id, content description and translated label
     * differ.
     */
    @Override
    protected IconTextCardView initGuestLoginBtn(Context context) {
        IconTextCardView textView = CustomComponentManager.createCenterTextButton(context);
        textView.setContentDescription("view_login_btn_guest");
        textView.setOnClickListener(mOnClickListener);
        textView.setId(ID_BTN_GUEST_LOGIN);

        textView.setTextColor(Color.parseColor(ColorConfig.sLoginWayBtnTextColor));

        textView.setBackgroundStyle(
                ColorConfig.sLoginWayBtnBgColor,
                ColorConfig.sLoginWayBtnStrokeColor,
                DimenUtils.dpToPx(context, 1),
                DimenUtils.dpToPx(context, 16)
        );
        textView.setText(LanguageUtils.translate("遊客"));
        return textView;
    }

    /**
     * A view can have only one parent, so the icon row must be detached from the scroll view
     * before showMainLoginViewReal adds it again. The icons must also be removed from the row, or
     * re-adding them throws IllegalStateException.
     */
    @Override
    protected void clearAllViews() {
        super.clearAllViews();
        if (mSvContent != null) {
            // Resets the horizontal scroll position, so a rebuilt main screen starts at its first
            // icon.
            mSvContent.scrollTo(0, 0);
            mSvContent.removeAllViews();
        }
        if (mLlLoginWay != null) {
            mLlLoginWay.removeAllViews();
        }
    }

    /**
     * Lays out a cleanable email field and a plain password field, then the protocol row and a
     * confirm button pinned 24dp above the parent's bottom edge.
     */
    @Override
    public void showRegisterViewReal() {
        super.showRegisterViewReal();
        // Height is fixed at 36dp and the width spans the parent, placed 12dp below the view with
        // id 10002.
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10002);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mEtMailName, mRelativeParams);
        mEtMailName.setType(MultiEditText.EditTextType.TYPE_NORMAL_CLEANABLE);
        mEtMailName.setHint(LanguageUtils.translate("電子郵件"));
        mEtMailName.setText("");


        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10005);
        // Width follows the view with id 10005, so the password field lines up with the field
        // above it.
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10005);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10005);
        mRelativeParams.topMargin = dpToPx(8);
        mLayoutMain.addView(mEtMailPassword, mRelativeParams);
        mEtMailPassword.setType(MultiEditText.EditTextType.TYPE_NORMAL);
        mEtMailPassword.setText("");


        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, 10006);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10006);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mTvProtocol, mRelativeParams);

        // Checkbox
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(14), dpToPx(14));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10006);
        // For the Arabic language code the checkbox moves to the right edge of the row anchored by
        // id 10006; every other language keeps it on the left. The protocol text shares the same
        // row.
        if ("ar".equals(LanguageManager.getCurrentLanguage())) {
            mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
        } else {
            mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10006);
        }
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mCbCheckProtocol, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36));
        // Pinned to the parent's bottom edge rather than to the protocol row, so the gap above the
        // button depends on the container height.
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10006);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
        mRelativeParams.bottomMargin = dpToPx(24);
        mLayoutMain.addView(mBtnConfirm, mRelativeParams);

        mBtnConfirm.setText(LanguageUtils.translate("註冊"));
    }

    /**
     * Identical layout to showRegisterViewReal; only the confirm button's translated label
     * differs.
     */
    @Override
    public void showBindRegViewReal() {
        super.showBindRegViewReal();
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10002);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mEtMailName, mRelativeParams);
        mEtMailName.setType(MultiEditText.EditTextType.TYPE_NORMAL_CLEANABLE);
        mEtMailName.setHint(LanguageUtils.translate("電子郵件"));
        mEtMailName.setText("");


        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10005);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10005);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10005);
        mRelativeParams.topMargin = dpToPx(8);
        mLayoutMain.addView(mEtMailPassword, mRelativeParams);
        mEtMailPassword.setType(MultiEditText.EditTextType.TYPE_NORMAL);
        mEtMailPassword.setText("");


        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, 10006);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10006);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mTvProtocol, mRelativeParams);

        // Checkbox
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(14), dpToPx(14));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10006);
        if ("ar".equals(LanguageManager.getCurrentLanguage())) {
            mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
        } else {
            mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10006);
        }
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mCbCheckProtocol, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10006);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
        mRelativeParams.bottomMargin = dpToPx(24);
        mLayoutMain.addView(mBtnConfirm, mRelativeParams);

        mBtnConfirm.setText(LanguageUtils.translate("註冊並綁定"));
    }

    @Override
    public void showMainLoginView() {
        // When examine mode is on in the Vietnam region, the email screen replaces the main
        // screen. The divider and back button are set INVISIBLE rather than GONE, so they keep
        // their space in the layout. Both are null-checked because they may not have been created
        // yet.
        if (WelvarenLocalConfig.sIsOpenExamineMode && Region.isVietnamArea()){
            // 如果开启审核模式且是越南区
            showEmailLoginView();
            if (mDivLine != null) mDivLine.setVisibility(View.INVISIBLE);
            if (mIvBack != null) mIvBack.setVisibility(View.INVISIBLE);
        } else {
            // 其他情况
            super.showMainLoginView();
        }
    }

    @Override
    public void showMainLoginViewReal() {
        super.showMainLoginViewReal();

        // The row is 64dp tall to hold the 54dp icons.
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dpToPx(64));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10002);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mSvContent, mRelativeParams);

        // The margins are in dp and are converted in the loop below. Five or more providers fall
        // through to a 0dp start and a 12dp gap, so the row can grow wider than the screen and
        // scroll.
        int beginSpacing = 0;
        int itemSpacing = 12;

        // Content width is the start margin plus 54dp for each icon plus the gaps: one icon gives
        // 116+54 = 170dp, two give 64+108+56 = 228dp, three give 28+162+72 = 262dp, four give
        // 0+216+72 = 288dp.
        if (mIvLoginWayList.size() == 1) {
            beginSpacing = 116;
            itemSpacing = 0;
        } else  if (mIvLoginWayList.size() == 2) {
            beginSpacing = 64;
            itemSpacing = 56;
        } else if (mIvLoginWayList.size() == 3) {
            beginSpacing = 28;
            itemSpacing = 36;
        } else if (mIvLoginWayList.size() == 4) {
            beginSpacing = 0;
            itemSpacing = 24;
        }


        for (int i = 0; i < mIvLoginWayList.size(); i++) {
            CustomCircleImageView view = mIvLoginWayList.get(i);
            mLinearParams = new LinearLayout.LayoutParams(dpToPx(54),dpToPx(54));
            if (i == 0) {
                // Only the first icon takes the start margin, which shifts the whole group right.
                mLinearParams.leftMargin = dpToPx(beginSpacing);
            }
            // The last icon gets no right margin, so n icons have n−1 gaps; for example, with two
            // icons only the first gets 56dp.
            if (i < mIvLoginWayList.size() - 1) {
                mLinearParams.rightMargin = dpToPx(itemSpacing);
            }
            mLlLoginWay.addView(view,mLinearParams);
        }
        mLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This adds the row as the scroll view's one child, which is why clearAllViews must remove
        // it first.
        mSvContent.addView(mLlLoginWay,mLinearParams);

        // Div Line
        mDivLine.setText(LanguageUtils.translate("或者"));
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The divider follows the icon row through ID_SV_CONTENT, so the row's id and this rule
        // must stay in step.
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_SV_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(4);
        mRelativeParams.bottomMargin = dpToPx(4);
        mRelativeParams.rightMargin = dpToPx(4);
        mLayoutMain.addView(mDivLine, mRelativeParams);

        // 电子邮件按钮
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(132), dpToPx(36));
        // Both 132dp buttons sit below the view with id 10003. One aligns to that view's left edge
        // and the other to its right edge, which puts them side by side.
        mRelativeParams.addRule(RelativeLayout.BELOW, 10003);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10003);
        mRelativeParams.bottomMargin = dpToPx(4);
        mLayoutMain.addView(mBtnEmailLogin, mRelativeParams);

        // 游客按钮
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(132), dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10003);
        // The extra 4dp right margin matches the divider's right margin, so the guest button's
        // edge lines up with the divider.
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10003);
        mRelativeParams.bottomMargin = dpToPx(4);
        mRelativeParams.rightMargin = dpToPx(4);
        mLayoutMain.addView(mBtnGuestLogin, mRelativeParams);

        // 协议
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The protocol row is anchored to the email button only; the guest button has the same
        // height and sits on the same line.
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_BTN_EMAIL_LOGIN);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mTvProtocol, mRelativeParams);

        // Checkbox
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(14), dpToPx(14));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_BTN_EMAIL_LOGIN);
        // On this screen the checkbox aligns to the parent's edges, not to a field. As elsewhere,
        // the Arabic language code puts it on the right.
        if ("ar".equals(LanguageManager.getCurrentLanguage())) {
            mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mCbCheckProtocol, mRelativeParams);
    }

    @Override
    public void showEmailLoginViewReal() {
        super.showEmailLoginViewReal();
        // Unlike the register screens, the email field uses the drop-down cleanable type.
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10002);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mEtMailName, mRelativeParams);
        mEtMailName.setType(MultiEditText.EditTextType.TYPE_NORMAL_DROP_CLEANABLE);
        mEtMailName.setHint(LanguageUtils.translate("電子郵件地址"));
        mEtMailName.setText("");

        // Runs after the text is cleared, so the drop-down is refreshed for an empty field.
        mEtMailName.refreshDropDown();

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10005);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10005);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10005);
        mRelativeParams.topMargin = dpToPx(8);
        mLayoutMain.addView(mEtMailPassword, mRelativeParams);
        // Here the password field uses the changeable password type, while the register screens
        // use the plain normal type.
        mEtMailPassword.setType(MultiEditText.EditTextType.TYPE_PASSWORD_CHANGEABLE);
        mEtMailPassword.setText("");


        // 协议
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, 10006);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10006);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
        mRelativeParams.topMargin = dpToPx(8);
        mLayoutMain.addView(mTvProtocol, mRelativeParams);

        // Checkbox
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(14), dpToPx(14));
        mRelativeParams.addRule(RelativeLayout.BELOW, 10006);
        if ("ar".equals(LanguageManager.getCurrentLanguage())) {
            mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
        } else {
            mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10006);
        }
        mRelativeParams.topMargin = dpToPx(8);
        mLayoutMain.addView(mCbCheckProtocol, mRelativeParams);

        // 登录按钮
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36));
        // The button is also BELOW 10006, like the protocol row. Its 46dp top margin, against the
        // row's 8dp, leaves the protocol text and checkbox room above it.
        mRelativeParams.addRule(RelativeLayout.BELOW, 10006);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, 10006);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
        mRelativeParams.topMargin = dpToPx(46);
        mLayoutMain.addView(mBtnConfirm, mRelativeParams);
        mBtnConfirm.setText(LanguageUtils.translate("進入遊戲"));


        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The divider sits under the view with id 10007 and has its text cleared, so here it is a
        // plain separator without the label used on the main screen.
        mRelativeParams.addRule(RelativeLayout.BELOW, 10007);
        mRelativeParams.topMargin = dpToPx(10);
        mLayoutMain.addView(mDivLine, mRelativeParams);
        mDivLine.setText("");

        // register
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The register and forgot-password links share the row under id 10003 and sit at opposite
        // parent edges; their top margins are 6dp and 8dp.
        mRelativeParams.addRule(RelativeLayout.BELOW, 10003);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.topMargin = dpToPx(6);
        mLayoutMain.addView(mBtnRegister, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, 10003);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(8);
        mLayoutMain.addView(mTvForgetPwd, mRelativeParams);
    }
}
