/*
 * Builds a 260 dp rounded card for binding an email address: a title, a close icon, an email
 * field, a code field with a tap-to-get action and a confirm button, placed in a RelativeLayout by
 * sibling ids. Tapping the get action runs a captcha check through CaptchaVerifier and then
 * sendBindEmail, which asks BaseLoginAdapterImpl to send a BIND_EMAIL code. A send the adapter
 * accepts sets codeEnabled false, which blocks new requests until the send fails or, after a
 * success, until the countdown shown in the code field ends. Confirm and close only report to the
 * optional CollectEmailListener and do nothing while it is unset.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.captcha.CaptchaVerifier;
import com.welvaren.base.plugin.base.login.captcha.EmailVerifier;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextCardView;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.utils.Ut;

import static com.welvaren.base.plugin.base.utils.DimenUtils.dpToPx;

public class CollectEmailView extends RelativeLayout {
    private MultiEditText emailInput, codeInput;
    /**
     * Scratch holder: each child gets a fresh LayoutParams instance, so reassigning it never
     * alters a view already added.
     */
    private RelativeLayout.LayoutParams params;
    private CollectEmailListener listener;

    public CollectEmailView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(dpToPx(context, 260f), ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewStyles.setRoundBackground(this, ColorConfig.sRegularBgColor, dpToPx(context, 10f));

        // marginLeft is in dp and sets both side margins of the email field; the fields below copy
        // its edges through ALIGN_LEFT and ALIGN_RIGHT. The ids only need to be distinct among
        // this layout's children so the BELOW and ALIGN rules can resolve.
        int marginLeft = 22;
        int titleId = 10001;
        int inputId = 10002;

        TextView title = new TextView(context);
        title.setId(titleId);
        title.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(context, 12f));
        title.setText(LanguageUtils.translate("綁定電子郵件"));
        ViewStyles.setBoldText(title);
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = dpToPx(context, 16f);
        addView(title, params);

        //关闭按钮
        ImageView closeBtn = new ImageView(context);
        closeBtn.setImageDrawable(ResourceUtils.loadDrawable("icon_close.png"));
        int close_size = dpToPx(context, 12f);
        params = new RelativeLayout.LayoutParams(close_size, close_size);
        // Aligned to the title's top and bottom so the icon sits on the title's line, 12 dp from
        // the right edge.
        params.addRule(RelativeLayout.ALIGN_TOP, titleId);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, titleId);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = dpToPx(context, 12f);
        addView(closeBtn, params);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        //e-mail input
        emailInput = new MultiEditText(context);
        emailInput.setId(inputId);
        emailInput.setCleanBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear icon empties the email field.
                emailInput.setText("");
            }
        });
        emailInput.setType(MultiEditText.EditTextType.TYPE_NORMAL_CLEANABLE);
        emailInput.setHint(LanguageUtils.translate("電子郵件"));
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 36f));
        params.addRule(RelativeLayout.BELOW, titleId);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = dpToPx(context, 16f);
        params.leftMargin = dpToPx(context, marginLeft);
        params.rightMargin = dpToPx(context, marginLeft);
        addView(emailInput, params);

        //验证码 input
        codeInput = new MultiEditText(context);
        codeInput.setId(10003);
        codeInput.setType(MultiEditText.EditTextType.TYPE_NORMAL_TEXT);
        codeInput.setHint(LanguageUtils.translate("驗證碼"));
        codeInput.setExpandTextColor(Color.parseColor(ColorConfig.sSpecialTextColor));
        codeInput.setExpandText(LanguageUtils.translate("取得"), new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored from the moment the adapter accepts a send request until it
                // fails or the countdown finishes.
                if (codeEnabled) {
                    showSendingState();
                    // The trimmed email goes to the captcha check, with an empty string as its
                    // third argument.
                    CaptchaVerifier.getInstance().verify(context, emailInput.getText().trim(), "", new CaptchaVerifier.CaptchaListener() {
                        @Override
                        public void onLoadErr(String s) {
                            Ut.logBaseI("onLoadErr:" + s);
                            // A load error, failed check or cancel only restores the get label;
                            // showSendingState did not change codeEnabled, so the user can tap
                            // again.
                            resetCodeButton();
                        }

                        @Override
                        public void onVerifySuc(String s, String s1, String s2, String s3, String s4, String s5) {
                            Ut.logBaseI("onVerifySuc:" + s);
                            sendBindEmail(context, s2, s3, s1, s);
                        }

                        @Override
                        public void onVerifyFail(String s, String s1, String s2) {
                            Ut.logBaseI("onVerifyFail:" + s + ",json:" + s2);
                            resetCodeButton();
                        }

                        @Override
                        public void onVerifyCancel(String s) {
                            Ut.logBaseI("onVerifyCancel:" + s);
                            resetCodeButton();
                        }

                        @Override
                        public void onNoVerify(String s) {
                            Ut.logBaseI("onNoVerify:" + s);
                            // When no captcha is required, the send still runs, with empty ticket,
                            // randStr and captchaId and s as captchaVal.
                            sendBindEmail(context, "", "", "", s);
                        }
                    });
                }
            }
        });
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 36f));
        params.addRule(RelativeLayout.BELOW, inputId);
        params.addRule(RelativeLayout.ALIGN_LEFT, inputId);
        params.addRule(RelativeLayout.ALIGN_RIGHT, inputId);
        params.topMargin = dpToPx(context, 8f);
        addView(codeInput, params);

        //確認按鈕
        IconTextCardView button = new IconTextCardView(context);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(context, 12f));
        button.setIconMarginLeft(0);
        button.setTextMarginLeft(0);
        button.setContentGravity(Gravity.CENTER);
        button.clearText();
        button.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
        button.setBackgroundStyle(ColorConfig.sPrimaryBtnMainBgColor, ColorConfig.sPrimaryBtnSubBgColor, dpToPx(context, 16f));
        button.setText(LanguageUtils.translate("確認"));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Both fields are trimmed before reporting, with no empty or format check
                    // here, so the listener must validate them.
                    listener.onCollect(emailInput.getText().trim(), codeInput.getText().trim());
                }
            }
        });
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 36f));
        // inputId+1 is 10003, the code field's id, so the confirm button sits under the code field
        // and takes its width.
        params.addRule(RelativeLayout.BELOW, inputId+1);
        params.addRule(RelativeLayout.ALIGN_LEFT, inputId+1);
        params.addRule(RelativeLayout.ALIGN_RIGHT, inputId+1);
        params.topMargin = dpToPx(context, 12f);
        params.bottomMargin = dpToPx(context, 16f);
        addView(button, params);
    }

    public void setOnCollectEmailListener(CollectEmailListener listener) {
        this.listener = listener;
    }

    public interface CollectEmailListener {
        void onCollect(String email, String code);

        void onClose();
    }

    /**
     * Runs for 60.3 s with a tick every second; each tick shows the whole seconds left, so 60300
     * ms shows 60s and 5999 ms shows 5s. The cast applies to millisUntilFinished before the
     * division, so the result is truncated integer seconds.
     */
    private final CountDownTimer countdownTimer = new CountDownTimer(60300, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            codeInput.setExpandText((int) millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the get label and its color come back and requests are
            // allowed again.
            resetCodeButton();
            codeEnabled = true;
        }
    };

    private boolean codeEnabled = true;

    //发送绑定 email 验证码
    public void sendBindEmail(final Context context, String ticket, String randStr, String captchaId, String captchaVal) {
        if (BaseLoginAdapterImpl.getInstance().sendEmailVerify(context, emailInput.getText().trim(),
                ticket, randStr, captchaId, captchaVal, EmailVerifier.EmailCodeType.BIND_EMAIL, new EmailVerifier.EmailVerifyListener() {

                    @Override
                    public void onSuccess2(String s) {
                        // Taps stay blocked through the whole countdown, because only its onFinish
                        // sets codeEnabled back to true.
                        Ut.toastCenterRoundRectMsg(context, LanguageUtils.translate("驗證碼已發送"));
                        countdownTimer.start();
                    }

                    @Override
                    public void onFailure2(String s) {
                        // The adapter's failure text is shown as is.
                        Ut.toastCenterRoundRectMsg(context, s);
                        resetCodeButton();
                        codeEnabled = true;
                    }
                })) {
            codeEnabled = false;
        } else {
            resetCodeButton();
        }
    }

    /**
     * Marks the get action as busy with a sending label in the secondary text color until the
     * countdown or resetCodeButton replaces it.
     */
    private void showSendingState() {
        codeInput.setExpandText(LanguageUtils.translate("發送中..."));
        codeInput.setExpandTextColor(Color.parseColor(ColorConfig.sSecondaryTextColor));
    }

    /**
     * Restores the get label and its highlight color; it does not touch codeEnabled, which callers
     * set themselves.
     */
    private void resetCodeButton() {
        codeInput.setExpandText(LanguageUtils.translate("取得"));
        codeInput.setExpandTextColor(Color.parseColor(ColorConfig.sSpecialTextColor));
    }
}
