/*
 * Builds the first account-deletion card in code. The card has a bold title, a close icon lined up
 * with the title, an explanatory message and a full-width apply button. Children are positioned
 * with RelativeLayout rules that refer to the fixed ids of the title and the message. The two
 * clickable parts report to the inherited mListener; while it is null, their clicks do nothing.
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
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextCardView;

/**
 * Default first step of account deletion: what deleting means and a button to apply. As
 * CancelUserManager expects, the apply button reports onClose (go on) and the close icon
 * onConfirm (give up).
 */
public class DefaultCancelUserView extends BaseCancelUserView {

	public DefaultCancelUserView(Context context) {
		super(context);
		// Fixed 260 dp width; the height follows the content.
		setLayoutParams(new ViewGroup.LayoutParams(DimenUtils.dp(context, 260), LayoutParams.WRAP_CONTENT));
		ViewStyles.setRoundBackground(this, ColorConfig.sRegularBgColor, DimenUtils.dp(context, 10));

		TextView titleText = new TextView(context);
		// Id 10001 is the anchor that the close icon and the message refer to. Changing it means
		// changing those rules as well.
		titleText.setId(10001);
		titleText.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(context, 12));
		titleText.setText(LanguageUtils.translate("註銷帳號"));
		ViewStyles.setBoldText(titleText);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.topMargin = DimenUtils.dp(context, 16);
		lp.leftMargin = DimenUtils.dp(context, 22);
		addView(titleText, lp);

		ImageView closeButton = new ImageView(context);
		closeButton.setImageDrawable(ResourceUtils.loadDrawable("icon_close.png"));
		lp = new RelativeLayout.LayoutParams(DimenUtils.dp(context, 12), DimenUtils.dp(context, 12));
		// Top and bottom are both tied to the title, so the 12 dp icon spans the title's line and
		// sits level with it.
		lp.addRule(RelativeLayout.ALIGN_TOP, 10001);
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, 10001);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The right margin of 12 dp is smaller than the title's 22 dp left inset, which puts the
		// icon nearer the corner.
		lp.rightMargin = DimenUtils.dp(context, 12);
		addView(closeButton, lp);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set yet, the tap is ignored.
				if (mListener != null) {
					mListener.onConfirm();
				}
			}
		});

		TextView messageText = new TextView(context);
		// Id 10002 anchors the apply button below the message.
		messageText.setId(10002);
		messageText.setTextColor(Color.parseColor(ColorConfig.sSecondaryTextColor));
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(context, 11));
		messageText.setText(LanguageUtils.translate("註銷後帳號的遊戲數據將被刪除且無法恢復。提交後15天內重新登入該帳號，註銷申請將被自動撤銷。"));
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Placed below the title and full width, minus 22 dp margins on each side, so long text
		// wraps inside the card.
		lp.addRule(RelativeLayout.BELOW, 10001);
		lp.topMargin = DimenUtils.dp(context, 12);
		lp.leftMargin = DimenUtils.dp(context, 22);
		lp.rightMargin = DimenUtils.dp(context, 22);
		addView(messageText, lp);

		IconTextCardView applyButton = new IconTextCardView(context);
		// The size is given in pixels, converted from 12 dp, the same as the title.
		applyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) DimenUtils.dp(context, 12));
		// Zero icon and text margins together with centre gravity keep the label centred in the
		// button.
		applyButton.setIconMarginLeft(0);
		applyButton.setTextMarginLeft(0);
		applyButton.setContentGravity(Gravity.CENTER);
		applyButton.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
		// Main and sub background colours with a 16 dp corner radius on a 36 dp high button.
		applyButton.setBackgroundStyle(ColorConfig.sPrimaryBtnMainBgColor, ColorConfig.sPrimaryBtnSubBgColor, DimenUtils.dp(context, 16));
		applyButton.setText(LanguageUtils.translate("申請註銷"));
		applyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// As with the close icon, nothing happens while no listener is set.
					mListener.onClose();
				}
			}
		});
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dp(context, 36));
		lp.addRule(RelativeLayout.BELOW, 10002);
		lp.topMargin = DimenUtils.dp(context, 14);
		// The bottom margin provides the card's bottom spacing, since the card's height wraps its
		// children.
		lp.bottomMargin = DimenUtils.dp(context, 16);
		lp.leftMargin = DimenUtils.dp(context, 22);
		lp.rightMargin = DimenUtils.dp(context, 22);
		addView(applyButton, lp);
	}
}
