/*
 * Builds a forgot-password panel whose widgets are created once in initView and then re-added to
 * one centered RelativeLayout, either by showForgetPwdView (name field, hint, submit) or by
 * showForgetPwdRepeatView (hint, submit, resend). One click listener handles back, submit and
 * resend. For submit and resend it packs the trimmed name and the current type into
 * SsjjHaiWaiParams and hands them to the inherited view listener with the matching action id. When
 * a send callback reports state 0, startCountDown runs a timer that keeps the resend button
 * disabled, and in type 7 the submit button too, while it shows the remaining seconds.
 * mCanSendMail and mMillisUntilFinished carry that countdown state across screen switches.
 */
package com.welvaren.customui.universal.forgetpwd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.type.LoginTypes;
import com.welvaren.base.plugin.base.login.view.forgetpwd.LoginTypeView;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextCardView;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.customui.universal.UniversalLoginUiConfig;
import com.welvaren.customui.universal.utils.CustomComponentManager;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

/**
 * 海外忘记密码界面：输入用户名或邮箱发送找回密码邮件，发送后显示重发页面，并对重发进行倒计时。
 */
public class UniversalForgetPwdView extends LoginTypeView {

    /**
     * View ids for the children that other children are positioned against through RelativeLayout
     * BELOW and ALIGN rules; they only need to be unique inside mLayoutMain.
     */
    private static final int ID_TV_TITLE = 30001;

    private static final int ID_TV_HINT = 30002;

    private static final int ID_ET_MAIL_NAME = 30003;

    private static final int ID_BTN_SUBMIT = 30004;

    /**
     * Centered card that holds every visible widget; both show methods empty it and refill it,
     * while the widget objects themselves persist.
     */
    private RelativeLayout mLayoutMain;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvHint;
    private MultiEditText mEtMailName;
    private IconTextCardView mBtnSubmit;

    /**
     * Only added to the layout by showForgetPwdRepeatView, so its click branch cannot fire from
     * the name-entry screen.
     */
    private IconTextCardView mBtnSubmitRepeat;

    /**
     * True when no countdown is running; startCountDown sets it false and onFinish sets it back,
     * so one send starts at most one timer.
     */
    private boolean mCanSendMail = true;

    /**
     * Remaining time from the latest tick, kept so the back handler can redraw the countdown label
     * immediately instead of waiting for the next tick.
     */
    private long mMillisUntilFinished = 0;

    /**
     * 发送邮件后的重发倒计时
     */
    private final CountDownTimer mSendMailTimer = new CountDownTimer(30300, 1000) {

        // Runs every second while counting down and re-applies the full button state each time, so
        // whichever screen is shown is corrected within a second of a switch.
        @Override
        public void onTick(long millisUntilFinished) {

            mMillisUntilFinished = millisUntilFinished;
            // Type 7 matches the screen where showForgetPwdView labels submit 確認; there submit is
            // greyed out and disabled, while on any other type submit keeps its enabled 登入 look.
            if (mType == 7) {
                // The cast binds before the division, so integer seconds are truncated: 30300 ms
                // left shows 30s and 12700 ms shows 12s.
                mBtnSubmit.setText(
                        LanguageUtils.translate("確認") + "（" + (int) millisUntilFinished / 1000 + "s）");
                mBtnSubmit.setBackground(ViewStyles.createGradientStrokedDrawable(
                        ColorConfig.sPrimaryBtnMainBgTranslucentColor,
                        ColorConfig.sPrimaryBtnMainBgTranslucentColor,
                        ColorConfig.sPrimaryBtnStrokeColor, dpToPx(1.f), dpToPx(16.f)));
                mBtnSubmit.setEnabled(false);
            } else {
                mBtnSubmit.setText(LanguageUtils.translate("登入"));
                mBtnSubmit.setBackground(ViewStyles.createGradientStrokedDrawable(
                        ColorConfig.sPrimaryBtnMainBgColor,
                        ColorConfig.sPrimaryBtnSubBgColor,
                        ColorConfig.sPrimaryBtnStrokeColor, dpToPx(1.f), dpToPx(16.f)));
                mBtnSubmit.setEnabled(true);
            }

            // Resend is locked on every screen while the timer runs, which together with
            // mCanSendMail prevents a second mail before it finishes.
            mBtnSubmitRepeat.setText(LanguageUtils.translate("重發信件")
                    + "（" + (int) millisUntilFinished / 1000 + "s）");
            mBtnSubmitRepeat.setBackground(ViewStyles.createGradientStrokedDrawable(
                    ColorConfig.sPrimaryBtnMainBgTranslucentColor,
                    ColorConfig.sPrimaryBtnMainBgTranslucentColor,
                    ColorConfig.sPrimaryBtnStrokeColor, dpToPx(1.f), dpToPx(16.f)));
            mBtnSubmitRepeat.setEnabled(false);
        }

        // Reopens sending and restores both buttons to the full-colour, enabled style with their
        // plain labels.
        @Override
        public void onFinish() {
            mCanSendMail = true;
            if (mType == 7) {
                mBtnSubmit.setText(LanguageUtils.translate("確認"));
                mBtnSubmit.setBackground(ViewStyles.createGradientStrokedDrawable(
                        ColorConfig.sPrimaryBtnMainBgColor,
                        ColorConfig.sPrimaryBtnSubBgColor,
                        ColorConfig.sPrimaryBtnStrokeColor, dpToPx(1.f), dpToPx(16.f)));
            } else {
                mBtnSubmit.setText(LanguageUtils.translate("登入"));
                mBtnSubmit.setBackground(ViewStyles.createGradientStrokedDrawable(
                        ColorConfig.sPrimaryBtnMainBgColor,
                        ColorConfig.sPrimaryBtnSubBgColor,
                        ColorConfig.sPrimaryBtnStrokeColor, dpToPx(1.f), dpToPx(16.f)));
            }
            // Both branches end enabled, so submit is usable again whichever screen is current.
            mBtnSubmit.setEnabled(true);

            mBtnSubmitRepeat.setText(LanguageUtils.translate("重發信件"));
            mBtnSubmitRepeat.setBackground(ViewStyles.createGradientStrokedDrawable(
                    ColorConfig.sPrimaryBtnMainBgColor,
                    ColorConfig.sPrimaryBtnSubBgColor,
                    ColorConfig.sPrimaryBtnStrokeColor, dpToPx(1.f), dpToPx(16.f)));
            mBtnSubmitRepeat.setEnabled(true);
        }
    };

