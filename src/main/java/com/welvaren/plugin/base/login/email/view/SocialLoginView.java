/*
 * Builds a social-login panel whose provider buttons appear only when available, gated by an
 * agreement checkbox. initView sizes parentLayout, adds a close button, a column of provider
 * buttons and an agreement row, reveals only the providers that LoginManager reports available,
 * and shrinks the panel when fewer than four login types are shown. One shared click listener
 * sends close, terms and guest taps to mViewListener and provider taps to the inherited submit
 * methods. Provider and guest taps are refused with a toast until the agreed flag is set. The flag
 * is read from the init config in the constructor and flipped through setAgreed, which keeps the
 * checkbox image in step with it.
 */
package com.welvaren.plugin.base.login.email.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.third.LoginManager;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.login.ui.FixedSizeView;
import com.welvaren.base.plugin.base.login.ui.type.LoginTypes;
import com.welvaren.base.plugin.base.login.view.base2.BaseLoginView;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ViewHelper;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.utils.Ut;

/**
 *  社交登录
 *
 */
public final class SocialLoginView extends BaseLoginView {

	/**
	 * Agreement state that gates every login button; the constructor replaces this default with
	 * the configured value after the superclass constructor returns.
	 */
	private boolean agreed = true;
	
	public SocialLoginView(Context context) {
		super(context);
		//是否勾选同意协议
		agreed = InitConfigManager.getInstance().isAgreementChecked();
	}
	

	protected Button submitButton;
		

	protected ImageView facebookButton;
		
	
	protected ImageView googleButton;
	
	protected ImageView guestButton;

	protected ImageView appleButton;

	protected ImageView vkButton;

	protected ImageView huaweiButton;
	
	protected TextView tipText;
	
	protected TextView  secondaryText;

	protected TextView termsLink;

	/**
	 *  勾号
	 */
	protected ImageView checkBox;
	
	protected TextView agreeText;
	
	private String passwordMask = "*****************";
	
	protected Drawable normalDrawable = null;
	protected Drawable pressedDrawable = null;
	
	private ImageView closeButton;
	private LinearLayout mainLayout;
	private LinearLayout backgroundLayout;
	
	@Override
	public void setType(int type) {
		
	}
	
	@Override
	public void clearPassword() {
	}

	
	@Override
	public void initView(Context context) {
		ViewGroup.LayoutParams params = parentLayout.getLayoutParams();
		
		//基础背景
		params.width = DimenUtils.dp2px(context, 274);
		// Base size of 274 by 286 dp assumes four or more login types; the end of initView lowers
		// the height when fewer are shown.
		params.height = DimenUtils.dp2px(context, 286);
		parentLayout.setLayoutParams(params);
		
		backgroundLayout = new LinearLayout(context);
		backgroundLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Full-size layer behind the white card; it and mainLayout take their ids from
		// FixedSizeView so other code can find them in the RelativeLayout.
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		backgroundLayout.setLayoutParams(llp);
		backgroundLayout.setId(FixedSizeView.idSecondary);
		parentLayout.addView(backgroundLayout);
		
		mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The 50 dp top margin leaves the top of parentLayout uncovered by the white card that
		// mainLayout carries.
		llp2.setMargins(0, DimenUtils.dp2px(context, 50), 0, 0);
		mainLayout.setLayoutParams(llp2);
		mainLayout.setId(FixedSizeView.idPrimary);
		mainLayout.setPadding(DimenUtils.dp2px(context, 16), 0, DimenUtils.dp2px(context, 16), 0);
		parentLayout.addView(mainLayout);
		
		int[] colors = new int[] {0xffffffff, 0xffffffff};
		GradientDrawable gradientDrawable2 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, colors);
		gradientDrawable2.setCornerRadius(DimenUtils.dp2px(context, 2));
		mainLayout.setBackground(gradientDrawable2);
		
