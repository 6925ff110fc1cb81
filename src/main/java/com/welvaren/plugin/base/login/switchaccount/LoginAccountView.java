/*
 * Builds a welcome-back panel for a returning user entirely in code. It has a full layout (avatar,
 * name, switch button, divider, continue button) and two compact layouts that put a header row
 * above a list of account-binding rows. initView creates every view once and caches it in a field.
 * The three show…Real overrides then detach and re-attach those same instances between rootLayout
 * and headerLayout, resizing parentLayout each time. AccountAdapter builds rows from provider
 * availability and the current language, and two click listeners send a LoginTypes action to
 * mViewListener, chosen by which cached view was tapped or by the image name stored on a row.
 */
package com.welvaren.plugin.base.login.switchaccount;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.third.LoginManager;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.input.InputFieldStyle;
import com.welvaren.base.plugin.base.login.ui.type.LoginTypes;
import com.welvaren.base.plugin.base.login.view.welcome.base.WelcomeBaseView;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ViewHelper;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.plugin.base.login.core.LoginSettings;
import com.welvaren.plugin.base.login.platform.ThemeColors;
import com.welvaren.utils.Ut;

import java.util.ArrayList;

public class LoginAccountView extends WelcomeBaseView {

	/**
	 * Set once in initView and not re-read elsewhere here; in both compact layouts it selects a
	 * 160dp user-name width instead of 140dp.
	 */
	protected boolean landscape = false;
	/**
	 * These three lists are static, so every instance shares them. They stay null until the
	 * adapter's first getView, which rebuilds all three on each call, equal in length and matched
	 * index for index.
	 */
	private static ArrayList<String> providerImages;
	private static ArrayList<String> providerLabels;
	private static ArrayList<String> providerArrows;
	/**
	 * Keys used for availability checks in getCount, and matched as substrings of a row's image
	 * name in accountItemClickListener.
	 */
	private String platform4399Key = "4399";
	private String wattgamesKey = "wattgames";
	private String linkAccountLabel = "Liên kết tài khoản";
	private String facebookKey = "facebook";
	private String vkKey = "vk";
	private String googleKey = "google";
	private String appleKey = "apple";
	private String huaweiKey = "huawei";
	protected LinearLayout rootLayout;
	protected View dividerTop;
	protected View dividerBottom;
	protected TextView switchAccountText;
	protected ImageView closeButton;
	protected ImageView avatarView;
	protected TextView userNameView;
	protected TextView bindHintText;
	protected Button continueButton;
	protected TextView switchText;
	protected ImageView switchIcon;
	protected LinearLayout headerLayout;
	/**
	 * Holds switchText above switchIcon; only the compact non-bind layout places it in the header.
	 */
	public LinearLayout userInfoLayout;
	protected RelativeLayout listItemContainer;

	protected ListView accountList;

	public LoginAccountView(Context context) {
		super(context);
	}

	@Override
	public void initView(Context context) {
		landscape = Ut.isScreenLandscape(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 350x300dp, matching the 300dp parent height that showNormalWelBackViewReal restores.
		ViewStyles.setSize(layout, dpToPx(350f), dpToPx(300f));
		rootLayout = layout;
		parentLayout.addView(layout);
		// Both gradient stops are the same value, so this is a flat fill with 2dp rounded corners.
		GradientDrawable shape = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1, -1});
		shape.setCornerRadius(DimenUtils.dpToPx(context, 2f));
		layout.setBackground(shape);

		ImageView image = new ImageView(context);
		ViewStyles.setLayoutParamsWithGravity(image, DimenUtils.dpToPx(context, 80f), DimenUtils.dpToPx(context, 80f), Gravity.CENTER_HORIZONTAL, 0, DimenUtils.dpToPx(context, 15f), 0, 0);
		avatarView = image;

