/*
 * Builds the welcome-back login card in three layouts: a guest welcome with bind options, a
 * bind-prompt variant, and a normal welcome with a saved-account picker. initView creates every
 * child view once, and it must run before any show method because those methods only reposition
 * the views it created. Each show method records its layout in mCurrentViewType, empties the card,
 * reattaches mLayoutMain to parentLayout and re-adds the needed children with RelativeLayout rules
 * keyed on fixed ids. Clicks go to mViewListener as LoginTypes actions, with the user name sent on
 * confirm chosen by mCurrentViewType. Two adapters feed the bind-option list and the account
 * drop-down.
 */
package com.welvaren.customui.universal.welback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.third.LoginManager;
import com.welvaren.base.plugin.base.thirdparty.plugin.core.ThirdPartyPlugin;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.account.db.AccountInfo;
import com.welvaren.base.plugin.base.login.ui.type.LoginTypes;
import com.welvaren.base.plugin.base.login.view.welcome.base.WelcomeBaseView;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.base.plugin.base.utils.dialog.CommonDialogs;
import com.welvaren.base.plugin.base.utils.ui.component.DivLineView;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextCardView;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.customui.universal.UniversalLoginUiConfig;
import com.welvaren.customui.universal.utils.CustomComponentManager;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.TimeUtils;

import java.util.Date;
import java.util.List;

public class UniversalWelBackView extends WelcomeBaseView {
    /**
     * Horizontal padding in dp for mLayoutMain; initView sets it and both temp layouts set it
     * again.
     */
    private static final int DEFAULT_MARGIN = 16;

    /**
     * Ids exist only as anchors for RelativeLayout rules inside mLayoutMain, so each must differ
     * from its siblings or a rule would attach to the wrong view.
     */
    private static final int ID_IV_USER = 20001;
    private static final int ID_TV_WEL_BACK = 20002;
    private static final int ID_TV_USER_NAME = 20003;
    private static final int ID_DIV_LINE = 20004;
    private static final int ID_TV_HINT = 20005;
    private static final int ID_LV_BIND_WAY = 20006;
    private static final int ID_BTN_CONFIRM = 20007;
    private static final int ID_TV_TITLE = 20008;
    private static final int ID_ET_ACCOUNT = 20009;

    /**
     * Tag set on the last bind row's button; third-party rows carry their plugin name as tag
     * instead, and mOnClickThirdBtnListener switches on both.
     */
    private static final String TAG_EMAIL_BIND = "email";

    private ImageView mIvUser;
    private TextView mTvWelBack;
    private TextView mTvUserName;
    /**
     * Has no id because no rule anchors to it; its text is set by each layout that shows it.
     */
    private TextView mTvSwitch;
    private DivLineView mDivLine;
    private TextView mTvHint;
    private ListView mLvBindWay;
    private IconTextCardView mBtnConfirm;

    private TextView mTvTitle;
    private MultiEditText mEtAccount;
    private ImageView mEtLeftIcon;

    /**
     * Card that holds every child view; its children are removed and re-added on each layout
     * switch.
     */
    private RelativeLayout mLayoutMain;
    /**
     * Scratch params replaced before every addView; each added view keeps the instance it was
     * given, so building a new one never moves views already placed.
     */
    private RelativeLayout.LayoutParams mRelativeParams;

    /**
     * Read by the confirm click to choose where the user name comes from.
     */
    private ViewType mCurrentViewType = ViewType.TEMP_WELBACK;

    /**
     * Written only by updateCurrentAccountInfo and sent on confirm in the normal layout; it stays
     * empty until that layout or an account row sets it.
     */
    private String mCurrentUserName = "";

    public UniversalWelBackView(Context context) {
        super(context);
    }