    /**
     * Single listener shared by back, submit and resend; it tells them apart by comparing the
     * clicked view reference.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // With no view listener attached, every click, back included, is ignored.
            if (mViewListener == null) {
                return;
            }
            if (view == mIvBack) {
                // In type 7 back is passed up as a back action; from any other type it only
                // switches to type 7.
                if (getType() == 7) {
                    mViewListener.onClick(LoginTypes.forgetPwdViewId(), LoginTypes.backActionId(), false, null);
                } else {
                    setType(7);
                    // While a countdown runs, the 確認 button is put straight back into its disabled
                    // countdown state using the last tick's time, e.g. 18400 ms left shows 18s.
                    if (!mCanSendMail) {//再次返回找回密码，重置按钮状态
                        mBtnSubmit.setText(
                                LanguageUtils.translate("確認") + "（" + (int) mMillisUntilFinished / 1000 + "s）");
                        mBtnSubmit.setBackground(ViewStyles.createGradientStrokedDrawable(
                                ColorConfig.sPrimaryBtnMainBgTranslucentColor,
                                ColorConfig.sPrimaryBtnMainBgTranslucentColor,
                                ColorConfig.sPrimaryBtnStrokeColor, dpToPx(1.f), dpToPx(16.f)));
                        mBtnSubmit.setEnabled(false);
                    }
                }
            } else if (view == mBtnSubmit) {
                // Empty or whitespace-only input stops here after a toast, so nothing is sent.
                if (!checkValid()) {
                    return;
                }

                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                params.add("userName", mEtMailName.getText().trim());
                params.addObj("loginType", mType);
                // Only a type 7 submit gets a callback that starts the countdown; a submit from
                // another type is forwarded without one.
                if (mType == 7) {
                    params.addObj("listener", new SsjjHaiWaiListener() {
                        @Override
                        public void onCallback(int state, String msg, SsjjHaiWaiParams params) {
                            if (state == 0) {//发送成功
                                startCountDown();
                            }
                        }
                    });
                }
                // The parent listener receives loginType, so it can tell a type 7 send request
                // from a submit on another screen.
                mViewListener.onClick(LoginTypes.forgetPwdViewId(), LoginTypes.submitActionId(), false, params);
            } else if (view == mBtnSubmitRepeat) {
                // Taps during the countdown are dropped here as well as by the disabled state.
                if (!mCanSendMail) {
                    return;
                }

                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                // Reads the field even though showForgetPwdRepeatView does not display it, so the
                // name typed earlier is reused; no emptiness check is made here.
                params.add("userName", mEtMailName.getText().trim());
                params.addObj("loginType", mType);
                params.addObj("listener", new SsjjHaiWaiListener() {
                    @Override
                    public void onCallback(int state, String msg, SsjjHaiWaiParams params) {
                        if (state == 0) {//发送成功
                            startCountDown();
                        }
                    }
                });
                // Always carries the countdown callback, so a successful resend restarts the timer
                // once the previous one has finished.
                mViewListener.onClick(LoginTypes.forgetPwdViewId(), LoginTypes.resendActionId(), false, params);
            }
        }
    };

    public UniversalForgetPwdView(Context context) {
        super(context);
    }

    /**
     * Creates and styles every widget and the card, but adds only the card to parentLayout; the
     * show methods decide which children appear.
     */
    @Override
    public void initView(Context context) {
        // bg_view.png
        Drawable drawable = ResourceUtils.getDrawable("bg_view.png");
        // A missing bg_view.png leaves the parent background untouched; the card instead falls
        // back to a rounded solid background below.
        if (drawable != null) {
            parentLayout.setBackground(drawable);
        }
        mFrameParams = new FrameLayout.LayoutParams(
                dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_WIDTH),
                dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_HEIGHT));
        parentLayout.setLayoutParams(mFrameParams);
        parentLayout.setPadding(0, 0, 0, dpToPx(12.f));

        mLayoutMain = new RelativeLayout(context);
        drawable = ResourceUtils.getDrawable("bg_center.png");
        if (drawable != null) {
            mLayoutMain.setBackground(drawable);
        } else {
            ViewStyles.setRoundBackground(mLayoutMain, ColorConfig.sRegularBgColor, dpToPx(10.f));
        }
        // The card is fixed at 320 by 260 dp and centered, so both screens must fit this height.
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(320.f), dpToPx(260.f));
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(mLayoutMain, mRelativeParams);

        // icon_return.png
        mIvBack = new ImageView(context);
        mIvBack.setImageDrawable(ResourceUtils.loadDrawable("icon_return.png"));
        mIvBack.setOnClickListener(mOnClickListener);

        mTvTitle = new TextView(context);
        mTvTitle.setId(ID_TV_TITLE);
        mTvTitle.setText(LanguageUtils.translate("找回密碼"));
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18.f));
        mTvTitle.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
        ViewStyles.setBoldText(mTvTitle);

        mTvHint = new TextView(context);
        mTvHint.setId(ID_TV_HINT);
        mTvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14.f));
        mTvHint.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));

        mEtMailName = new MultiEditText(context);
        mEtMailName.setId(ID_ET_MAIL_NAME);
        mEtMailName.setBackground(
                ViewStyles.createStrokedDrawable(ColorConfig.sInputBarBgColor,
                        ColorConfig.sInputBarStrokeColor, dpToPx(1.f), dpToPx(8.f)));
        mEtMailName.setTextColor(Color.parseColor(ColorConfig.sInputBarTextColor));
        mEtMailName.setType(MultiEditText.EditTextType.TYPE_NORMAL_CLEANABLE);
        mEtMailName.setHint(LanguageUtils.translate("電子郵件"));

        // The label is cleared here because each show method sets its own text before adding the
        // button.
        mBtnSubmit = CustomComponentManager.createCenterTextButton(context);
        mBtnSubmit.setId(ID_BTN_SUBMIT);
        mBtnSubmit.clearText();
        mBtnSubmit.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
        mBtnSubmit.setBackground(ViewStyles.createGradientStrokedDrawable(
                ColorConfig.sPrimaryBtnMainBgColor,
                ColorConfig.sPrimaryBtnSubBgColor,
                ColorConfig.sPrimaryBtnStrokeColor, dpToPx(1.f), dpToPx(16.f)));
        mBtnSubmit.setOnClickListener(mOnClickListener);

        // No id is set because nothing is laid out relative to the resend button.
        mBtnSubmitRepeat = CustomComponentManager.createCenterTextButton(context);
        mBtnSubmitRepeat.clearText();
        mBtnSubmitRepeat.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
        mBtnSubmitRepeat.setBackground(ViewStyles.createGradientStrokedDrawable(
                ColorConfig.sPrimaryBtnMainBgColor,
                ColorConfig.sPrimaryBtnSubBgColor,
                ColorConfig.sPrimaryBtnStrokeColor, dpToPx(1.f), dpToPx(16.f)));
        mBtnSubmitRepeat.setOnClickListener(mOnClickListener);
        mBtnSubmitRepeat.setText(LanguageUtils.translate("重發信件"));
    }

    /**
     * Name-entry screen: back icon top-left, title centered, then field, hint and submit stacked
     * below each other, each aligned to the one above.
     */
    @Override
    protected void showForgetPwdView() {
        // 第一步，清除当前所有布局
        clearAllViews();

        // Each child gets a new LayoutParams object, because the view keeps the instance passed to
        // addView and reused rules would pile up across children.
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(12.f), dpToPx(12.f));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.topMargin = dpToPx(20.f);
        mRelativeParams.leftMargin = dpToPx(16.f);
        mLayoutMain.addView(mIvBack, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(20.f);
        mLayoutMain.addView(mTvTitle, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36.f));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(24.f);
        mRelativeParams.leftMargin = dpToPx(24.f);
        mRelativeParams.rightMargin = dpToPx(24.f);
        mLayoutMain.addView(mEtMailName, mRelativeParams);
        // Prefills the field with the shared current user name on every visit, replacing anything
        // typed before.
        mEtMailName.setText(BaseLoginAdapterImpl.sCurrentUserName);

        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36.f));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_NAME);
        mRelativeParams.topMargin = dpToPx(12.f);
        mLayoutMain.addView(mTvHint, mRelativeParams);
        mTvHint.setText(LanguageUtils.translate("將會向您註冊填寫的email信箱中發送信件"));

        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36.f));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_HINT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_TV_HINT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_TV_HINT);
        mRelativeParams.topMargin = dpToPx(12.f);
        // Sets only the label; the disabled countdown look is applied by the back handler or by
        // the next tick.
        mBtnSubmit.setText(LanguageUtils.translate("確認"));
        mLayoutMain.addView(mBtnSubmit, mRelativeParams);
    }

    /**
     * Post-send screen: same back icon and title, then a hint, the 登入 submit and the resend
     * button; the name field is left out.
     */
    @Override
    protected void showForgetPwdRepeatView() {
        // 第一步，清除当前所有布局
        clearAllViews();

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(12.f), dpToPx(12.f));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.topMargin = dpToPx(20.f);
        mRelativeParams.leftMargin = dpToPx(16.f);
        mLayoutMain.addView(mIvBack, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(20.f);
        mLayoutMain.addView(mTvTitle, mRelativeParams);

        // The hint height wraps its content here because the instruction text can run longer than
        // the 36 dp used on the entry screen.
        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(24.f);
        mRelativeParams.leftMargin = dpToPx(24.f);
        mRelativeParams.rightMargin = dpToPx(24.f);
        mLayoutMain.addView(mTvHint, mRelativeParams);
        mTvHint.setText(
                LanguageUtils.translate("請登錄email信箱，按照信件內的提示重置您的密碼。"));

        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36.f));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_HINT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_TV_HINT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_TV_HINT);
        mRelativeParams.topMargin = dpToPx(12.f);
        mRelativeParams.bottomMargin = dpToPx(4.f);
        // On this screen submit stays enabled during the countdown, matching the non-7 branch of
        // onTick.
        mBtnSubmit.setText(LanguageUtils.translate("登入"));
        mLayoutMain.addView(mBtnSubmit, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36.f));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_BTN_SUBMIT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_BTN_SUBMIT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_BTN_SUBMIT);
        mRelativeParams.topMargin = dpToPx(8.f);
        mRelativeParams.bottomMargin = dpToPx(4.f);
        // Placed below submit through ID_BTN_SUBMIT, which is why submit has an id.
        mLayoutMain.addView(mBtnSubmitRepeat, mRelativeParams);
    }

    /**
     * Does nothing before initView has created the card.
     */
    @Override
    protected void clearAllViews() {
        if (mLayoutMain != null) {
            mLayoutMain.removeAllViews();
        }
    }

    private boolean checkValid() {
        // The input is trimmed before the check, so spaces alone count as empty.
        if (Ut.isStringEmpty(mEtMailName.getText().trim())) {
            Ut.toastCenterRoundRectMsg(mContext,
                    LanguageUtils.translate("請輸入用戶名或郵箱"));
            return false;
        }

        return true;
    }

    private void startCountDown() {
        if (mSendMailTimer != null) {
            // Starting only when no timer is running means a repeated success callback during a
            // countdown neither restarts it nor extends it.
            if (mCanSendMail) {
                mSendMailTimer.start();
                mCanSendMail = false;
            }
        }
    }
}