		context.getSharedPreferences("language",Context.MODE_PRIVATE).getString("language", "");
		LinearLayout headLayout = new LinearLayout(context);
		ViewStyles.setLayoutParamsWithMargins(headLayout, LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(context, 20), 0, DimenUtils.dp2px(context, 8), 0, 0);
		closeButton = new ImageView(context);
		// With the card 274 dp wide and padded 16 dp on each side, the row is 242 dp wide, so a
		// 226 dp left margin plus the 16 dp icon places the close button flush against the right
		// padding.
		ViewStyles.setLayoutParamsWithMargins(closeButton, DimenUtils.dp2px(context, 16), DimenUtils.dp2px(context, 16), DimenUtils.dp2px(context, 226), 0, 0, 0);
		closeButton.setImageDrawable(ResourceUtils.getDrawable("btn_welback_close.png"));
		closeButton.setOnClickListener(clickListener);
		headLayout.addView(closeButton);
		mainLayout.addView(headLayout);
		
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		ViewStyles.setSizeWithGravity(contentLayout,LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		mainLayout.addView(contentLayout);
		
		googleButton = new ImageView(context);
		// Each provider button has the same 200 by 40 dp size and 4 dp top margin; the 40 dp
		// height is the step used when the panel is shrunk below.
		ViewStyles.setLayoutParamsWithMargins(googleButton, DimenUtils.dp2px(context, 200), DimenUtils.dp2px(context, 40), 0, DimenUtils.dp2px(context, 4), 0, 0);
		googleButton.setBackgroundDrawable(ResourceUtils.getDrawable("btn_login_google2.png"));
		// Google, Facebook, VK and Apple start hidden and are always added to the column; the
		// availability checks near the end reveal only those the provider reports.
		googleButton.setVisibility(View.GONE);
		googleButton.setOnClickListener(clickListener);
		
		facebookButton = new ImageView(context);
		ViewStyles.setLayoutParamsWithMargins(facebookButton, DimenUtils.dp2px(context, 200), DimenUtils.dp2px(context, 40), 0, DimenUtils.dp2px(context, 4), 0, 0);
		facebookButton.setBackgroundDrawable(ResourceUtils.getDrawable("btn_login_facebook2.png"));
		facebookButton.setVisibility(View.GONE);
		facebookButton.setOnClickListener(clickListener);

		vkButton = new ImageView(context);
		ViewStyles.setLayoutParamsWithMargins(vkButton, DimenUtils.dp2px(context, 200), DimenUtils.dp2px(context, 40), 0, DimenUtils.dp2px(context, 4), 0, 0);
		vkButton.setBackgroundDrawable(ResourceUtils.getDrawable("btn_login_vk.png"));
		vkButton.setVisibility(View.GONE);
		vkButton.setOnClickListener(clickListener);
		
		appleButton = new ImageView(context);
		ViewStyles.setLayoutParamsWithMargins(appleButton, DimenUtils.dp2px(context, 200), DimenUtils.dp2px(context, 40), 0, DimenUtils.dp2px(context, 4), 0, 0);
		appleButton.setBackgroundDrawable(ResourceUtils.getDrawable("btn_login_apple2.png"));
		appleButton.setVisibility(View.GONE);
		appleButton.setOnClickListener(clickListener);

		huaweiButton = new ImageView(context);
		ViewStyles.setLayoutParamsWithMargins(huaweiButton, DimenUtils.dp2px(context, 200), DimenUtils.dp2px(context, 40), 0, DimenUtils.dp2px(context, 4), 0, 0);
		huaweiButton.setBackgroundDrawable(ResourceUtils.getDrawable("btn_login_huawei.png"));
		// Unlike the others, the Huawei button is not hidden here; whether it is shown depends on
		// its being added to the column only when the provider is available.
		huaweiButton.setOnClickListener(clickListener);

		guestButton = new ImageView(context);
		ViewStyles.setLayoutParamsWithMargins(guestButton, DimenUtils.dp2px(context, 200), DimenUtils.dp2px(context, 40), 0, DimenUtils.dp2px(context, 4), 0, 0);
		guestButton.setBackgroundDrawable(ResourceUtils.getDrawable("btn_login_guest2.png"));
		// The guest button is neither hidden nor checked against a provider, so it always appears
		// and accounts for the starting count of one login type.
		guestButton.setOnClickListener(clickListener);

		contentLayout.addView(googleButton);
		contentLayout.addView(facebookButton);
		contentLayout.addView(vkButton);
		contentLayout.addView(appleButton);
		contentLayout.addView(guestButton);
		if(LoginManager.getInstance().isProviderAvailable("huawei")){
			contentLayout.addView(huaweiButton);
		}

		LinearLayout serviceLayout = new LinearLayout(context);
		ViewStyles.setSizeWithGravity(serviceLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		serviceLayout.setOrientation(LinearLayout.HORIZONTAL);
		checkBox = new ImageView(context);
		LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(DimenUtils.dp2px(context, 12), DimenUtils.dp2px(context, 12));
		checkParams.topMargin = DimenUtils.dp2px(context, 9);
		checkParams.rightMargin = DimenUtils.dp2px(context, 5);
		checkBox.setLayoutParams(checkParams);
		// The checkbox image mirrors the agreed flag: point.png when agreed, off.png when not, the
		// same mapping setAgreed uses.
		if (agreed) {
			checkBox.setBackground(ResourceUtils.getDrawable("point.png"));
		} else {
			checkBox.setBackground(ResourceUtils.getDrawable("off.png"));
		}
		checkBox.setOnClickListener(clickListener);

		serviceLayout.addView(checkBox);

		//我已阅读并接受
		TextView text01 = new TextView(context);
		LinearLayout.LayoutParams tvParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtils.dp2px(context, 25));
		tvParams1.topMargin = DimenUtils.dp2px(context, 7);
		text01.setLayoutParams(tvParams1);
		// The size is given in raw pixels converted from 10 dp, so the label follows screen
		// density but not the user's font scale.
		text01.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp2px(context, 10));
		text01.setTextColor(0xffa5a5a5);
		text01.setText(LanguageUtils.translate("我已阅读并接受"));
		agreeText = text01;

