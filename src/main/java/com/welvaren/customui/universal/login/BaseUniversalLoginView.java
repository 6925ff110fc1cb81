/*
 * Builds a login card entirely in code and switches it between a main screen, an email login
 * screen, a register screen and a bind-register screen. initView creates and styles every widget
 * once. Each show…Real method records the screen in mCurrentViewType, empties the card and re-adds
 * it with a title, plus a back arrow on every screen except the main one. One shared click
 * listener routes back navigation, validation, login, registration and forgot-password requests by
 * comparing the clicked view against the fields. Nearly all of these actions are blocked until the
 * protocol checkbox is ticked. Two list adapters fill the third-party login buttons and the
 * saved-account drop-down under the name field.
 */
package com.welvaren.customui.universal.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.third.LoginManager;
import com.welvaren.base.plugin.base.thirdparty.plugin.core.ThirdPartyPlugin;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.account.db.AccountInfo;
import com.welvaren.base.plugin.base.login.ui.type.LoginTypes;
import com.welvaren.base.plugin.base.login.view.base2.BaseLoginView;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.base.plugin.base.utils.dialog.CommonDialogs;
import com.welvaren.base.plugin.base.utils.ui.component.DivLineView;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextCardView;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.customui.universal.UniversalLoginUiConfig;
import com.welvaren.customui.universal.utils.CustomComponentManager;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

import java.util.List;

/**
 * Subclasses supply the email and guest entry buttons through the two abstract factories. The show
 * methods here attach only the card, back arrow and title; every other widget built in initView is
 * created but never attached by this class.
 */
public abstract class BaseUniversalLoginView extends BaseLoginView {
    /**
     * These fixed IDs are passed to setId so that RelativeLayout rules can refer to the views.
     * AccountItem reuses 10000 for its clean icon, which only has to be unique inside its own row
     * layout.
     */
    protected static final int ID_LAYOUT_MAIN = 10001;
    protected static final int ID_TV_TITLE = 10002;
    protected static final int ID_VIEW_DIV_LINE = 10003;
    protected static final int ID_CB_PROTOCOL = 10004;
    protected static final int ID_ET_MAIL_NAME = 10005;
    protected static final int ID_ET_MAIL_PASSWORD = 10006;
    protected static final int ID_BTN_CONFIRM = 10007;
    protected static final int ID_TV_FORGET_PWD = 10008;

    /**
     * Records which screen the card shows. Each show method sets it first; back navigation,
     * checkValid and the confirm branch read it.
     */
    protected enum ViewType {
        MAIN,
        EMAIL_LOGIN,
        EMAIL_REGISTER,
        EMAIL_BIND_REGISTER
    }

    protected RelativeLayout mLayoutMain;
    protected ImageView mIvBack;
    protected TextView mTvTitle;
    protected DivLineView mDivLine;
    protected CheckBox mCbCheckProtocol;
    protected TextView mTvProtocol;
    protected MultiEditText mEtMailName;
    protected MultiEditText mEtMailPassword;
    protected IconTextCardView mBtnConfirm;
    protected TextView mTvForgetPwd;
    protected IconTextCardView mBtnRegister;
    protected IconTextCardView mBtnEmailLogin;
    protected IconTextCardView mBtnGuestLogin;

    /**
     * Starts at MAIN. For MAIN no back branch applies, and checkValid checks only the name.
     */
    protected ViewType mCurrentViewType = ViewType.MAIN;

    public BaseUniversalLoginView(Context context) {
        super(context);
    }