		TextView tv = new TextView(context);
		// setTextDirection exists only from API 17, hence the guard. It keeps the user name laid
		// out left to right whatever the locale direction.
		if (Build.VERSION.SDK_INT >= 17) {
			tv.setTextDirection(View.TEXT_DIRECTION_LTR);
		}
		ViewStyles.setLayoutParamsWithGravity(tv, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, DimenUtils.dpToPx(context, 15f), 0, 0);
		tv.setText("UserName");
		tv.setTextColor(0xff747474);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 16f));
		userNameView = tv;

		// A TextView with pressed and unpressed image backgrounds acts as the large switch button.
		// The variable btn is later reassigned to a real Button.
		TextView btn = new TextView(context);
		ViewStyles.setLayoutParamsWithGravity(btn, DimenUtils.dpToPx(context, 160f), DimenUtils.dpToPx(context, 40f), Gravity.CENTER_HORIZONTAL, 0, DimenUtils.dpToPx(context, 15f), 0, 0);
		btn.setBackgroundDrawable(ResourceUtils.loadPressedDrawable(
				"base_login_switch_account.png",
				"base_login_switch_account_pressed.png"));
		btn.setOnClickListener(switchClickListener);
		btn.setGravity(Gravity.CENTER);
		btn.setTextColor(Color.WHITE);

		// Under the "ru" language this label uses 14dp text instead of 16dp; the header label and
		// the list row titles switch size the same way.
		if("ru".equalsIgnoreCase(LanguageManager.getCurrentLanguage())){
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 14f));
		}else{
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 16f));
		}

		btn.setText(LanguageUtils.translate("切換"));
		switchAccountText = btn;

		// This divider's top margin starts at 25dp. The compact layouts reset it to 15dp and the
		// normal layout sets it back to 25dp, because the same view instance is reused.
		View view = new View(context);
		ViewStyles.setLayoutParamsWithMargins(
				view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				DimenUtils.dpToPx(context, 1f),
				0, DimenUtils.dpToPx(context, 25f), 0, 0);
		view.setBackgroundColor(InputFieldStyle.dividerColor);
		dividerTop = view;

		// Empty here; only the compact layouts fill it.
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		ViewStyles.setSize(header, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		headerLayout = header;

		LinearLayout userInfo = new LinearLayout(context);
		ViewStyles.setSizeWithGravity(userInfo, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		userInfo.setOrientation(LinearLayout.VERTICAL);
		userInfo.setPadding(0, 0, DimenUtils.dpToPx(context, 10f), 0);
		userInfoLayout = userInfo;

		// Second switch label, used in the compact header; it shares switchClickListener, so it
		// reaches switchAccount just like the large button.
		TextView textview = new TextView(context);
		ViewStyles.setSizeWithGravity(textview, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

		if("ru".equalsIgnoreCase(LanguageManager.getCurrentLanguage())){
			textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 12f));
		}else{
			textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 16f));
		}

		textview.setText(LanguageUtils.translate("切換"));
		textview.setTextColor(0xff747474);
		textview.setOnClickListener(switchClickListener);
		switchText = textview;

		ImageView iv = new ImageView(context);
		ViewStyles.setSizeWithGravity(
				iv,
				DimenUtils.dpToPx(context, 15f),
				DimenUtils.dpToPx(context, 15f), Gravity.CENTER);

		iv.setImageDrawable(ResourceUtils.loadDrawable("icon_switch.png"));
		iv.setOnClickListener(switchClickListener);
		switchIcon = iv;


		userInfo.addView(textview);
		userInfo.addView(iv);

		// Added only in the compact layouts; its click closes the view.
		ImageView close = new ImageView(context);
		ViewStyles.setSize(close, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		close.setImageDrawable(ResourceUtils.loadDrawable("btn_welback_close.png"));
		closeButton = close;
		close.setOnClickListener(switchClickListener);

		// Fixed at 120dp. Three 40dp rows plus two 1dp dividers need 122dp, so about three rows
		// are visible at once.
		ListView listView = new ListView(context);
		ViewStyles.setSize(
				listView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				DimenUtils.dpToPx(context, 120f));
		AccountAdapter adapter = new AccountAdapter();
		listView.setAdapter(adapter);
		listView.setDivider(new ColorDrawable(0xffdadada));
		listView.setDividerHeight(DimenUtils.dpToPx(context, 1f));
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);
		// The count is read once here. If no getView has run yet, it is the flag-based tally from
		// getCount. Because providerImages is static, an earlier instance's getView may already
		// have set it, and then its size is used instead.
		if (adapter.getCount() > 3) {
			listView.setVerticalScrollBarEnabled(true);
			listView.setScrollbarFadingEnabled(false);
		} else {
			listView.setVerticalScrollBarEnabled(false);
		}
		accountList = listView;

		view = new View(context);
		ViewStyles.setSize(view, ViewGroup.LayoutParams.MATCH_PARENT,
				DimenUtils.dpToPx(context, 1f));
		view.setBackgroundColor(InputFieldStyle.dividerColor);
		dividerBottom = view;

		// Hint text shown under the list in the compact layouts.
		TextView posInfo = new TextView(context);
		ViewStyles.setLayoutParamsWithGravity(posInfo, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL,
				DimenUtils.dpToPx(context, 12f), DimenUtils.dpToPx(context, 10f),
				DimenUtils.dpToPx(context, 12f), 0);
		posInfo.setText(LanguageUtils.translate("綁定帳號可以保護您的遊戲數據不會丟失"));
		posInfo.setTextColor(0xff747474);

		posInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 15f));
		bindHintText = posInfo;

		// btn now refers to a Button, which is why the cast when it is stored in continueButton
		// holds.
		btn = new Button(context);
		ViewStyles.setLayoutParamsWithGravity(btn, ViewGroup.LayoutParams.MATCH_PARENT,
				DimenUtils.dpToPx(context, 40f), Gravity.CENTER_HORIZONTAL,
				DimenUtils.dpToPx(context, 20f), DimenUtils.dpToPx(context, 15f),
				DimenUtils.dpToPx(context, 20f), 0);

		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 20f));
		btn.setTextColor(Color.WHITE);
		btn.setText(LanguageUtils.translate("繼續遊戲"));
		btn.setPadding(0, 0, 0, 0);
		// Both stops use the same colour, so each state is effectively a solid fill. The selector
		// shows the secondary colour while the button is pressed and the primary one otherwise.
		int gradientStart = ThemeColors.getPrimaryColor();
		int gradientEnd = ThemeColors.getPrimaryColor();

		GradientDrawable btnDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
				gradientStart, gradientEnd});

		int gradientStart1 = ThemeColors.getSecondaryColor();
		int gradientEnd1 = ThemeColors.getSecondaryColor();
		GradientDrawable btnDrawable1 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
				gradientStart1, gradientEnd1});
		btnDrawable.setCornerRadius(DimenUtils.dpToPx(context, 3f));
		btnDrawable1.setCornerRadius(DimenUtils.dpToPx(context, 3f));
		Drawable drawable = ResourceUtils.createPressedStateDrawable(btnDrawable, btnDrawable1);
		btn.setBackgroundDrawable(drawable);
		btn.setOnClickListener(switchClickListener);
		continueButton = (Button) btn;
		ViewHelper.applyStyle(context, true, continueButton, switchIcon, switchAccountText);
		// The avatar keeps this one image in every layout; the show…Real methods only change its
		// size and margins.
		avatarView.setImageDrawable(ResourceUtils.loadDrawable("base_login_user_blue.png"));
	}

	/**
	 * Supplies one row per bindable provider. The row order is the vk or facebook key (chosen by
	 * language), then google, apple and huawei.
	 */
	protected class AccountAdapter extends BaseAdapter {
		/**
		 * Before any getView, the count tallies the account-item flag plus each available
		 * provider, with vk counted under "ru" and facebook otherwise. Once providerImages exists,
		 * its size replaces that tally. Example: non-"ru" language, account item enabled, google
		 * and facebook available gives 3 at first. After getView builds a list holding only the
		 * two provider rows, the count becomes 2.
		 */
		@Override
		public int getCount() {
			int count = 0;

			if (LoginSettings.getInstance().isAccountItemEnabled()) {
				count++;
			}

			if (LoginManager.getInstance().isProviderAvailable(googleKey)) {
				count++;
			}

			if ("ru".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
				if (LoginManager.getInstance().isProviderAvailable(vkKey)) {
					count++;
				}
			} else {
				if (LoginManager.getInstance().isProviderAvailable(facebookKey)) {
					count++;
				}
			}

			if (LoginManager.getInstance().isProviderAvailable(appleKey)) {
				count++;
			}

			if (LoginManager.getInstance().isProviderAvailable(huaweiKey)) {
				count++;
			}

			if (providerImages != null) {
				count = providerImages.size();
			}

			return count;
		}

		/**
		 * Rows carry no model object, so the position itself serves as both item and id.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Standard convertView reuse: a new holder's container is tagged with the holder, and a
		 * recycled view yields its holder back from that tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProviderItemHolder holder = null;
			View root = null;
			if (convertView == null) {
				holder = new ProviderItemHolder(accountList.getContext());
				root = holder.container;
				root.setTag(holder);
			} else {
				holder = (ProviderItemHolder) convertView.getTag();
				root = convertView;
			}

			// Rebuilds the shared lists on every call, so position indexes the current
			// availability. Example: non-"ru" with only the facebook and apple keys available
			// gives position 0 the facebook row and position 1 the apple row.
			providerImages = new ArrayList<String>();
			providerArrows = new ArrayList<String>();
			providerLabels = new ArrayList<String>();
			if ("ru".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
				if (LoginManager.getInstance().isProviderAvailable("vk")) {// vk對於facebook控制
					providerImages.add("btn_login_vk.png");
					providerLabels.add("綁定 VK");
					providerArrows.add("icon_go_web_bind.png");
				}
			} else {
				if (LoginManager.getInstance().isProviderAvailable("facebook")) {
					providerImages.add("btn_login_facebook.png");
					providerLabels.add("綁定 FB");
					providerArrows.add("icon_go_web_bind.png");
				}
			}
			if (LoginManager.getInstance().isProviderAvailable("google")) {
				providerImages.add("btn_login_google.png");
				providerLabels.add("綁定 Google");
				providerArrows.add("icon_go_web_bind.png");
			}
			if (LoginManager.getInstance().isProviderAvailable("apple")) {
				providerImages.add("btn_login_apple.png");
				providerLabels.add("綁定 Apple");
				providerArrows.add("icon_go_web_bind.png");
			}
			if (LoginManager.getInstance().isProviderAvailable("huawei")) {
				providerImages.add("btn_login_huawei.png");
				providerLabels.add("綁定 HW");
				providerArrows.add("icon_go_web_bind.png");
			}

			// A position past the list size leaves the holder untouched: a fresh holder still
			// shows "UserName" with no images, and a recycled one keeps its earlier content.
			if (providerImages != null && position < providerImages.size()) {
				String imageName = providerImages.get(position);
				String btnImageName = providerArrows.get(position);
				String content = providerLabels.get(position);
				holder.titleView.setText(LanguageUtils.translate(content));
				// Replaces the holder placed on this tag by the constructor.
				// accountItemClickListener reads this image name back to choose the bind action.
				holder.providerIcon.setTag(imageName);
				holder.providerIcon.setImageDrawable(ResourceUtils.loadDrawable(imageName));
				holder.arrowButton.setImageDrawable(ResourceUtils.loadDrawable(btnImageName));
			}
			return root;
		}

	}

	/**
	 * Fired by a row's container or its arrow button; both carry the holder as their tag, the
	 * container via getView and the arrow via the constructor.
	 */
	private View.OnClickListener accountItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ProviderItemHolder holder = (ProviderItemHolder) v.getTag();
			if (holder != null) {
				// 圖示的 tag 為該平台的圖片名稱
				String type = holder.providerIcon.getTag().toString();

				// Branches are tested in order and the first substring match wins. Example: an
				// image name containing huaweiKey's text fails every earlier test and sends
				// bindHuawei. Only the account-management branch passes a new SsjjHaiWaiParams;
				// the others pass null.
				if(type.contains(platform4399Key)
						||type.equals(linkAccountLabel)
						||type.contains(wattgamesKey)){//進行帳號管理

					if (mViewListener != null) {
						SsjjHaiWaiParams smp = new SsjjHaiWaiParams();
						mViewListener.onClick(LoginTypes.welcomeView(), LoginTypes.accountManage(), false, smp);
					}

				}else if(type.contains(facebookKey)){
					if (mViewListener != null) {
						mViewListener.onClick(LoginTypes.welcomeView(), LoginTypes.bindFacebook(), false, null);
					}

				}else if(type.contains(vkKey)){
					if (mViewListener != null) {
						mViewListener.onClick(LoginTypes.welcomeView(), LoginTypes.bindVk(), false, null);
					}

				}else if(type.contains(googleKey)){
					if (mViewListener != null) {
						mViewListener.onClick(LoginTypes.welcomeView(), LoginTypes.bindGoogle(), false, null);
					}

				}else if(type.contains(appleKey)) {
					if (mViewListener != null) {
						mViewListener.onClick(LoginTypes.welcomeView(), LoginTypes.bindApple(), false, null);
					}

				}else if(type.contains(huaweiKey)) {
					if (mViewListener != null) {
						mViewListener.onClick(LoginTypes.welcomeView(), LoginTypes.bindHuawei(), false, null);
					}
				}
			}
		}
	};

	/**
	 * Lays out one 40dp row: the title on the left with a 25dp margin, a 160dp-wide icon to its
	 * right and a 45x40dp arrow button aligned right.
	 */
	protected class ProviderItemHolder {
		final RelativeLayout container;
		final TextView titleView;
		RelativeLayout.LayoutParams textLayoutParams;
		final ImageView providerIcon;
		final ImageButton arrowButton;

		ProviderItemHolder(Context context) {
			container = new RelativeLayout(context);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(context, 40f));
			container.setLayoutParams(param);
			container.setBackgroundDrawable(ResourceUtils.createPressedStateDrawable(new ColorDrawable(
							Color.TRANSPARENT),
					new ColorDrawable(0xffeeeeee)));
			// The icon gets no listener of its own, so a tap on it falls through to this
			// container.
			container.setOnClickListener(accountItemClickListener);
			// Overwritten by every new holder. The addView calls below go through it immediately,
			// so each child lands in this holder's own container.
			listItemContainer = container;

			TextView text = new TextView(context);
			// RelativeLayout's RIGHT_OF rule needs the title to have an id, so that the icon can
			// be placed after it.
			text.setId(111111);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					DimenUtils.dpToPx(context, 80f),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.leftMargin = DimenUtils.dpToPx(context, 25f);
			text.setLayoutParams(lp);

			if("ru".equalsIgnoreCase(LanguageManager.getCurrentLanguage())){
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 14f));
			}else{
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 16f));
			}

			text.setTextColor(0xff1f1f1f);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setText("UserName");
			titleView = text;
			textLayoutParams = lp;
			listItemContainer.addView(titleView, textLayoutParams);

			ImageView icon = new ImageView(context);
			lp = new RelativeLayout.LayoutParams(DimenUtils.dpToPx(context, 160f),
					ViewGroup.LayoutParams.MATCH_PARENT);
			lp.leftMargin = DimenUtils.dpToPx(context, 8f);
			lp.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
			icon.setLayoutParams(lp);
			providerIcon = icon;
			// Placeholder only; getView replaces this tag with the row's image name.
			providerIcon.setTag(this);
			// Reassigned for each child in turn, so it ends up holding the arrow button's params.
			textLayoutParams = lp;
			listItemContainer.addView(providerIcon, textLayoutParams);

			ImageButton button = new ImageButton(context);
			lp = new RelativeLayout.LayoutParams(DimenUtils.dpToPx(context, 45f),
					DimenUtils.dpToPx(context, 40f));
			lp.rightMargin = DimenUtils.dpToPx(context, 10f);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			textLayoutParams = lp;
			button.setLayoutParams(lp);
			// A null background drops the default ImageButton frame, and FIT_XY stretches the
			// arrow image to fill 45x40dp.
			button.setBackgroundDrawable(null);
			button.setScaleType(ImageView.ScaleType.FIT_XY);
			button.setOnClickListener(accountItemClickListener);
			arrowButton = button;
			arrowButton.setTag(this);
			listItemContainer.addView(arrowButton);
		}
	}

	/**
	 * The continue button and the close icon both send closeView, while the three switch controls
	 * send switchAccount. Any other view does nothing, and a null mViewListener makes every click
	 * a no-op.
	 */
	private View.OnClickListener switchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Identity comparison against the cached views decides the action.
			if (v == switchAccountText || v == switchText || v == switchIcon) {
				if (mViewListener != null) {
					mViewListener.onClick(LoginTypes.welcomeView(), LoginTypes.switchAccount(), false, null);
				}
			} else if (v == continueButton || v == closeButton) {// 關閉當前界面
				if (mViewListener != null) {
					mViewListener.onClick(LoginTypes.welcomeView(), LoginTypes.closeView(), false, null);
				}
			}
		}
	};

	/**
	 * 顯示縮小的歡迎回來界面及綁定列表
	 */
	@Override
	protected void showTempWelBackViewReal() {
		// Shrinks the parent from the full 300dp to 240dp so it fits the header, the list and the
		// hint.
		ViewGroup.LayoutParams param = parentLayout.getLayoutParams();
		param.height = DimenUtils.dpToPx(mContext, 240f);
		parentLayout.setLayoutParams(param);
		// Both containers are emptied before views are re-added. avatarView and the others may
		// still sit in rootLayout from the normal layout, and addView throws IllegalStateException
		// for a child that already has a parent.
		if (headerLayout != null) {
			headerLayout.removeAllViews();
			if (rootLayout != null) {
				rootLayout.removeAllViews();
			}
			ViewStyles.setLayoutParamsWithMargins(avatarView, DimenUtils.dpToPx(mContext, 40f), DimenUtils.dpToPx(mContext, 40f), DimenUtils.dpToPx(mContext, 20f), DimenUtils.dpToPx(mContext, 20f), 0, 0);
			headerLayout.addView(avatarView);

			if (!landscape) {
				ViewStyles.setLayoutParamsWithMargins(userNameView, DimenUtils.dpToPx(mContext, 140f), DimenUtils.dpToPx(mContext, 40f), DimenUtils.dpToPx(mContext, 10f), DimenUtils.dpToPx(mContext, 20f), 0, 0);
			} else {
				ViewStyles.setLayoutParamsWithMargins(userNameView, DimenUtils.dpToPx(mContext, 160f), DimenUtils.dpToPx(mContext, 40f), DimenUtils.dpToPx(mContext, 10f), DimenUtils.dpToPx(mContext, 20f), 0, 0);
			}
			// The translated greeting and the user name are joined by a newline, giving two lines
			// inside a 40dp-high box.
			userNameView.setText(LanguageUtils.translate("歡迎回來") + "\n" + BaseLoginAdapterImpl.getInstance().getUserInfo().userName);

			headerLayout.addView(userNameView);
			// Fixed at 90dp wide, placing the switch label and icon between the name and the close
			// icon.
			ViewStyles.setLayoutParamsWithMargins(userInfoLayout, DimenUtils.dpToPx(mContext, 90f), DimenUtils.dpToPx(mContext, 40f), 0, DimenUtils.dpToPx(mContext, 20f), 0, 0);
			headerLayout.addView(userInfoLayout);

			ViewStyles.setLayoutParamsWithMargins(closeButton, DimenUtils.dpToPx(mContext, 16f), DimenUtils.dpToPx(mContext, 16f), DimenUtils.dpToPx(mContext, 8f), DimenUtils.dpToPx(mContext, 8f), 0, 0);
			headerLayout.addView(closeButton);

		}
		// rootLayout is cleared again here in case the header branch was skipped. The order is
		// header, top divider (15dp margin), list, bottom divider, hint.
		if (rootLayout != null) {
			ViewStyles.setLayoutParamsWithMargins(dividerTop,LinearLayout.LayoutParams.MATCH_PARENT,
					DimenUtils.dpToPx(mContext, 1f), 0,
					DimenUtils.dpToPx(mContext, 15f), 0, 0);
			rootLayout.removeAllViews();
			rootLayout.addView(headerLayout);

			rootLayout.addView(dividerTop);
			rootLayout.addView(accountList);
			rootLayout.addView(dividerBottom);
			rootLayout.addView(bindHintText);
		}
	}

	/**
	 * Same compact layout as showTempWelBackViewReal, except the header leaves out userInfoLayout,
	 * so only the avatar, the name and the close icon appear, with no switch control.
	 */
	@Override
	protected void showTempBindWelBackViewReal() {
		ViewGroup.LayoutParams param = parentLayout.getLayoutParams();
		param.height = DimenUtils.dpToPx(mContext, 240);
		parentLayout.setLayoutParams(param);
		if (headerLayout != null) {
			headerLayout.removeAllViews();
			if (rootLayout != null) {
				rootLayout.removeAllViews();
			}

			ViewStyles.setLayoutParamsWithMargins(avatarView, DimenUtils.dpToPx(mContext, 40f), DimenUtils.dpToPx(mContext, 40f), DimenUtils.dpToPx(mContext, 20f), DimenUtils.dpToPx(mContext, 20f), 0, 0);
			headerLayout.addView(avatarView);

			if (!landscape) {
				ViewStyles.setLayoutParamsWithMargins(userNameView, DimenUtils.dpToPx(mContext, 140f), DimenUtils.dpToPx(mContext, 40f), DimenUtils.dpToPx(mContext, 10f), DimenUtils.dpToPx(mContext, 20f), 0, 0);
			} else {
				ViewStyles.setLayoutParamsWithMargins(userNameView, DimenUtils.dpToPx(mContext, 160f), DimenUtils.dpToPx(mContext, 40f), DimenUtils.dpToPx(mContext, 10f), DimenUtils.dpToPx(mContext, 20f), 0, 0);
			}
			userNameView.setText(LanguageUtils.translate("歡迎回來") + "\n" + BaseLoginAdapterImpl.getInstance().getUserInfo().userName);
			headerLayout.addView(userNameView);

			// 關閉按鈕處理
			ViewStyles.setLayoutParamsWithMargins(closeButton, DimenUtils.dpToPx(mContext, 16f), DimenUtils.dpToPx(mContext, 16f), DimenUtils.dpToPx(mContext, 8f), DimenUtils.dpToPx(mContext, 8f), 0, 0);
			headerLayout.addView(closeButton);

		}
		if (rootLayout != null) {
			ViewStyles.setLayoutParamsWithMargins(dividerTop, LinearLayout.LayoutParams.MATCH_PARENT,
					DimenUtils.dpToPx(mContext, 1f), 0,
					DimenUtils.dpToPx(mContext, 15f), 0, 0);
			rootLayout.removeAllViews();
			rootLayout.addView(headerLayout);
			rootLayout.addView(dividerTop);
			rootLayout.addView(accountList);
			rootLayout.addView(dividerBottom);
			rootLayout.addView(bindHintText);
		}
	}

	// 恢復正常正式的歡迎回來界面
	@Override
	protected void showNormalWelBackViewReal() {
		// The header is cleared first so avatarView and userNameView, which may still be its
		// children, can be added to rootLayout again.
		if (headerLayout != null) {
			headerLayout.removeAllViews();
		}
		ViewGroup.LayoutParams param = parentLayout.getLayoutParams();
		// Restores the full 300dp height, matching rootLayout's size from initView.
		param.height = DimenUtils.dpToPx(mContext,300f);
		parentLayout.setLayoutParams(param);
		if (rootLayout != null) {
			ViewStyles.setLayoutParamsWithMargins(dividerTop,
					LinearLayout.LayoutParams.MATCH_PARENT,
					DimenUtils.dpToPx(mContext, 1f), 0,
					DimenUtils.dpToPx(mContext, 25f), 0, 0);

			// Puts the avatar and name back to the sizes, gravity and margins initView gave them,
			// undoing the compact 40dp header sizes.
			ViewStyles.setLayoutParamsWithGravity(avatarView,
					DimenUtils.dpToPx(mContext, 80f),
					DimenUtils.dpToPx(mContext, 80f),
					Gravity.CENTER_HORIZONTAL, 0,
					DimenUtils.dpToPx(mContext, 15f), 0, 0);
			ViewStyles.setLayoutParamsWithGravity(userNameView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_HORIZONTAL, 0,
					DimenUtils.dpToPx(mContext, 15f), 0, 0);
			// Centers both lines of the greeting-plus-name text under the avatar.
			userNameView.setGravity(Gravity.CENTER);
			userNameView.setText(LanguageUtils.translate("歡迎回來")+"\n"+BaseLoginAdapterImpl.getInstance().getUserInfo().userName);
			// This also detaches headerLayout, accountList and the hint, so the normal layout
			// shows only the avatar, name, switch button, divider and continue button.
			rootLayout.removeAllViews();
			rootLayout.addView(avatarView);
			rootLayout.addView(userNameView);
			rootLayout.addView(switchAccountText);
			rootLayout.addView(dividerTop);
			rootLayout.addView(continueButton);
		}

	}

}
