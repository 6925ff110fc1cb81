/*
 * Builds, entirely in code, a two-step forgot-password card. It has a title bar with a back button
 * and a platform-specific title image, an account field that cannot take focus, a hidden tip line,
 * a primary button and a hidden resend button. initView creates these views and stores them in
 * fields. showForgetPwdView and showForgetPwdRepeatView then restyle the same views for the send
 * step and the sent step, so initView must run before either of them. One shared click listener
 * tells the buttons apart by identity and forwards each action to mViewListener, along with the
 * trimmed account name and mType.
 */
package com.welvaren.plugin.base.login.platform.forgetpwd;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.FixedSizeView;
import com.welvaren.base.plugin.base.login.ui.input.EmailInputView;
import com.welvaren.base.plugin.base.login.ui.input.InputFieldStyle;
import com.welvaren.base.plugin.base.login.ui.type.LoginTypes;
import com.welvaren.base.plugin.base.login.view.forgetpwd.LoginTypeView;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.plugin.base.login.platform.PlatformManager;
import com.welvaren.plugin.base.login.platform.ThemeColors;

public class ForgetPwdView extends LoginTypeView{

    /**
     * A vertical column that holds, in order, the title bar, the input box, the tip row, the
     * primary button and the resend button.
     */
    private LinearLayout rootLayout;
    private ImageButton backButton;
    private ImageView titleImage;

    /**
     * Holds the account name. The click listener reads its text for both the send and the resend
     * actions.
     */
    private EmailInputView loginForm;

    /**
     * The primary button. Its label and margins change with the step, but every click on it
     * dispatches actionSendResetEmail.
     */
    private Button loginButton;
    /**
     * Kept GONE until showForgetPwdRepeatView makes it visible; showForgetPwdView hides it again.
     */
    private Button resendButton;

    /**
     * Assigned in initView from a local variable of the same name, then shown and reworded by the
     * two show methods.
     */
    private TextView tipText;

    public ForgetPwdView(Context context) {
        super(context);
    }

    /**
     * Every size is given in dp and converted with DimenUtils.dp2px. Views are added to rootLayout
     * in the order they appear on screen.
     */
    @Override
    public void initView(Context context) {
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin =DimenUtils.dp2px(context, FixedSizeView.strokeWidth + FixedSizeView.rowHeight + FixedSizeView.textSize);

        rootLayout.setLayoutParams(params);
        rootLayout.setPadding(DimenUtils.dp2px(context, FixedSizeView.marginSmall),
                0,
                DimenUtils.dp2px(context, FixedSizeView.marginMedium),
                0);

        // rootLayout is kept as a 340dp-wide column, as tall as its content and centered in
        // parentLayout, because addView applies these params to it.
        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(DimenUtils.dp2px(context, 340.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
        parentParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        parentLayout.addView(rootLayout, parentParams);

        // parentLayout comes from the base view; it gets a white fill with 4dp rounded corners
        // behind the whole card.
        ViewStyles.setRoundBackground(parentLayout, "#FFFFFFFF", DimenUtils.dp2px(context, 4.0F));

        {
            // 标题栏
            RelativeLayout titleLayout = new RelativeLayout(mContext);

            // The title bar is a fixed 50dp tall; the back button and the title image are
            // positioned inside it.
            titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(context, 50.0F)));
            rootLayout.addView(titleLayout);

            // 返回按钮
            backButton = new ImageButton(context);

            // Shows the second image while the button is pressed and the first image otherwise.
            Drawable backDrawble = ResourceUtils.loadPressedDrawable("base_login_btn_back.png", "base_login_btn_back_pressed.png");

            backButton.setImageDrawable(backDrawble);
            int backPadding = DimenUtils.dp2px(context, 12);
            backButton.setPadding(backPadding, backPadding, backPadding, backPadding);
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The button is a (smallPadding+24)dp square with 12dp padding on each side, so the
            // FIT_XY image fills the remaining smallPadding dp square.
            backParams.width = DimenUtils.dp2px(context, FixedSizeView.smallPadding +24);
            backParams.height = DimenUtils.dp2px(context, FixedSizeView.smallPadding + 24);
            backParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // The button is smallPadding+24 tall, so its center lands at
            // strokeWidth-12+(rowHeight-smallPadding)/2+(smallPadding+24)/2 =
            // strokeWidth+rowHeight/2 dp from the top of the title bar.
            backParams.topMargin = DimenUtils.dp2px(context, FixedSizeView.strokeWidth - 12 + (FixedSizeView.rowHeight-FixedSizeView.smallPadding)/2);
            backButton.setLayoutParams(backParams);
            // Removing the default button background leaves only the pressed-state image visible.
            backButton.setBackground(null);
            backButton.setScaleType(ImageView.ScaleType.FIT_XY);

            backButton.setOnClickListener(clickListener);

            titleLayout.addView(backButton);

            titleImage = new ImageView(context);

            // The title image is 140dp by rowHeight dp, centered in the title bar.
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(DimenUtils.dp2px(context, 140.0F), DimenUtils.dp2px(context, FixedSizeView.rowHeight));

            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            titleImage.setLayoutParams(titleParams);
            titleImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // The file name depends on the platform type; for example, JoyNetGames loads
            // base_login_title_forgotpwd_joynetgames.png. A null type throws here.
            Drawable titleDrawable = PlatformManager.getCustomDrawable("base_login_title_forgotpwd");
            titleImage.setImageDrawable(titleDrawable);
            titleLayout.addView(titleImage);
        }

        {
            LinearLayout loginFormLayout = new LinearLayout(context);
            LinearLayout.LayoutParams paramsLoginForm;
            paramsLoginForm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsLoginForm.topMargin = DimenUtils.dp2px(context, 1.0F);
            loginFormLayout.setLayoutParams(paramsLoginForm);
            loginFormLayout.setOrientation(LinearLayout.VERTICAL);
            loginFormLayout.setGravity(Gravity.CENTER);

            // Input background
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x000000, 0x000000});