    /**
     * Must run before any show method or click, because those methods use these fields without
     * null checks. Colours come from ColorConfig, text from LanguageUtils.translate and images
     * from ResourceUtils.
     */
    @Override
    public void initView(Context context) {
        // background of login view
        mFrameParams = new FrameLayout.LayoutParams(
                dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_WIDTH),
                dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_HEIGHT));
        // The outer window gets a fixed dp size taken from UniversalLoginUiConfig, whatever the
        // content.
        parentLayout.setLayoutParams(mFrameParams);

        mLayoutMain = new RelativeLayout(context);
        mLayoutMain.setId(ID_LAYOUT_MAIN);
        mLayoutMain.setPadding(dpToPx(16), 0, dpToPx(16), 0);
        // If there is a background image, use it as the background of the whole window
        Drawable drawable = ResourceUtils.getDrawable("bg_view.png");
        if (drawable != null) {
            parentLayout.setBackground(drawable);
        }
        // Background of the box in the middle: the image if there is one, otherwise the default color
        drawable = ResourceUtils.getDrawable("bg_center.png");
        if (drawable != null) {
            mLayoutMain.setBackground(drawable);
        } else {
            // The fallback is a rounded rectangle in the regular background colour with a 10dp
            // corner radius.
            ViewStyles.setRoundBackground(mLayoutMain, ColorConfig.sRegularBgColor, dpToPx(10));
        }

        mIvBack = new ImageView(context);
        mIvBack.setImageDrawable(ResourceUtils.loadDrawable("icon_return.png"));
        // Shares mOnClickListener, which recognises this view by reference and handles it before
        // the protocol check.
        mIvBack.setOnClickListener(mOnClickListener);

        mTvTitle = new TextView(context);
        mTvTitle.setId(ID_TV_TITLE);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18));
        mTvTitle.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
        ViewStyles.setBoldText(mTvTitle);

        mDivLine = new DivLineView(context);
        mDivLine.setId(ID_VIEW_DIV_LINE);
        mDivLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
        mDivLine.setLineColor(ColorConfig.sPrimaryDividerColor);
        mDivLine.setTitleColor(ColorConfig.sPrimaryDividerColor);

        mCbCheckProtocol = new CheckBox(context);
        mCbCheckProtocol.setId(ID_CB_PROTOCOL);
        // Removing the default button drawable leaves the checked/unchecked state drawable set as
        // background as the only visual of the box.
        mCbCheckProtocol.setButtonDrawable(null);
        mCbCheckProtocol.setBackground(ViewStyles.createCheckedStateDrawable(
                ResourceUtils.loadDrawable("login_btn_checked.png"),
                ResourceUtils.loadDrawable("login_btn_unchecked.png")));
        // Get the saved local value
        mCbCheckProtocol.setChecked(Ut.getBooleanParam(context, "sp_file_login_view", "sp_key_protocol_check",
                InitConfigManager.getInstance().getDefaultProtocolChecked()));
        // Attached after setChecked, so restoring the saved state does not immediately write it
        // back.
        mCbCheckProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Ut.setBooleanParam(context, "sp_file_login_view", "sp_key_protocol_check", true);
                } else {
                    Ut.setBooleanParam(context, "sp_file_login_view", "sp_key_protocol_check", false);
                }
            }
        });

        mTvProtocol = new TextView(context);
        mTvProtocol.setTextColor(Color.parseColor(ColorConfig.sProtocolTextColor));
        // Some language fonts need to be set separately
        if ("jp".equals(LanguageManager.getCurrentLanguage())) {
            ViewStyles.setFontFromAsset(mContext, mTvProtocol, "SawarabiGothic-Regular.ttf");
        }
        // The small font is special treatment of Russian
        if ("ru".equals(LanguageManager.getCurrentLanguage())) {
            mTvProtocol.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(9));
        } else {
            mTvProtocol.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
        }
        // Adds no extra spacing and multiplies line height by 1.3, so the wrapped agreement
        // sentence is spaced out.
        mTvProtocol.setLineSpacing(0f, 1.3f);
        // Arabic special handling
        if ("ar".equals(LanguageManager.getCurrentLanguage())) {
            mTvProtocol.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            mTvProtocol.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        mEtMailName = new MultiEditText(context);
        mEtMailName.setId(ID_ET_MAIL_NAME);
        mEtMailName.setBackground(ViewStyles.createStrokedDrawable(
                ColorConfig.sInputBarBgColor, ColorConfig.sInputBarStrokeColor,
                dpToPx(1), dpToPx(8)));
        mEtMailName.setTextColor(Color.parseColor(ColorConfig.sInputBarTextColor));
        // Clearing the name also clears the password, because a password filled from a saved
        // account belongs to that name.
        mEtMailName.setCleanBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtMailName.setText("");
                mEtMailPassword.setText("");
            }
        });
        // Saved email accounts feed the drop-down. AccountAdapter.notifyDataSetChanged reloads
        // this list from BaseLoginAdapterImpl.
        mEtMailName.setDropDownBoxListAdapter(new AccountAdapter(BaseLoginAdapterImpl.getInstance().getEmailUserList()));
        mEtMailName.setType(MultiEditText.EditTextType.TYPE_NORMAL_DROP_CLEANABLE);
        mEtMailName.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit drops the auto-login flag that AccountItem sets after filling the
                // password mask, because the fields no longer match the picked saved account.
                mIsAutoLogin = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtMailPassword = new MultiEditText(context);
        mEtMailPassword.setId(ID_ET_MAIL_PASSWORD);
        mEtMailPassword.setBackground(ViewStyles.createStrokedDrawable(
                ColorConfig.sInputBarBgColor, ColorConfig.sInputBarStrokeColor,
                dpToPx(1), dpToPx(8)));
        mEtMailPassword.setTextColor(Color.parseColor(ColorConfig.sInputBarTextColor));
        mEtMailPassword.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refreshes the clear icon for the new text, then drops auto-login for the same
                // reason as the name field.
                mEtMailPassword.updateCleanButton();
                mIsAutoLogin = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtMailPassword.setHint(LanguageUtils.translate("密碼"));

        mBtnConfirm = CustomComponentManager.createCenterTextButton(context);
        mBtnConfirm.setId(ID_BTN_CONFIRM);
        // The confirm button starts without a label; nothing in this class sets one.
        mBtnConfirm.clearText();
        mBtnConfirm.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
        mBtnConfirm.setBackground(ViewStyles.createGradientStrokedDrawable(
                ColorConfig.sPrimaryBtnMainBgColor, ColorConfig.sPrimaryBtnSubBgColor,
                ColorConfig.sPrimaryBtnStrokeColor, dpToPx(1), dpToPx(16)));
        // A confirm click runs checkValid, then logs in or registers depending on
        // mCurrentViewType.
        mBtnConfirm.setOnClickListener(mOnClickListener);

        mTvForgetPwd = new TextView(context);
        mTvForgetPwd.setId(ID_TV_FORGET_PWD);
        mTvForgetPwd.setTextColor(Color.parseColor(ColorConfig.sSpecialTextColor));
        mTvForgetPwd.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
        mTvForgetPwd.setText(LanguageUtils.translate("忘記密碼?"));
        mTvForgetPwd.setOnClickListener(mOnClickListener);

        // Styled as a link rather than a button: no background, no elevation, and a 12dp icon with
        // no padding.
        mBtnRegister = CustomComponentManager.createCenterIconTextButton(context);
        mBtnRegister.setIconSize(dpToPx(12), dpToPx(12));
        mBtnRegister.setContentPadding(0, 0, 0, 0);
        mBtnRegister.setIcon(ResourceUtils.loadDrawable("icon_register.png"));
        mBtnRegister.setText(LanguageUtils.translate("註冊新帳號"));
        mBtnRegister.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) dpToPx(10));
        mBtnRegister.setTextColor(Color.parseColor(ColorConfig.sSpecialTextColor));
        mBtnRegister.setBackground(null);
        mBtnRegister.setElevated(false);
        mBtnRegister.setOnClickListener(mOnClickListener);

        // Clicks on these buttons reach the email and guest branches of mOnClickListener only if
        // the subclass attaches that listener and returns the same instance stored here.
        mBtnEmailLogin = initEmailLoginBtn(context);
        mBtnGuestLogin = initGuestLoginBtn(context);
    }

    protected abstract IconTextCardView initEmailLoginBtn(Context context);
    protected abstract IconTextCardView initGuestLoginBtn(Context context);

    @Override
    protected void showMainLoginViewReal() {
        // The type is recorded before the view is rebuilt; the click handler and checkValid depend
        // on it.
        mCurrentViewType = ViewType.MAIN;

        // Removing the card's children detaches mTvTitle and mIvBack so they can be added again;
        // Android's addView throws IllegalStateException for a child that still has a parent.
        clearAllViews();

        // Rebuilt on every screen change, so the text follows the language current at that moment.
        initProtocolContent();

        // The card is 320×260 dp and centred in the outer layout; all four show methods use the
        // same size.
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(320), dpToPx(260));
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(mLayoutMain, mRelativeParams);

        // The title is pinned top-centre with a 16dp top margin.
        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(16);
        mLayoutMain.addView(mTvTitle, mRelativeParams);
        mTvTitle.setText(LanguageUtils.translate("登錄"));
    }

    @Override
    protected void showEmailLoginViewReal() {
        mCurrentViewType = ViewType.EMAIL_LOGIN;

        clearAllViews();

        initProtocolContent();

        // Same card placement as the main screen; only the back arrow and the title differ.
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(320), dpToPx(260));
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(mLayoutMain, mRelativeParams);

        // With no alignment rules, RelativeLayout places the 12×28 dp back arrow at the card's
        // top-left, 12dp from the top.
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(12), dpToPx(28));
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mIvBack, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(16);
        mLayoutMain.addView(mTvTitle, mRelativeParams);
        mTvTitle.setText(LanguageUtils.translate("郵件登錄"));
    }

    @Override
    protected void showRegisterViewReal() {
        // Same layout as the email login screen. Back from here returns to email login.
        mCurrentViewType = ViewType.EMAIL_REGISTER;

        clearAllViews();

        initProtocolContent();

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(320), dpToPx(260));
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(mLayoutMain, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(12), dpToPx(28));
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mIvBack, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(16);
        mLayoutMain.addView(mTvTitle, mRelativeParams);
        mTvTitle.setText(LanguageUtils.translate("註冊新帳號"));
    }

    @Override
    protected void showBindRegViewReal() {
        // Looks identical to the register screen, title included. The type only changes back
        // navigation, which hands off to BaseLoginAdapterImpl.showBack.
        mCurrentViewType = ViewType.EMAIL_BIND_REGISTER;

        clearAllViews();

        initProtocolContent();

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(320), dpToPx(260));
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(mLayoutMain, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(12), dpToPx(28));
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mIvBack, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(16);
        mLayoutMain.addView(mTvTitle, mRelativeParams);
        mTvTitle.setText(LanguageUtils.translate("註冊新帳號"));
    }

    @Override
    protected void clearAllViews() {
        super.clearAllViews();
        // Skips the card when clearAllViews runs before initView has created it.
        if (mLayoutMain != null) {
            mLayoutMain.removeAllViews();
        }
    }

    /**
     * Clear the password entered
     */
    @Override
    public void clearPassword() {
        // Skips the field when initView has not run yet.
        if (mEtMailPassword != null) {
            mEtMailPassword.setText("");
        }
    }

    /**
     * Builds the agreement sentence from four translated pieces: a lead phrase, a clickable user
     * agreement, a joining word and a clickable privacy policy. Each link reports its own action
     * to mViewListener.
     */
    protected void initProtocolContent() {
        String agreedContent1 = LanguageUtils.translate("我已閱讀並接受所有");
        SpannableString agreedContent2 = new SpannableString(LanguageUtils.translate("《用戶協議》"));
        // The span covers the whole translated link text, from 0 to its length.
        agreedContent2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mViewListener.onClick(LoginTypes.getEventType(), LoginTypes.getProtocolAction(),
                        false, null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Links use the special text colour instead of the default link colour.
                ds.setColor(Color.parseColor(ColorConfig.sSpecialTextColor));
                // Cancel the underline
                ds.setUnderlineText(false);
            }
        }, 0, agreedContent2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String agreedContent3 = LanguageUtils.translate("和");
        SpannableString agreedContent4 = new SpannableString(LanguageUtils.translate("《隱私政策》"));
        agreedContent4.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mViewListener.onClick(LoginTypes.getEventType(), LoginTypes.getPrivacyAction(),
                        false, null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(ColorConfig.sSpecialTextColor));
                ds.setUnderlineText(false);
            }
        }, 0, agreedContent4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Make them clickable
        mTvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        // Do not highlight when clicked
        mTvProtocol.setHighlightColor(Color.parseColor("#00000000"));
        // Special handling for Korean and Japanese
        if ("ko".equals(LanguageManager.getCurrentLanguage())
                || "jp".equals(LanguageManager.getCurrentLanguage())) {
            // In Korean and Japanese the lead phrase comes last: spaces, user agreement, joining
            // word, privacy policy, lead phrase. Other languages put the lead phrase first. The
            // eight leading spaces indent the first line in both orders.
            mTvProtocol.setText("        ");
            mTvProtocol.append(agreedContent2);
            mTvProtocol.append(" " + agreedContent3 + " ");
            mTvProtocol.append(agreedContent4);
            mTvProtocol.append(agreedContent1);
        } else {
            mTvProtocol.setText("        " + agreedContent1 + " ");
            mTvProtocol.append(agreedContent2);
            mTvProtocol.append(" " + agreedContent3 + " ");
            mTvProtocol.append(agreedContent4);
        }
    }

    /**
     * The name is required on every screen. Password presence and length are checked only on the
     * email login and both register screens, so MAIN checks the name alone. Both values are
     * trimmed first: "  abc12  " becomes "abc12", which has 5 characters and fails checkPsw.
     */
    protected boolean checkValid() {
        if (Ut.isStringEmpty(mEtMailName.getText().trim())) {
            Ut.toastCenterRoundRectMsg(mContext,LanguageUtils.translate("請輸入用戶名或郵箱"));
            return false;
        }

        if (mCurrentViewType == ViewType.EMAIL_LOGIN) {
            if (Ut.isStringEmpty(mEtMailPassword.getText().trim())) {
                Ut.toastCenterRoundRectMsg(mContext,LanguageUtils.translate("請輸入密碼"));
                // Moves focus to the password field so the user can correct it right away.
                mEtMailPassword.requestFocus();
                return false;
            }

            if (!checkPsw(mEtMailPassword.getText().trim())) {
                Ut.toastCenterRoundRectMsg(mContext,LanguageUtils.translate("請輸入6-32位密碼"));
                mEtMailPassword.requestFocus();
                return false;
            }
        } else if (mCurrentViewType == ViewType.EMAIL_REGISTER
                || mCurrentViewType == ViewType.EMAIL_BIND_REGISTER) {
            // The register screens apply the same two password rules as email login.
            if (Ut.isStringEmpty(mEtMailPassword.getText().trim())) {
                Ut.toastCenterRoundRectMsg(mContext,LanguageUtils.translate("請輸入密碼"));
                mEtMailPassword.requestFocus();
                return false;
            }

            if (!checkPsw(mEtMailPassword.getText().trim())) {
                Ut.toastCenterRoundRectMsg(mContext,LanguageUtils.translate("請輸入6-32位密碼"));
                mEtMailPassword.requestFocus();
                return false;
            }
        }
        return true;
    }

    protected boolean checkPsw(String password) {
        // Both bounds are inclusive: lengths 6 and 32 pass, 5 and 33 fail. length() counts UTF-16
        // units.
        return password.length() >= 6 && password.length() <= 32;
    }

    /**
     * Shared by the back arrow, confirm, forgot-password and register views, and by subclass
     * buttons that attach it. The order matters: with no listener nothing happens, back is handled
     * before the protocol gate, and every other view must pass the gate before dispatch.
     */
    protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mViewListener == null) {
                return;
            }

            if (view == mIvBack) {
                // Register goes back to email login, email login to main, and bind-register hands
                // back to BaseLoginAdapterImpl. On MAIN a back click does nothing.
                if (mCurrentViewType == ViewType.EMAIL_REGISTER) {
                    showEmailLoginView();
                } else if(mCurrentViewType == ViewType.EMAIL_LOGIN) {
                    showMainLoginView();
                } else if(mCurrentViewType == ViewType.EMAIL_BIND_REGISTER) {
                    BaseLoginAdapterImpl.getInstance().showBack();
                }

                return;
            }

            // Every action after back requires the agreement box to be ticked; otherwise a toast
            // is shown and nothing else happens.
            if(view != mCbCheckProtocol && !mCbCheckProtocol.isChecked()) {
                // Prompt the user to agree to the agreement first
                Ut.toastCenterRoundRectMsg(mContext,LanguageUtils.translate("請先閱讀用戶協議和隱私協議，並將其選中"));
                return;
            }

            if(view == mBtnEmailLogin) {
                // Email login
                showEmailLoginView();
            } else if(view == mBtnGuestLogin) {
                // Guest login
                mViewListener.onClick(LoginTypes.getEventType(), LoginTypes.getGuestLoginAction(), false, null);
            } else if(view == mBtnConfirm) {
                // Confirm button
                if(!checkValid())
                    return;

                // The trimmed name is stored in the shared static before either request is sent.
                BaseLoginAdapterImpl.sCurrentUserName = mEtMailName.getText().trim();
                // Any type other than EMAIL_LOGIN, including both register screens, goes to
                // registration with the last two arguments empty.
                if(mCurrentViewType == ViewType.EMAIL_LOGIN) {
                    // Email login
                    doEmailLogin(mEtMailName.getText().trim(), mEtMailPassword.getText().trim());
                } else {
                    // Email register
                    doEmailRegister(mEtMailName.getText().trim(), mEtMailPassword.getText().trim(), "", "");
                }

            } else if (view == mBtnRegister) {
                // Register
                if(WelvarenLocalConfig.sIsOpenExamineMode && Region.isVietnamArea()) {
                    // In Vietnam examine mode, return the information to the caller to handle
                    mViewListener.onClick(LoginTypes.getEventType(), LoginTypes.getEmailRegisterAction(), false, null);
                } else {
                    showRegisterView();
                }
            } else if(view == mTvForgetPwd) {
                // Forget password
                // Return to the caller for processing
                mViewListener.onClick(LoginTypes.getEventType(), LoginTypes.getForgetPwdAction(), false, null);
            }
        }
    };

    /**
     * Handles the third-party buttons built by ThirdBtnListItem. After the same protocol gate, it
     * reads the plugin name that ThirdLoginWayAdapter.getView stored as the button tag and calls
     * the matching submit method.
     */
    protected View.OnClickListener mOnClickThirdBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(!mCbCheckProtocol.isChecked()) {
                // Prompt the user to agree to the agreement first
                Ut.toastCenterRoundRectMsg(mContext,LanguageUtils.translate("請先閱讀用戶協議和隱私協議，並將其選中"));
                return;
            }

            String pluginName = view.getTag().toString();
            // An empty tag, for example on a row whose binding was skipped, ends the click here.
            if(Ut.isStringEmpty(pluginName)) return;

            // A name with no case here falls through the switch and does nothing.
            switch (pluginName) {
                case "huawei":
                    doHuaWeiSubmit();
                    break;
                case "google":
                    doGSubmit();
                    break;
                case "facebook":
                    doFBSubmit();
                    break;
                case "twitter":
                    doTwitterSubmit();
                    break;
                case "apple":
                    doAppleSubmit();
                    break;
                case "vk":
                    doVKSubmit();
                    break;
            }
        }
    };

    /**
     * Both the row count and the plugin list come from LoginManager each time. Item and ID are
     * simply the position.
     */
    protected class ThirdLoginWayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return LoginManager.getInstance().getVisibleProviderCount();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View view;
            ThirdBtnListItem item;
            // View-holder pattern: a new row is built only when none is recycled, and the holder
            // travels in the row's tag so a recycled row is reused without rebuilding.
            if (convertView == null) {
                item = new ThirdBtnListItem(getContext());
                view = item.layoutItem;
                view.setTag(item);
            } else {
                view = convertView;
                item = (ThirdBtnListItem) view.getTag();
            }
            List<ThirdPartyPlugin> thirdPartyPluginList = LoginManager.getInstance().getAvailableProviders();
            try {
                // Binding happens only for a non-empty list and a position below the visible
                // count. Otherwise, or when the binding throws (the exception is logged), the row
                // is returned unchanged, so a recycled row keeps its previous button content and
                // tag.
                if (thirdPartyPluginList != null && !thirdPartyPluginList.isEmpty() && i < LoginManager.getInstance().getVisibleProviderCount()) {
                    ThirdPartyPlugin thirdPartyPlugin = thirdPartyPluginList.get(i);
                    CustomComponentManager.setThirdLoginBtnInfo(mContext, item.button, thirdPartyPlugin.getPluginName(), false);
                    // mOnClickThirdBtnListener reads this tag to choose the submit method.
                    item.button.setTag(thirdPartyPlugin.getPluginName());
                }
            }catch (Exception e) {
                Ut.logBaseException(e);
            }

            return view;
        }
    }

    /**
     * One list row: a full-width FrameLayout holding one 270×36 dp button, wired to the
     * third-party click listener, with 3dp vertical and 1dp side margins.
     */
    protected class ThirdBtnListItem {
        final FrameLayout layoutItem;
        final IconTextCardView button;

        public ThirdBtnListItem(Context context) {
            layoutItem = new FrameLayout(context);
            layoutItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

            button = CustomComponentManager.createLeftIconTextButton(context);
            button.setOnClickListener(mOnClickThirdBtnListener);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(270), dpToPx(36));
            params.topMargin = params.bottomMargin = dpToPx(3);
            params.leftMargin = dpToPx(1);
            params.rightMargin = dpToPx(1);
            layoutItem.addView(button, params);
        }
    }

    /**
     * Drop-down adapter for saved accounts. Rows show each account's userName and reuse
     * AccountItem holders through the view tag.
     */
    protected class AccountAdapter extends MultiEditText.DataListAdapter<AccountInfo> {

        public AccountAdapter(List<AccountInfo> list) {
            super(list);
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View view;
            AccountItem item;
            if (convertView == null) {
                item = new AccountItem(getContext());
                view = item.layoutItem;
                view.setTag(item);
            } else {
                view = convertView;
                item = (AccountItem) view.getTag();
            }
            // Reset before binding so a recycled row cannot keep an earlier account when the
            // position is out of range or the entry is null; tapping such a row only closes the
            // drop-down.
            item.user = null;
            if (mList != null && i < mList.size()) {
                AccountInfo info = mList.get(i);
                if (info != null) {
                    item.user = info;
                    item.tvName.setText(info.userName);
                }
            }
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            // Reloads the list before notifying, so the drop-down reflects deletions made
            // elsewhere.
            mList = BaseLoginAdapterImpl.getInstance().getEmailUserList();
            super.notifyDataSetChanged();
        }
    }

    /**
     * One saved-account row: the name on the left and a clean icon on the right. Tapping the row
     * fills the fields; tapping the icon asks to delete the account.
     */
    protected class AccountItem {
        private static final int ID_IV_CLEAN = 10000;
        private RelativeLayout.LayoutParams mLayoutParams;

        final RelativeLayout layoutItem;

        TextView tvName;
        ImageView ivClean;
        AccountInfo user = null;

        AccountItem(Context context) {
            layoutItem = new RelativeLayout(context);
            layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: both setText calls fire the text watchers, which clear
                    // mIsAutoLogin. The flag must therefore be set to true after them. A non-empty
                    // autoStr fills the PSW_MASK placeholder instead of a real password.
                    if (user != null) {
                        mEtMailName.setText(user.userName);
                        if(!Ut.isStringEmpty(user.autoStr)) {
                            mEtMailPassword.setText(PSW_MASK);
                            mIsAutoLogin = true;
                        } else {
                            mEtMailPassword.setText("");
                            mIsAutoLogin = false;
                        }
                    }
                    // The drop-down closes even when the row has no account bound.
                    mEtMailName.dismissDropDown();
                }
            });
            layoutItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dpToPx(36)));

            ivClean = new ImageView(context);
            ivClean.setId(ID_IV_CLEAN);
            ivClean.setImageDrawable(ResourceUtils.loadDrawable("btn_clean.png"));
            ivClean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (user == null) {
                        return;
                    }
                    // The dialog is built from context cast to Activity, so these rows need an
                    // Activity context.
                    CommonDialogs.showDialogOfType(CommonDialogs.DialogType.TYPE_ONE, (Activity) context,
                            LanguageUtils.translate("提示"), LanguageUtils.translate("確定刪除用戶")
                                    + user.userName + "?", LanguageUtils.translate("確定"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (mViewListener != null) {
                                        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                                        // The selected account travels to the listener under the
                                        // "deleteUser" key along with the delete action.
                                        params.addObj("deleteUser", user);
                                        mViewListener.onClick(LoginTypes.getEventType(),
                                                LoginTypes.getDeleteUserAction(), false, params);
                                    }
                                    // Runs after the delete event is sent, even when no listener
                                    // is set.
                                    mEtMailName.refreshDropDown();
                                    }
                                },
                            LanguageUtils.translate("取消"), null).show();
                }
            });
            // The clean icon is a 16dp square, right-aligned, vertically centred and 12dp from the
            // right edge.
            mLayoutParams = new RelativeLayout.LayoutParams(dpToPx(16), dpToPx(16));
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mLayoutParams.rightMargin = dpToPx(12);
            layoutItem.addView(ivClean, mLayoutParams);

            tvName = new TextView(context);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12));
            tvName.setTextColor(Color.parseColor(ColorConfig.sInputBarTextColor));
            tvName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvName.setEllipsize(TextUtils.TruncateAt.END);
            tvName.setSingleLine();
            // With left and right edges both constrained (parent left and left of the icon), and
            // top and bottom both aligned to the parent, RelativeLayout sizes the name to fit
            // between them, so the 16dp values do not limit it.
            mLayoutParams = new RelativeLayout.LayoutParams(dpToPx(16), dpToPx(16));
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mLayoutParams.addRule(RelativeLayout.LEFT_OF, ID_IV_CLEAN);
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mLayoutParams.leftMargin = dpToPx(12);
            layoutItem.addView(tvName, mLayoutParams);
        }
    }
}
