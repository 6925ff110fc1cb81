/*
 * Builds a fixed-width rounded card that asks for the current account's password before a
 * cancel-user step continues. The constructor stacks a title, close icon, account line, password
 * field and confirm button with RelativeLayout rules keyed by the fixed ids 10001, 10002 and
 * 10004. Both click handlers read verifyListener when clicked, so setCancelUserVerifyListener may
 * be called after construction. The close icon forwards to onClose. Confirm shows a toast on an
 * empty password, or else passes the trimmed password to onVerify.
 */
package com.welvaren.base.plugin.base.login.view.cancel.ui;

import android.content.Context;
import android.graphics.Color;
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
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextCardView;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

/**
 * Create default cancel user verify sensitive password view.
 */
public class DefaultCancelUserVerifyView extends BaseCancelUserVerifyView {

	/**
	 * Reassigned for each child before addView, so every child keeps its own params object.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	private MultiEditText passwordInput;
	private TextView accountText;
	
	public DefaultCancelUserVerifyView(final Context context) {
		super(context);
		
		// Width is fixed at 260dp and height wraps the stacked children, so the card grows with
		// its content.
		setLayoutParams(new ViewGroup.LayoutParams(DimenUtils.dp(context, 260), LayoutParams.WRAP_CONTENT));
		ViewStyles.setRoundBackground(this, ColorConfig.sRegularBgColor, DimenUtils.dp(context, 10));
		
		// 標題
		TextView titleText = new TextView(context);
		// Id 10001 anchors the close icon's vertical alignment and the account line's BELOW rule;
		// changing it means updating those rules.
		titleText.setId(10001);
		titleText.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
		// COMPLEX_UNIT_PX applies the DimenUtils.dp result as raw pixels, so the system font-scale
		// setting is not applied.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(context, 12));
		titleText.setText(LanguageUtils.translate("身份驗證"));
		ViewStyles.setBoldText(titleText);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.topMargin = DimenUtils.dp(context, 16);
		layoutParams.leftMargin = DimenUtils.dp(context, 22);
		addView(titleText, layoutParams);
		
		ImageView closeButton = new ImageView(context);
		closeButton.setImageDrawable(ResourceUtils.loadDrawable("icon_close.png"));
		layoutParams = new RelativeLayout.LayoutParams(DimenUtils.dp(context, 12), DimenUtils.dp(context, 12));
		// With both top and bottom aligned to the title, RelativeLayout stretches the icon to the
		// title's height, which keeps it level with the title row.
		layoutParams.addRule(RelativeLayout.ALIGN_TOP, 10001);
		layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 10001);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.rightMargin = DimenUtils.dp(context, 12);
		addView(closeButton, layoutParams);

		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the click is ignored.
				if (verifyListener != null) {
					verifyListener.onClose();
				}
			}
		});
		
		// 賬號
		accountText = new TextView(context);
		accountText.setId(10002);
		accountText.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
		accountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(context, 11));
		// The user name is read once at construction, so a later account change will not refresh
		// this line; getUserInfo() must be non-null here.
		accountText.setText(String.format(LanguageUtils.translate("帳號：%s"), BaseLoginAdapterImpl.getInstance().getUserInfo().userName));
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW, 10001);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.topMargin = DimenUtils.dp(context, 14);
		layoutParams.leftMargin = DimenUtils.dp(context, 22);
		layoutParams.rightMargin = DimenUtils.dp(context, 22);
		addView(accountText, layoutParams);
		
		// 密碼
		passwordInput = new MultiEditText(context);
		// Id 10004 anchors the confirm button's BELOW, ALIGN_LEFT and ALIGN_RIGHT rules.
		passwordInput.setId(10004);
		passwordInput.setType(MultiEditText.EditTextType.TYPE_NORMAL);
		passwordInput.setHint(LanguageUtils.translate("密碼"));
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dp(context, 36));
		layoutParams.addRule(RelativeLayout.BELOW, 10002);
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10003);
		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10003);
		layoutParams.topMargin = DimenUtils.dp(context, 8);
		layoutParams.leftMargin = DimenUtils.dp(context, 22);
		layoutParams.rightMargin = DimenUtils.dp(context, 22);
		addView(passwordInput, layoutParams);
		
		IconTextCardView confirmButton = new IconTextCardView(context);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) DimenUtils.dp(context, 12));
		confirmButton.setIconMarginLeft(0);
		confirmButton.setTextMarginLeft(0);

        confirmButton.setContentGravity(Gravity.CENTER);
		confirmButton.clearText();
        
        confirmButton.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
        confirmButton.setBackgroundStyle(ColorConfig.sPrimaryBtnMainBgColor, ColorConfig.sPrimaryBtnSubBgColor, DimenUtils.dp(context, 16));
        confirmButton.setText(LanguageUtils.translate("確認"));

        confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trim makes whitespace-only input count as empty: "   " shows the toast and
				// onVerify is not called.
				if (Ut.isStringEmpty(passwordInput.getText().trim())) {
					Ut.toastCenterRoundRectMsg(context, LanguageUtils.translate("請輸入密碼"));
				} else {
					if (verifyListener != null) {
						// Each valid click builds a new params object and calls onVerify again, so
						// repeated taps send repeated verifications.
						SsjjHaiWaiParams params = new SsjjHaiWaiParams();
						// The trimmed text is sent, so " abc " goes to the listener as "abc" under
						// the key "password".
						params.add("password", passwordInput.getText().trim());
						verifyListener.onVerify(params);
					}
				}
			}
        });
        // Aligning to the password field's left and right edges gives the button the same width;
        // the 16dp bottom margin gives the wrapped card its bottom padding.
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dp(context, 36));
		layoutParams.addRule(RelativeLayout.BELOW, 10004);
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10004);
		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10004);
		layoutParams.topMargin = DimenUtils.dp(context, 12);
		layoutParams.bottomMargin = DimenUtils.dp(context, 16);
		addView(confirmButton, layoutParams);
	}

}