            drawable.setCornerRadius(DimenUtils.dp2px(context, 3.0F));
            drawable.setStroke(DimenUtils.dp2px(context, 1.0F), InputFieldStyle.strokeColor);

            loginFormLayout.setBackgroundDrawable(drawable);
            rootLayout.addView(loginFormLayout);

            {
                // 输入部分
                loginForm = new EmailInputView(context);
                // The field cannot take focus, so the user cannot type in it; showForgetPwdView
                // fills it with the current user name instead.
                loginForm.inputEdit.setHint(LanguageUtils.translate("請輸入手遊會員帳號"));
                loginForm.inputEdit.setFocusable(false);

                // Only the input's contentLayout is placed in the box. The send step later hides
                // the password part and the sent step hides this layout.
                loginFormLayout.addView(loginForm.contentLayout);
            }
        }
        {

            LinearLayout tipLayout = new LinearLayout(context);
            tipLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tipLayout.setOrientation(LinearLayout.HORIZONTAL);

            // 服務規章
            {
                TextView tipText = new TextView(context);

                LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tipParams.topMargin  = DimenUtils.dp2px(context, 10.0F);
                tipParams.bottomMargin = DimenUtils.dp2px(context, 25.0F);

                tipText.setLayoutParams(tipParams);
                tipText.setPadding(0, 0, 0, 0);
                // The size is converted to pixels and set with COMPLEX_UNIT_PX, so it follows
                // screen density but not the user's font scale. The same holds for every text size
                // here.
                tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp2px(context, 12.0F));
                tipText.setTextColor(0xFFFFA5A5);
                tipText.setText(LanguageUtils.translate("服務規章"));
                // Hidden until a show method makes it visible and replaces the placeholder text.
                tipText.setVisibility(View.GONE);
                this.tipText = tipText;
                tipLayout.addView(tipText);

            }

            rootLayout.addView(tipLayout);

        }

        {
            LinearLayout loginLayout = new LinearLayout(context);

            LinearLayout.LayoutParams paramsLoginBtn;
            paramsLoginBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsLoginBtn.topMargin = 0;

            loginLayout.setLayoutParams(paramsLoginBtn);
            loginLayout.setOrientation(LinearLayout.VERTICAL);

            Button loginButton = new Button(context);

            LinearLayout.LayoutParams params2;
            params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(context, 40.0F));
            params2.topMargin = DimenUtils.dp2px(context, 10.0F);

            loginButton.setLayoutParams(params2);
            loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp2px(context, 20.0F));
            loginButton.setTextColor(0xFFFFFFFF);
            loginButton.setText(LanguageUtils.translate("登錄"));
            loginButton.setPadding(0, 0, 0, 0);

            {
                // The normal and pressed states use the same primary color, so pressing does not
                // change the fill.
                GradientDrawable loginDrawableNormal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ThemeColors.getPrimaryColor(), ThemeColors.getPrimaryColor()});
                GradientDrawable loginDrawablePressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ThemeColors.getPrimaryColor(), ThemeColors.getPrimaryColor()});
                loginDrawableNormal.setCornerRadius(DimenUtils.dp2px(context, 3.0F));
                loginDrawablePressed.setCornerRadius(DimenUtils.dp2px(context, 3.0F));
                Drawable loginDrawable = ResourceUtils.createPressedStateDrawable(loginDrawableNormal, loginDrawablePressed);

                loginButton.setBackgroundDrawable(loginDrawable);
            }
            this.loginButton = loginButton;

            // Shares the listener with the other buttons; the listener compares the clicked view
            // against the stored fields.
            loginButton.setOnClickListener(clickListener);
            loginLayout.addView(loginButton);

            rootLayout.addView(loginLayout);
        }

        {

            // The resend button is styled like the primary button, with an added 0.5dp grey
            // outline, and starts out hidden.
            Button loginBtn = new Button(context);

            LinearLayout.LayoutParams params2;
            params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(context, 40.0F));
            params2.topMargin = DimenUtils.dp2px(context, 10.0F);
            params2.bottomMargin = DimenUtils.dp2px(context, 10.0F);

            loginBtn.setLayoutParams(params2);
            loginBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp2px(context, 20.0F));
            loginBtn.setTextColor(0xFFFFFFFF);
            loginBtn.setText(LanguageUtils.translate("重發信件"));
            loginBtn.setPadding(0, 0, 0, 0);
            loginBtn.setVisibility(View.GONE);

            {
                GradientDrawable loginDrawableNormal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ThemeColors.getPrimaryColor(), ThemeColors.getPrimaryColor()});
                GradientDrawable loginDrawablePressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ThemeColors.getPrimaryColor(), ThemeColors.getPrimaryColor()});
                loginDrawableNormal.setCornerRadius(DimenUtils.dp2px(context, 3.0F));
                loginDrawableNormal.setStroke(DimenUtils.dp2px(context, 0.5F), 0xFF8D8D8D);
                loginDrawablePressed.setCornerRadius(DimenUtils.dp2px(context, 3.0F));
                loginDrawablePressed.setStroke(DimenUtils.dp2px(context, 0.5F), 0xFF8D8D8D);
                Drawable loginDrawable = ResourceUtils.createPressedStateDrawable(loginDrawableNormal, loginDrawablePressed);

                loginBtn.setBackgroundDrawable(loginDrawable);
            }

            // Stored in a field so that the listener can recognize it and the show methods can
            // toggle its visibility.
            this.resendButton = loginBtn;

            loginBtn.setOnClickListener(clickListener);
            rootLayout.addView(loginBtn);
        }
    }

    /**
     * Clicks are ignored while mViewListener is null. Any other view that shares this listener
     * matches none of the branches and does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if (mViewListener == null) {
                return;
            }
            // 返回
            if (v == backButton) {
                // From type 7 the back button leaves the view through actionBack; from any other
                // type it only returns to type 7. From the sent step, two presses are needed to
                // leave.
                if (getType() == 7) {
                    mViewListener.onClick(LoginTypes.viewForgotPwd(), LoginTypes.actionBack(), false, null);
                } else {
                    setType(7);
                }
            } // 发送Email 重置密码
            else if (v == loginButton) {

                SsjjHaiWaiParams p = new SsjjHaiWaiParams();
                // Leading and trailing spaces are trimmed, so "  abc  " is sent as "abc".
                p.add("userName", loginForm.inputEdit.getText().toString().trim());
                // mType is passed as an object, so the receiver gets the current step type
                // alongside the name.
                p.addObj("loginType", mType);
                mViewListener.onClick(LoginTypes.viewForgotPwd(), LoginTypes.actionSendResetEmail(), false, p);

            } // 重发信件
            else if (v == resendButton) {

                SsjjHaiWaiParams p = new SsjjHaiWaiParams();
                p.add("userName", loginForm.inputEdit.getText().toString().trim());
                p.addObj("loginType", mType);

                // Hiding the input in the sent step does not clear it, so resend uses the same
                // account name that was sent before.
                mViewListener.onClick(LoginTypes.viewForgotPwd(), LoginTypes.actionResendEmail(), false, p);
            }
        }
    };


    /**
     * Restyles the shared views for the send step. It sets 15dp margins around the primary button,
     * a send label, a visible 18dp tip and the account field prefilled and visible. Because it
     * resets visibility, the sent step's changes are undone when the flow returns here.
     */
    @Override
    protected void showForgetPwdView() {
        // 发送Email 重置密码
        {
            LinearLayout.LayoutParams params2;
            params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(mContext, 40.0F));
            params2.topMargin = DimenUtils.dp2px(mContext, 15.0F);
            params2.bottomMargin = DimenUtils.dp2px(mContext, 15.0F);

            loginButton.setLayoutParams(params2);

            GradientDrawable loginDrawableNormal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ThemeColors.getPrimaryColor(), ThemeColors.getPrimaryColor()});
            GradientDrawable loginDrawablePressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ThemeColors.getPrimaryColor(), ThemeColors.getPrimaryColor()});

            loginDrawableNormal.setCornerRadius(DimenUtils.dp2px(mContext, 3.0F));
            loginDrawablePressed.setCornerRadius(DimenUtils.dp2px(mContext, 3.0F));

          // The drawables are rebuilt on every call, not reused from initView, so each step gets
          // fresh backgrounds.
          Drawable loginDrawable = ResourceUtils.createPressedStateDrawable(loginDrawableNormal, loginDrawablePressed);

            loginButton.setBackgroundDrawable(loginDrawable);

            loginButton.setText(LanguageUtils.translate("送信"));

            tipText.setVisibility(View.VISIBLE);
            tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp2px(mContext, 18.0F));
            tipText.setText(LanguageUtils.translate("將會向您註冊填寫的email信箱中發送信件"));
            tipText.setFocusable(false);

            loginForm.passwordLayout.setVisibility(View.GONE);
            loginForm.inputEdit.setHint(LanguageUtils.translate("請輸入手遊會員帳號"));
            // The prefill comes from the static user name kept by BaseLoginAdapterImpl.
            loginForm.inputEdit.setText(BaseLoginAdapterImpl.sCurrentUserName);
            loginForm.setPasswordVisible(false);
            loginForm.contentLayout.setVisibility(View.VISIBLE);
            // Hides the resend button, which showForgetPwdRepeatView had made visible.
            resendButton.setVisibility(View.GONE);
        }
    }

    /**
     * Restyles the card for the sent step. It sets a 25dp top margin with no bottom margin, a
     * mailbox label and a reset instruction tip, hides the input and shows the resend button.
     */
    @Override
    protected void showForgetPwdRepeatView() {
        {
            LinearLayout.LayoutParams params2;
            params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(mContext, 40.0F));
            params2.topMargin = DimenUtils.dp2px(mContext, 25.0F);

            loginButton.setLayoutParams(params2);
            GradientDrawable loginDrawableNormal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ThemeColors.getPrimaryColor(), ThemeColors.getPrimaryColor()});
            GradientDrawable loginDrawablePressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ThemeColors.getPrimaryColor(), ThemeColors.getPrimaryColor()});
            loginDrawableNormal.setCornerRadius(DimenUtils.dp2px(mContext, 3.0F));
            loginDrawablePressed.setCornerRadius(DimenUtils.dp2px(mContext, 3.0F));

            Drawable loginDrawable = ResourceUtils.createPressedStateDrawable(loginDrawableNormal, loginDrawablePressed);

            loginButton.setBackgroundDrawable(loginDrawable);

            loginButton.setText(LanguageUtils.translate("登錄信箱"));

            tipText.setVisibility(View.VISIBLE);
            tipText.setText(LanguageUtils.translate("請登錄email信箱，按照信件內的提示重置您的密碼。"));
            tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp2px(mContext, 18.0F));
            tipText.setFocusable(false);
            // Only the input's layout is hidden, so its text stays available to the resend action.
            loginForm.contentLayout.setVisibility(View.GONE);
            resendButton.setVisibility(View.VISIBLE);
        }
    }

}