		//    服务规章
		TextView text02 = new TextView(context);
		LinearLayout.LayoutParams tvParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtils.dp2px(context, 25));
		tvParams2.topMargin = DimenUtils.dp2px(context, 7);
		text02.setLayoutParams(tvParams2);
		text02.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp2px(context, 10));
		text02.setTextColor(0xff3497f4);
		text02.setText(LanguageUtils.translate("服務規章"));
		text02.setOnClickListener(clickListener);
		termsLink = text02;

		// Applies the shared styling to the login buttons, the two tip texts and the terms link
		// before they are placed in the agreement row.
		ViewHelper.applyStyle(context, true, submitButton, appleButton, guestButton, submitButton, facebookButton, vkButton, googleButton, huaweiButton, tipText, secondaryText, text02);

		// For Arabic the terms link is added before the acceptance text, reversing the reading
		// order of the two labels.
		if ("ar".equals(LanguageManager.getCurrentLanguage())) {
			serviceLayout.addView(text02);
			serviceLayout.addView(text01);
		} else {
			serviceLayout.addView(text01);
			serviceLayout.addView(text02);
		}



		mainLayout.addView(serviceLayout);

		//登录方式数量
		int typeCount = 1;
		// Russian shows VK in place of Facebook, so at most one of those two buttons is revealed
		// and counted.
		if ("ru".equalsIgnoreCase(LanguageManager.getCurrentLanguage())){
			//俄语用VK
			if(LoginManager.getInstance().isProviderAvailable("vk")){
				vkButton.setVisibility(View.VISIBLE);
				typeCount++;
			}
		}else {
			//其他语言用FB
			if(LoginManager.getInstance().isProviderAvailable("facebook")){
				facebookButton.setVisibility(View.VISIBLE);
				typeCount++;
			}
		}

		if(LoginManager.getInstance().isProviderAvailable("google")){
			googleButton.setVisibility(View.VISIBLE);
			typeCount++;
		}
		if(LoginManager.getInstance().isProviderAvailable("huawei")){
			huaweiButton.setVisibility(View.VISIBLE);
			typeCount++;
		}
		if(LoginManager.getInstance().isProviderAvailable("apple")){
			appleButton.setVisibility(View.VISIBLE);
			typeCount++;
		}
		//登录方式不足 4 个，则整体缩小
		if(typeCount < 4){
			ViewGroup.LayoutParams params1 = parentLayout.getLayoutParams();
			int height = 250 - (3 - typeCount) * 40;
			params1.height = DimenUtils.dp2px(context, height);
			parentLayout.setLayoutParams(params1);
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a listener every tap is ignored, including the checkbox, so the agreed flag
			// cannot change.
			if(mViewListener == null) return;

			//关闭按钮
			if (v == closeButton) {
				mViewListener.onClick(LoginTypes.socialLoginPage(), LoginTypes.actionClose(), false, null);
				//勾选框
			} else if (v == checkBox) {
				// Toggling goes through setAgreed so the flag and the checkbox image cannot drift
				// apart.
				setAgreed(!agreed);
				//服务规章
			} else if (v == termsLink) {
				mViewListener.onClick(LoginTypes.socialLoginPage(), LoginTypes.actionTerms(), false, null);
				//需要勾选才可以
			} else if (!agreed) {
				Ut.toastCenterRoundRectMsg(getContext(), LanguageUtils.translate("請先閱讀用戶協議和隱私協議，並將其選中"));
			} else if (v == facebookButton) {
				doFBSubmit();
			} else if (v == vkButton) {
				doVKSubmit();
			} else if (v == googleButton) {
				doGSubmit();
			} else if (v == guestButton) {
				// Guest login is passed to the listener as a page action, while the provider
				// buttons call their own inherited submit methods.
				mViewListener.onClick(LoginTypes.socialLoginPage(),LoginTypes.actionGuestLogin(),false,null);
			} else if (v == appleButton) {
				doAppleSubmit();
			} else if (v == huaweiButton) {
				doHuaWeiSubmit();
			}
		}
	};

	/**
	 * Sole place after construction where agreed changes; it relies on initView having created
	 * checkBox.
	 */
	private void setAgreed(boolean isAgree){
		agreed = isAgree;
		if(isAgree){
			checkBox.setBackground(ResourceUtils.getDrawable("point.png"));
		}else{
			checkBox.setBackground(ResourceUtils.getDrawable("off.png"));
		}
	}



	/**
	 * The view-switching hooks below have no effect in this panel.
	 */
	@Override
	protected void showBindRegViewReal() {

	}

	@Override
	protected void showRegisterViewReal() {

	}

	@Override
	protected void showMainLoginViewReal() {

	}

	@Override
	protected void showEmailLoginViewReal() {

	}
}