    /**
     * Sizes parentLayout from the unified config and builds all child views without placing them;
     * placement happens in the show methods.
     */
    @Override
    public void initView(Context context) {
        mFrameParams = new FrameLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_WIDTH),
                dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_HEIGHT));
        parentLayout.setLayoutParams(mFrameParams);
        // If the image is missing, parentLayout keeps whatever background it already had.
        Drawable bg = ResourceUtils.getDrawable("bg_view.png");
        if (bg != null) {
            parentLayout.setBackground(bg);
        }

        mLayoutMain = new RelativeLayout(context);
        mLayoutMain.setPadding(dpToPx(DEFAULT_MARGIN), 0, dpToPx(DEFAULT_MARGIN), 0);
        // A center image takes priority; otherwise a rounded 10dp-radius fill in the regular
        // background color is drawn.
        Drawable center_bg = ResourceUtils.getDrawable("bg_center.png");
        if (center_bg != null) {
            mLayoutMain.setBackground(center_bg);
        } else {
            ViewStyles.setRoundBackground(mLayoutMain, ColorConfig.sRegularBgColor, dpToPx(10));
        }

        mIvUser = new ImageView(context);
        mIvUser.setId(ID_IV_USER);
        mIvUser.setImageDrawable(ResourceUtils.loadDrawable("icon_guest_large.png"));

        mTvWelBack = new TextView(context);
        mTvWelBack.setId(ID_TV_WEL_BACK);
        // Sizes are given as absolute pixels converted from dp, so the system font-scale setting
        // does not enlarge this text.
        mTvWelBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
        mTvWelBack.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
        mTvWelBack.setText(LanguageUtils.translate("歡迎回來"));

        mTvUserName = new TextView(context);
        mTvUserName.setId(ID_TV_USER_NAME);
        mTvUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12));
        mTvUserName.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
        ViewStyles.setBoldText(mTvUserName);

        mTvSwitch = new TextView(context);
        mTvSwitch.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12));
        mTvSwitch.setTextColor(Color.parseColor(ColorConfig.sSpecialTextColor));
        // mTvSwitch and mBtnConfirm share one listener that tells them apart by identity.
        mTvSwitch.setOnClickListener(mOnClickListener);

        mDivLine = new DivLineView(context);
        mDivLine.setId(ID_DIV_LINE);
        mDivLine.setLineColor(ColorConfig.sPrimaryDividerColor);

        mTvHint = new TextView(context);
        mTvHint.setId(ID_TV_HINT);
        mTvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
        mTvHint.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
        mTvHint.setText(LanguageUtils.translate("綁定帳號可以保護您的遊戲數據不會丟失"));

        mLvBindWay = new ListView(context);
        mLvBindWay.setId(ID_LV_BIND_WAY);
        // The adapter asks LoginManager for the provider count on every getCount, so the row count
        // follows the current providers.
        mLvBindWay.setAdapter(new BindLoginWayAdapter());
        // No divider, fading edge or selector highlight, so each row shows only its button.
        mLvBindWay.setDivider(null);
        mLvBindWay.setCacheColorHint(0);
        mLvBindWay.setFadingEdgeLength(0);
        mLvBindWay.setScrollbarFadingEnabled(false);
        mLvBindWay.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mBtnConfirm = CustomComponentManager.createCenterTextButton(context);
        mBtnConfirm.setId(ID_BTN_CONFIRM);
        mBtnConfirm.setText(LanguageUtils.translate("進入遊戲"));
        // clearText drops the text's styling; the label stays.
        mBtnConfirm.clearText();
        mBtnConfirm.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
        mBtnConfirm.setBackground(ViewStyles.createGradientStrokedDrawable(
                ColorConfig.sPrimaryBtnMainBgColor,
                ColorConfig.sPrimaryBtnSubBgColor,
                ColorConfig.sPrimaryBtnStrokeColor,
                dpToPx(1),
                dpToPx(16)
        ));
        mBtnConfirm.setOnClickListener(mOnClickListener);

        mTvTitle = new TextView(context);
        mTvTitle.setId(ID_TV_TITLE);
        mTvTitle.setText(LanguageUtils.translate("登錄"));
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18));
        mTvTitle.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
        ViewStyles.setBoldText(mTvTitle);

        mEtAccount = new MultiEditText(context);
        mEtAccount.setId(ID_ET_ACCOUNT);
        mEtAccount.setType(MultiEditText.EditTextType.TYPE_NORMAL_DROP);
        // Typing is disabled; the account can change only by picking a drop-down row.
        mEtAccount.setEditable(false);

        mEtLeftIcon = new ImageView(context);
        // A 16dp icon inside the field that shows the current account's icon, replaced by
        // updateCurrentAccountInfo.
        mEtAccount.addCustomView(mEtLeftIcon, dpToPx(16), dpToPx(16));
        // The initial list is taken here; AccountAdapter.notifyDataSetChanged reloads it later
        // from the same source.
        mEtAccount.setDropDownBoxListAdapter(new AccountAdapter(BaseLoginAdapterImpl.getInstance().getAllUserList()));
    }

    @Override
    protected void showTempWelBackViewReal() {
        // When the unified flag is on, the normal layout is shown instead, so mCurrentViewType
        // ends as NORMAL_WELBACK and confirm sends mCurrentUserName.
        if (WelvarenLocalConfig.sUnifyWelbackView) {
            showNormalWelBackViewReal();
            return;
        }

        mCurrentViewType = ViewType.TEMP_WELBACK;
        // The same view instances are re-added below, and an Android view can have only one
        // parent, so the old children must be removed first.
        clearAllViews();
        // A 320x260dp card centered in parentLayout.
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(320), dpToPx(260));
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(mLayoutMain, mRelativeParams);
        mLayoutMain.setPadding(dpToPx(DEFAULT_MARGIN), 0, dpToPx(DEFAULT_MARGIN), 0);

        // A 38dp avatar at the top left, 20dp down; the header rows anchor to it.
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(38), dpToPx(38));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.topMargin = dpToPx(20);
        mLayoutMain.addView(mIvUser, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The welcome text sits to the right of the avatar, with its top 4dp below the avatar's
        // top.
        mRelativeParams.addRule(RelativeLayout.RIGHT_OF, ID_IV_USER);
        mRelativeParams.addRule(RelativeLayout.ALIGN_TOP, ID_IV_USER);
        mRelativeParams.leftMargin = dpToPx(10);
        mRelativeParams.topMargin = dpToPx(4);
        mLayoutMain.addView(mTvWelBack, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The name shares the welcome text's left edge and sits 2dp above the avatar's bottom, so
        // the two lines stack beside the avatar.
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_TV_WEL_BACK);
        mRelativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, ID_IV_USER);
        mRelativeParams.bottomMargin = dpToPx(2);
        mLayoutMain.addView(mTvUserName, mRelativeParams);
        // Shows the current user's name; confirm later reads this text back in this layout.
        mTvUserName.setText(BaseLoginAdapterImpl.getInstance().getUserInfo().userName);

        mRelativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The switch link sits at the right edge, level with the avatar's bottom.
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, ID_IV_USER);
        mRelativeParams.bottomMargin = dpToPx(4);
        mLayoutMain.addView(mTvSwitch, mRelativeParams);
        mTvSwitch.setText(LanguageUtils.translate("切換帳號"));

        mRelativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A full-width divider just under the avatar separates the header from the bind prompt.
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_IV_USER);
        mRelativeParams.topMargin = dpToPx(4);
        mLayoutMain.addView(mDivLine, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_DIV_LINE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.topMargin = dpToPx(6);
        mLayoutMain.addView(mTvHint, mRelativeParams);

        // Fixed 106dp height: each bind row is 36dp plus 3dp top and bottom margins, which is
        // 42dp, so about 2.5 rows show and the rest scroll.
        mRelativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(106));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_HINT);
        mRelativeParams.topMargin = dpToPx(6);
        mLayoutMain.addView(mLvBindWay, mRelativeParams);

        // A 270x36dp confirm button, centered under the list, with 12dp above and below.
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(270), dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_LV_BIND_WAY);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(12);
        mRelativeParams.bottomMargin = dpToPx(12);
        mLayoutMain.addView(mBtnConfirm, mRelativeParams);
    }

    @Override
    protected void showTempBindWelBackViewReal() {
        // Same structure as the temp welcome but without the switch link, and with wider gaps
        // above the hint (12dp) and the list (8dp).
        mCurrentViewType = ViewType.TEMP_BIND_WELBACK;
        clearAllViews();
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(320), dpToPx(260));
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(mLayoutMain, mRelativeParams);
        mLayoutMain.setPadding(dpToPx(DEFAULT_MARGIN), 0, dpToPx(DEFAULT_MARGIN), 0);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(38), dpToPx(38));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.topMargin = dpToPx(20);
        mLayoutMain.addView(mIvUser, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.RIGHT_OF, ID_IV_USER);
        mRelativeParams.addRule(RelativeLayout.ALIGN_TOP, ID_IV_USER);
        mRelativeParams.leftMargin = dpToPx(10);
        mRelativeParams.topMargin = dpToPx(4);
        mLayoutMain.addView(mTvWelBack, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_TV_WEL_BACK);
        mRelativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, ID_IV_USER);
        mRelativeParams.bottomMargin = dpToPx(2);
        mLayoutMain.addView(mTvUserName, mRelativeParams);
        mTvUserName.setText(BaseLoginAdapterImpl.getInstance().getUserInfo().userName);

        mRelativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_IV_USER);
        mRelativeParams.topMargin = dpToPx(4);
        mLayoutMain.addView(mDivLine, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_DIV_LINE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mTvHint, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(106));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_HINT);
        mRelativeParams.topMargin = dpToPx(8);
        mLayoutMain.addView(mLvBindWay, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(270), dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_LV_BIND_WAY);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(12);
        mRelativeParams.bottomMargin = dpToPx(12);
        mLayoutMain.addView(mBtnConfirm, mRelativeParams);
    }

    @Override
    protected void showNormalWelBackViewReal() {
        // Padding is not set here; mLayoutMain keeps the DEFAULT_MARGIN padding set in initView or
        // by an earlier layout.
        mCurrentViewType = ViewType.NORMAL_WELBACK;
        clearAllViews();
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(320), dpToPx(260));
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(mLayoutMain, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is centered at the top with a 24dp gap, and each element below stacks 16dp
        // under the previous one.
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(24);
        mLayoutMain.addView(mTvTitle, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(270), dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(16);
        mLayoutMain.addView(mEtAccount, mRelativeParams);
        // Fills the field, its icon and mCurrentUserName with the current user before the
        // drop-down is refreshed, so confirm sends this name unless another row is picked.
        updateCurrentAccountInfo(BaseLoginAdapterImpl.getInstance().getUserInfo());
        mEtAccount.refreshDropDown();

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(270), dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_ACCOUNT);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(16);
        mLayoutMain.addView(mBtnConfirm, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_BTN_CONFIRM);
        mRelativeParams.topMargin = dpToPx(16);
        mRelativeParams.bottomMargin = dpToPx(16);
        // Here the switch link sits centered under the confirm button instead of in the header,
        // and its label changes to match.
        mLayoutMain.addView(mTvSwitch, mRelativeParams);
        mTvSwitch.setText(LanguageUtils.translate("登錄其他帳號"));
    }

    @Override
    protected void clearAllViews() {
        // The base class clears first, then this removes the card's own children; the null check
        // covers a call before initView has built mLayoutMain.
        super.clearAllViews();
        if (mLayoutMain != null) {
            mLayoutMain.removeAllViews();
        }
    }

    /*--------------------------------------------Listener-------------------------------------------------*/


    private View.OnClickListener mOnClickThirdBtnListener = new View.OnClickListener() {
        // Maps the tapped bind button's tag to a login type. Any tag the switch does not list is
        // ignored, and nothing is sent when no listener is attached.
        @Override
        public void onClick(View v) {
            if (mViewListener == null) return;
            // Tags are set in BindLoginWayAdapter.getView; third-party rows use the plugin name
            // and the last row uses TAG_EMAIL_BIND.
            String thirdTag = v.getTag().toString();
            if (Ut.isStringEmpty(thirdTag)) {
                return;
            }
            switch (thirdTag) {
                case "google":
                    mViewListener.onClick(LoginTypes.welBackView(), LoginTypes.googleLogin(), false, null);
                    break;
                case "facebook":
                    mViewListener.onClick(LoginTypes.welBackView(), LoginTypes.facebookLogin(), false, null);
                    break;
                case "apple":
                    mViewListener.onClick(LoginTypes.welBackView(), LoginTypes.appleLogin(), false, null);
                    break;
                case "vk":
                    mViewListener.onClick(LoginTypes.welBackView(), LoginTypes.vkLogin(), false, null);
                    break;
                case "twitter":
                    mViewListener.onClick(LoginTypes.welBackView(), LoginTypes.twitterLogin(), false, null);
                    break;
                case "huawei":
                    mViewListener.onClick(LoginTypes.welBackView(), LoginTypes.huaweiLogin(), false, null);
                    break;
                case TAG_EMAIL_BIND:
                    mViewListener.onClick(LoginTypes.welBackView(), LoginTypes.emailLogin(), false, null);
                    break;
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Identity checks tell the two shared views apart; clicks from any other view do
            // nothing.
            if (v == mTvSwitch) {
                if (mViewListener != null) {
                    mViewListener.onClick(LoginTypes.welBackView(), LoginTypes.switchAccount(), false, null);
                }
            } else if (v == mBtnConfirm) {
                if (mViewListener != null) {
                    // The name is sent under the key "userName" together with the enterGame
                    // action.
                    final SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                    // In the normal layout the label shows the picked account through
                    // mCurrentUserName; the temp layouts read the name label instead, trimmed of
                    // surrounding spaces.
                    if (mCurrentViewType == ViewType.NORMAL_WELBACK) {
                        params.add("userName", mCurrentUserName);
                    } else {
                        params.add("userName", mTvUserName.getText().toString().trim());
                    }
                    mViewListener.onClick(LoginTypes.welBackView(), LoginTypes.enterGame(), false, params);
                }
            }
        }
    };

    /*------------------------------------------------Adapter----------------------------------------------*/

    private class BindLoginWayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // one extra row for the email option
            return LoginManager.getInstance().getVisibleProviderCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Row data is looked up by position inside getView, so the item and id are just the
            // position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in the recycled view's tag, so the button and its frame are
            // built only once per recycled row.
            BindBtnListItem item;
            View view;
            if (convertView == null) {
                item = new BindBtnListItem(getContext());
                view = item.layoutItem;
                view.setTag(item);
            } else {
                view = convertView;
                item = (BindBtnListItem) view.getTag();
            }

            try {
                List<ThirdPartyPlugin> thirdPartyList = LoginManager.getInstance().getAvailableProviders();
                // A provider row is filled only for positions below the visible count, indexing
                // into the available providers; the visible count caps how many of them appear.
                if (thirdPartyList != null && !thirdPartyList.isEmpty() &&
                        position < LoginManager.getInstance().getVisibleProviderCount()) {
                    ThirdPartyPlugin thirdPartyPlugin = thirdPartyList.get(position);
                    CustomComponentManager.setThirdLoginBtnInfo(mContext, item.button, thirdPartyPlugin.getPluginName(), true);
                    item.button.setTag(thirdPartyPlugin.getPluginName());
                }

                // The last position becomes the email row. Each branch sets the style, icon, text
                // and tag, so a recycled row shows nothing from its previous use.
                if (position == LoginManager.getInstance().getVisibleProviderCount()) {
                    item.button.setBackgroundStyle(ColorConfig.sLoginWayBtnBgColor,
                            ColorConfig.sLoginWayBtnStrokeColor,
                            DimenUtils.dpToPx(mContext, 1.0F),
                            DimenUtils.dpToPx(mContext, 16.0F));
                    item.button.setIcon(ResourceUtils.loadDrawable("icon_mail.png"));
                    item.button.setTextColor(Color.parseColor(ColorConfig.sLoginWayBtnTextColor));
                    item.button.setTag(TAG_EMAIL_BIND);
                    item.button.setText(LanguageUtils.translate("透過 Email 繼續"));
                }
            } catch (Exception e) {
                // A failure is logged and the row is returned with whatever content it already
                // had.
                Ut.logBaseException(e);
            }

            return view;
        }

        /**
         * Holds one bind button inside a full-width frame, which lets the button keep its fixed
         * size and margins inside a list row.
         */
        private class BindBtnListItem {
            final FrameLayout layoutItem;
            final IconTextCardView button;
            @SuppressWarnings("all")
            public BindBtnListItem(Context context) {
                layoutItem = new FrameLayout(context);
                layoutItem.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

                button = CustomComponentManager.createLeftIconTextButton(context);
                // Every bind button shares mOnClickThirdBtnListener, which reads the tag set in
                // getView.
                button.setOnClickListener(mOnClickThirdBtnListener);
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(dpToPx(270), dpToPx(36));
                // 3dp top and bottom margins make each row 42dp, the figure behind the list's
                // 106dp height.
                frameParams.topMargin = frameParams.bottomMargin = dpToPx(3);
                frameParams.leftMargin = frameParams.rightMargin = dpToPx(1);
                layoutItem.addView(button, frameParams);
            }
        }
    }

    /*--------------------------------------------AccountAdapter-------------------------------------------------*/

    private class AccountAdapter extends MultiEditText.DataListAdapter<AccountInfo> {

        /**
         * Shows saved accounts in the drop-down, with each row's icon, name and time since last
         * login.
         */
        public AccountAdapter(List<AccountInfo> list) {
            super(list);
        }

        @SuppressWarnings("all")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountItem item;
            View view;
            if (convertView == null) {
                item = new AccountItem(getContext());
                view = item.layoutItem;
                view.setTag(item);
            } else {
                view = convertView;
                item = (AccountItem) view.getTag();
            }

            // Cleared first so a recycled row never keeps the previous account if this position
            // has no entry.
            item.user = null;

            if (mList != null && position < mList.size()) {
                AccountInfo userInfo = mList.get(position);
                if (userInfo != null) {
                    item.user = userInfo;
                    item.ivIcon.setImageDrawable(ResourceUtils.loadDrawable(CustomComponentManager.getIconNameByUserName(userInfo.userName)));
                    item.tvName.setText(userInfo.userName);
                    Date currentDate = new Date();
                    // lastLoginTime is stored as a numeric string and parsed into a date here.
                    Date userDate = TimeUtils.toDate(Long.parseLong(userInfo.lastLoginTime));
                    int interval = (int) ((currentDate.getTime() - userDate.getTime()) / 1000 / 60);//计算当前时间与该账号最后登录时间的时间差
                    int hour = (int) Math.floor(interval * 1.0 / 60);//获取时间差的整小时数
                    int day = (int) Math.floor(hour * 1.0 / 24);
                    // Worked example: 150 minutes gives hour 2 and day 0, so the hours text shows
                    // 2; 1500 minutes gives hour 25 and day 1, so the days text shows 1; anything
                    // up to 60 minutes shows the just-now text.
                    if (interval <= 60) { //如果在1小时以内
                        item.tvLoginTime.setText(LanguageUtils.translate("剛剛"));
                    } else if (hour < 24) { //如果时间间隔大于一小时但是不到一天
                        item.tvLoginTime.setText(String.format(LanguageUtils.translate("%s小時前"), hour));
                    } else {
                        item.tvLoginTime.setText(String.format(LanguageUtils.translate("%s天前"), day));
                    }
                }
            }

            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            // Re-reads the saved account list before redrawing, so changes such as a deleted
            // account appear on the next notify.
            mList = BaseLoginAdapterImpl.getInstance().getAllUserList();
            super.notifyDataSetChanged();
        }
    }

    /**
     * One 48dp drop-down row: icon on the left, delete button on the right, and the name and login
     * time stacked around a zero-height center line.
     */
    private class AccountItem {
        private static final int ID_IV_ICON = 10000;
        private static final int ID_IV_CLEAN = 10001;
        private static final int ID_LINE = 10002;

        /**
         * Scratch params replaced before each addView in the constructor.
         */
        private RelativeLayout.LayoutParams mLayoutParams;

        /**
         * The account shown in this row, set by getView; row taps and the delete dialog act on it.
         */
        AccountInfo user = null;
        final RelativeLayout layoutItem;
        ImageView ivIcon;
        ImageView ivClean;
        TextView tvName;
        TextView tvLoginTime;

        View centerVerticalLine;

        AccountItem(final Context context) {
            layoutItem = new RelativeLayout(context);
            // Tapping a row closes the drop-down and makes its account current, updating the field
            // and the name that confirm sends.
            layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEtAccount.dismissDropDown();
                    updateCurrentAccountInfo(user);
                }
            });
            layoutItem.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, dpToPx(48)));

            ivIcon = new ImageView(context);
            ivIcon.setId(ID_IV_ICON);
            mLayoutParams = new RelativeLayout.LayoutParams(dpToPx(16), dpToPx(16));
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mLayoutParams.leftMargin = dpToPx(8);
            layoutItem.addView(ivIcon, mLayoutParams);

            ivClean = new ImageView(context);
            ivClean.setId(ID_IV_CLEAN);
            ivClean.setImageDrawable(ResourceUtils.loadDrawable("btn_clean.png"));
            ivClean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is cast to Activity, so rows must be built with an Activity
                    // context. Deletion waits for the confirm button; cancel passes no listener.
                    CommonDialogs.showDialogOfType(CommonDialogs.DialogType.TYPE_ONE,
                            (Activity) context,
                            LanguageUtils.translate("提示"),
                            LanguageUtils.translate("確定刪除用戶") + user.userName + "?",
                            LanguageUtils.translate("確定"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 删除该账号
                                    if (mViewListener != null) {
                                        // The whole AccountInfo is passed under "deleteUser" so
                                        // the listener can find the account to remove.
                                        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                                        params.addObj("deleteUser", user);
                                        mViewListener.onClick(LoginTypes.welBackView(), LoginTypes.deleteUser(), false, params);
                                    }
                                    // 重新转载数据
                                    mEtAccount.refreshDropDown();
                                }
                            }, LanguageUtils.translate("取消"), null).show();
                }
            });
            mLayoutParams = new RelativeLayout.LayoutParams(dpToPx(16), dpToPx(16));
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mLayoutParams.rightMargin = dpToPx(12);
            layoutItem.addView(ivClean, mLayoutParams);

            // A zero-height line centered vertically; the name is placed above it and the login
            // time below, stacking the two texts around the row's middle.
            centerVerticalLine = new View(context);
            centerVerticalLine.setId(ID_LINE);
            mLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0);
            mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutItem.addView(centerVerticalLine, mLayoutParams);

            tvName = new TextView(context);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12));
            tvName.setTextColor(Color.parseColor(ColorConfig.sInputBarTextColor));
            tvName.setGravity(Gravity.LEFT);
            tvName.setEllipsize(TextUtils.TruncateAt.END);
            tvName.setSingleLine();
            // Width 0 plus left and right rules makes the name fill the space between the icon and
            // the delete button, with ellipsis on overflow.
            mLayoutParams = new RelativeLayout.LayoutParams(0, dpToPx(16));
            mLayoutParams.addRule(RelativeLayout.RIGHT_OF, ID_IV_ICON);
            mLayoutParams.addRule(RelativeLayout.LEFT_OF, ID_IV_CLEAN);
            mLayoutParams.addRule(RelativeLayout.ABOVE, ID_LINE);
            mLayoutParams.leftMargin = dpToPx(8);
            mLayoutParams.bottomMargin = dpToPx(1);
            layoutItem.addView(tvName, mLayoutParams);

            tvLoginTime = new TextView(context);
            tvLoginTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
            tvLoginTime.setTextColor(Color.parseColor(ColorConfig.sSecondaryTextColor));
            tvLoginTime.setGravity(Gravity.LEFT);
            mLayoutParams = new RelativeLayout.LayoutParams(dpToPx(16), dpToPx(16));
            mLayoutParams.addRule(RelativeLayout.RIGHT_OF, ID_IV_ICON);
            mLayoutParams.addRule(RelativeLayout.LEFT_OF, ID_IV_CLEAN);
            mLayoutParams.addRule(RelativeLayout.BELOW, ID_LINE);
            mLayoutParams.leftMargin = dpToPx(8);
            mLayoutParams.topMargin = dpToPx(1);
            layoutItem.addView(tvLoginTime, mLayoutParams);
        }
    }

    /*-----------------------------------私有方法--------------------------------------------------*/

    private void updateCurrentAccountInfo(AccountInfo userInfo) {
        // Sets the field icon, mCurrentUserName and the field text from one account; userInfo must
        // be non-null because its userName is read right away.
        mEtLeftIcon.setImageDrawable(ResourceUtils.loadDrawable(
                CustomComponentManager.getIconNameByUserName(userInfo.userName)));
        mCurrentUserName = userInfo.userName;
        mEtAccount.setText(userInfo.userName);
    }

    /**
     * The three layouts that the show methods build; confirm reads the value to choose the
     * user-name source.
     */
    private enum ViewType {
        NORMAL_WELBACK,
        TEMP_WELBACK,
        TEMP_BIND_WELBACK
    }
}
