/*
 * Builds a sign-in screen entirely in code inside the inherited parentLayout: two tabs, an email
 * field with a saved-account dropdown, a password field, a login/register button, an agreement
 * checkbox with terms links, and a row of third-party sign-in buttons. initView creates every view
 * once and ends by calling showMainLoginView; the showMainLoginViewReal, showRegisterViewReal and
 * showBindRegViewReal overrides then reconfigure those same views for each mode. Clicks funnel
 * through viewClickListener, which enforces the agreement flag and password rules before calling
 * doEmailLogin or doEmailRegister, chosen by getType(), or forwarding an action to mViewListener.
 * The views share state with the inherited mEmailUserList, filled by loadEmailUserList and read by
 * UserListAdapter, and with mIsAutoLogin and the inputs' manualInput flags, which
 * inputChangeListener and fillAccountInfo keep in step.
 */
package com.welvaren.plugin.base.login.email.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.account.db.AccountInfo;
import com.welvaren.base.plugin.base.login.ui.FixedSizeView;
import com.welvaren.base.plugin.base.login.ui.type.LoginTypes;
import com.welvaren.base.plugin.base.login.ui.input.EmailInputView;
import com.welvaren.base.plugin.base.login.ui.input.InputFieldStyle;
import com.welvaren.base.plugin.base.login.ui.input.PasswordInputView;
import com.welvaren.base.plugin.base.login.view.base2.BaseLoginView;
import com.welvaren.base.plugin.base.third.LoginManager;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ViewHelper;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.base.plugin.base.utils.ui.component.CombinedTextView;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.plugin.base.login.platform.ThemeColors;
import com.welvaren.utils.Ut;

//email登录页面
public class EmailLoginView extends BaseLoginView{


	// sub views
	public EmailInputView emailInput;
	public PasswordInputView passwordInput;
	protected ImageView agreeCheckbox;
	private CombinedTextView agreementText;
	protected RelativeLayout userListPanel;
	protected Button loginButton;
	protected ImageView facebookButton;
	protected ImageView googleButton;
	protected ImageView tryButton;
	protected ImageView registerButton;
	protected ImageView appleButton;
	protected ImageView vkButton;

	protected ImageView huaweiButton;
	protected TextView tryLoginLabel;

	protected TextView loginTab;
	protected TextView registerTab;
	protected View divider;
	protected ListView userList;
	protected UserListAdapter userAdapter;
	private LinearLayout loginPanel;
	private LinearLayout tabContainer;
	/**
	 * The field initializer is overwritten in the constructor by the configured default, so true
	 * only holds until construction finishes.
	 */
	private boolean agreed = true; // 协议是否同意

	/**
	 * Placeholder text put in the password field for a saved account that has an autoStr.
	 * inputChangeListener compares the field against it to tell that programmatic fill apart from
	 * real typing.
	 */
	private String maskedPassword = "*****************";


	/**
	 * The agreement default is assigned only after super returns. setAgreed and initView both read
	 * it to choose the checkbox icon.
	 */
	public EmailLoginView(Context context) {
		super(context);
		agreed = InitConfigManager.getInstance().isDefaultAgreed();
	}




	/**
	 * Builds the whole view tree under parentLayout. Every field used by the show*Real methods is
	 * assigned here, so those methods must not run before this one.
	 */
	@Override
	public void initView(Context context) {
		// Sizes the dialog to 340 x 300 dp and gives it a white background with 4 dp corners.
		ViewStyles.setRoundBackground(parentLayout, "#FFFFFFFF", DimenUtils.dpToPx(context, 4));
		ViewGroup.LayoutParams params = parentLayout.getLayoutParams();
		params.width = DimenUtils.dpToPx(mContext, 340);
		params.height = DimenUtils.dpToPx(mContext, 300);
		parentLayout.setLayoutParams(params);

		// The tab row fills the parent. The tabs themselves are 45 dp high, and loginPanel below
		// is pushed down 50 dp so it starts under them.
		tabContainer = new LinearLayout(context);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		tabContainer.setLayoutParams(lParams);
		tabContainer.setId(FixedSizeView.idSecondary);
		parentLayout.addView(tabContainer);

		// Vertical column for inputs, button, agreement row and social buttons, padded 16 dp on
		// each side.
		loginPanel = new LinearLayout(context);

		loginPanel.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.topMargin = DimenUtils.dpToPx(context, 50);
		loginPanel.setLayoutParams(params2);
		loginPanel.setId(FixedSizeView.idPrimary);
		loginPanel.setPadding(DimenUtils.dpToPx(context, 16), 0, DimenUtils.dpToPx(context, 16), 0);

		parentLayout.addView(loginPanel);
		GradientDrawable search = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] {Color.WHITE,Color.WHITE} );
		search.setCornerRadius(DimenUtils.dpToPx(context, 2));
		loginPanel.setBackground(search);

		loginTab = new TextView(context);
		loginTab.setText(LanguageUtils.translate("會員登入"));
		loginTab.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DimenUtils.dpToPx(context, 45));
		// Equal weights split the row width between the two tabs. When registerTab is GONE,
		// loginTab takes the full width.
		lparams.weight = 1.0f;
		loginTab.setLayoutParams(lparams);
		loginTab.getPaint().setFakeBoldText(true);
		loginTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 18));

		loginTab.setBackgroundDrawable(ResourceUtils.loadDrawable("base_login_title_check.png"));
		loginTab.setOnClickListener(viewClickListener);
		loginTab.setOnLongClickListener(longClickListener);

		tabContainer.addView(loginTab);

		registerTab = new TextView(context);
		registerTab.setText(LanguageUtils.translate("會員註冊"));
		registerTab.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lparams3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DimenUtils.dpToPx(context, 45));
		lparams3.weight = 1.0f;
		registerTab.setLayoutParams(lparams3);
		registerTab.getPaint().setFakeBoldText(true);
		registerTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 18));

		registerTab.setBackgroundDrawable(ResourceUtils.loadDrawable("base_login_title_uncheck.png"));
		registerTab.setOnClickListener(viewClickListener);
		// In examine mode registration through the tab is hidden. The show*Real methods reapply
		// this rule each time they run.
		if (WelvarenLocalConfig.sIsOpenExamineMode) {
			registerTab.setVisibility(View.GONE);
		}
		tabContainer.addView(registerTab);

		LinearLayout userPanel = new LinearLayout(context);
		userPanel.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		userPanel.setOrientation(LinearLayout.VERTICAL);
		userPanel.setGravity(Gravity.CENTER);
		GradientDrawable markD = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0,0} );
		markD.setCornerRadius(DimenUtils.dpToPx(context, 3));
		markD.setStroke(DimenUtils.dpToPx(context, 1), InputFieldStyle.lineColor);
		loginPanel.addView(userPanel);

		// The dropdown button toggles the saved-account panel through mainClickListener. Both
		// inputs share inputChangeListener so that editing either one cancels an auto-filled saved
		// login.
		emailInput = new EmailInputView(context);
		emailInput.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 16));
		emailInput.editText.setHint(LanguageUtils.translate("請輸入手遊會員帳號"));
		emailInput.dropDownButton.setOnClickListener(mainClickListener);
		emailInput.setInputListener(this.inputChangeListener);
		userPanel.addView(emailInput.container);


		View o = new View(context);
		o.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DimenUtils.dpToPx(context, 1)));
		o.setBackgroundColor(InputFieldStyle.lineColor);
		divider = o;

		// 6 dp image strip drawn under the email field. An identical strip follows the password
		// field.
		ImageView iv_div = new ImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				DimenUtils.dpToPx(context, 6)

		);
		iv_div.setLayoutParams(lp);
		iv_div.setBackgroundDrawable(ResourceUtils.loadDrawable("bottom.png"));
		userPanel.addView(iv_div);

		passwordInput = new PasswordInputView(context);
		passwordInput.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 16));
		passwordInput.editText.setHint(LanguageUtils.translate("請輸入登入密碼"));
		// The keyboard Done action on the password field is routed to the login button handler.
		passwordInput.editText.setOnEditorActionListener(editorActionListener);
		passwordInput.setInputListener(this.inputChangeListener);
		userPanel.addView(passwordInput.container);

		ImageView iv_div2 = new ImageView(context);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				DimenUtils.dpToPx(context, 6));
		iv_div2.setLayoutParams(lp2);
		iv_div2.setBackgroundDrawable(ResourceUtils.loadDrawable("bottom.png"));
		userPanel.addView(iv_div2);

		LinearLayout buttonPanel = new LinearLayout(context);
		LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams2.topMargin = 0;
		buttonPanel.setLayoutParams(lparams2);

		buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
		loginButton = new Button(context);
		// 40 dp high full-width button, 10 dp below the password field.
		LinearLayout.LayoutParams lplogin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(context, 40));
		lplogin.topMargin = DimenUtils.dpToPx(context, 10);
		loginButton.setLayoutParams(lplogin);

		loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 20));
		loginButton.setTextColor(Color.WHITE);
		loginButton.setText(LanguageUtils.translate("登錄"));
		loginButton.setPadding(0, 0, 0, 0);
		// Normal state uses the primary theme colour and the pressed state uses the secondary one,
		// both with 3 dp corners.
		GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] {ThemeColors.getPrimaryColor(),ThemeColors.getPrimaryColor()} );

		GradientDrawable gp = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] {ThemeColors.getSecondaryColor(),ThemeColors.getSecondaryColor()} );
		g.setCornerRadius(DimenUtils.dpToPx(context, 3));
		gp.setCornerRadius(DimenUtils.dpToPx(context, 3));
		loginButton.setBackgroundDrawable( ResourceUtils.createPressedStateDrawable(g, gp));
		loginButton.setOnClickListener(viewClickListener);
		buttonPanel.addView(loginButton);
		loginPanel.addView(buttonPanel);


		//密码协议部分模块加入
		LinearLayout agreePanel = new LinearLayout(context);
		LinearLayout.LayoutParams agreePar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		agreePar.topMargin = DimenUtils.dpToPx(context, 0);
		agreePar.gravity = Gravity.CENTER_HORIZONTAL;
		agreePanel.setLayoutParams(agreePar);
		agreePanel.setOrientation(LinearLayout.HORIZONTAL);

		// 协议同意框
		ImageView agreeBox = new ImageView(context);
		LinearLayout.LayoutParams lpk = new LinearLayout.LayoutParams(
				DimenUtils.dpToPx(context, 24),
				DimenUtils.dpToPx(context, 24)
		);
		lpk.topMargin = DimenUtils.dpToPx(context,6);
		agreeBox.setLayoutParams(lpk);

		// The icon mirrors agreed: point.png when agreed, off.png otherwise. setAgreed applies the
		// same mapping later.
		if (agreed) {
			agreeBox.setBackground(ResourceUtils.loadDrawable("point.png"));
		} else {
			agreeBox.setBackground(ResourceUtils.loadDrawable("off.png"));
		}
		agreeBox.setOnClickListener(viewClickListener);
		agreeCheckbox = agreeBox;
		agreePanel.addView(agreeBox);

		// 用户协议文本
		CombinedTextView ck = new CombinedTextView(context);
		LinearLayout.LayoutParams agreeparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		agreeparams.topMargin = DimenUtils.dpToPx(context, 8);
		agreeparams.leftMargin = DimenUtils.dpToPx(context, 6);
		ck.setLayoutParams(agreeparams);

		ck.setPadding(0, 0, 0, 0);
		ck.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 12));
		ck.setTextColor(0xffa5a5a5);
		ck.addText(LanguageUtils.translate("我已阅读并接受") + " ");
		// With no privacy URL configured, a single terms link is shown. Otherwise two links
		// appear, terms and privacy, each forwarding its own LoginTypes action to mViewListener.
		if (Ut.isStringEmpty(WelvarenLocalConfig.sUserPrivacyUrl)) {
			ck.addLink(LanguageUtils.translate("服務規章"), 0xff3497f4, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mViewListener.onClick(LoginTypes.loginPage(), LoginTypes.showTerms(), false, null);
				}
			});
		} else {
			ck.addLink(LanguageUtils.translate("用戶協議"), 0xff3497f4, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mViewListener.onClick(LoginTypes.loginPage(), LoginTypes.showTerms(), false, null);
				}
			});
			ck.addText(" " + LanguageUtils.translate("和") + " ");
			ck.addLink(LanguageUtils.translate("隱私協議"), 0xff3497f4, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mViewListener.onClick(LoginTypes.loginPage(), LoginTypes.showPrivacy(), false, null);
				}
			});
		}
		// Starts hidden. Each show*Real method makes it visible again.
		ck.setVisibility(View.GONE);
		agreementText = ck;
		agreePanel.addView(ck);


		loginPanel.addView(agreePanel);

		//fb google登录按钮加入处
		LinearLayout buttonsPanel = new LinearLayout(context);
		LinearLayout.LayoutParams orderparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		orderparams.gravity = Gravity.CENTER;
		buttonsPanel.setLayoutParams(orderparams);
		loginPanel.addView(buttonsPanel);

		// Every third-party button starts GONE, and showMainLoginViewReal reveals only those whose
		// provider is available.
		ImageView faceb = new ImageView(context);

		LinearLayout.LayoutParams lf = new LinearLayout.LayoutParams(
				DimenUtils.dpToPx(context, 40),
				DimenUtils.dpToPx(context, 40));
		lf.topMargin = DimenUtils.dpToPx(context, 10);
		lf.leftMargin = DimenUtils.dpToPx(context, 10);
		faceb.setLayoutParams(lf);
		faceb.setBackgroundDrawable(ResourceUtils.loadDrawable("facebook.png"));
		faceb.setVisibility(View.GONE);
		facebookButton = faceb;
		facebookButton.setOnClickListener(viewClickListener);

		//vk登录
		vkButton = new ImageView(context);
		LinearLayout.LayoutParams vkLlp = new LinearLayout.LayoutParams(DimenUtils.dpToPx(context, 40), DimenUtils.dpToPx(context, 40));
		vkLlp.topMargin = DimenUtils.dpToPx(context, 10);
		vkLlp.leftMargin = DimenUtils.dpToPx(context, 10);
		vkButton.setLayoutParams(vkLlp);
		vkButton.setBackgroundDrawable(ResourceUtils.loadDrawable("vk.png"));
		vkButton.setVisibility(View.GONE);
		vkButton.setOnClickListener(viewClickListener);

		ImageView googleb = new ImageView(context);
		// Google normally gets a 160 dp wide image. When the huawei provider is available it
		// shrinks to a 40 dp square circle icon, matching the other round buttons in the row.
		LinearLayout.LayoutParams lg = new LinearLayout.LayoutParams(DimenUtils.dpToPx(context, 160),
				DimenUtils.dpToPx(context, 40));
		lg.leftMargin = DimenUtils.dpToPx(context, 10);
		lg.topMargin = DimenUtils.dpToPx(context, 10);

		if (LoginManager.getInstance().isProviderAvailable("huawei")) {
			lg = new LinearLayout.LayoutParams(DimenUtils.dpToPx(context, 40),
					DimenUtils.dpToPx(context, 40));
			lg.leftMargin = DimenUtils.dpToPx(context, 10);
			lg.topMargin = DimenUtils.dpToPx(context, 10);
			googleb.setBackground(ResourceUtils.loadDrawable("google_circle.png"));
		} else {
			googleb.setBackground(ResourceUtils.loadDrawable("google.png"));
		}

		googleb.setLayoutParams(lg);
		googleButton = googleb;
		googleb.setVisibility(View.GONE);
		googleButton.setOnClickListener(viewClickListener);


		//体验账号按钮
		tryButton = new ImageView(context);
		LinearLayout.LayoutParams lt = new LinearLayout.LayoutParams(
				DimenUtils.dpToPx(context, 40),
				DimenUtils.dpToPx(context, 40));
		lt.topMargin = DimenUtils.dpToPx(context, 10);
		lt.leftMargin = DimenUtils.dpToPx(context, 10);
		tryButton.setLayoutParams(lt);

		// Chooses a localized image for the try-account button by language code, falling back to
		// try_btn.png for any code not listed.
		String lang = LanguageManager.getCurrentLanguage();
		switch (lang) {
			case "id":
				tryButton.setBackground(ResourceUtils.loadDrawable("try_btn_in.png"));
				break;
			case "pt":
				tryButton.setBackground(ResourceUtils.loadDrawable("try_btn_pt.png"));
				break;
			case "th":
				tryButton.setBackground(ResourceUtils.loadDrawable("try_btn_th.png"));
				break;
			case "vn":
				tryButton.setBackground(ResourceUtils.loadDrawable("try_btn_vn.png"));
				break;
			case "es":
				tryButton.setBackground(ResourceUtils.loadDrawable("try_btn_es.png"));
				break;
			case "tr":
				tryButton.setBackground(ResourceUtils.loadDrawable("try_btn_tr.png"));
				break;
			case "ko":
				tryButton.setBackground(ResourceUtils.loadDrawable("try_btn_ko.png"));
				break;
			case "fr":
				tryButton.setBackground(ResourceUtils.loadDrawable("try_btn_fr.png"));
				break;
			case "de":
				tryButton.setBackground(ResourceUtils.loadDrawable("try_btn_de.png"));
				break;
			case "zh_cn":
				tryButton.setBackground(ResourceUtils.loadDrawable("try_btn_cn.png"));
				break;
			case "ar":
				tryButton.setBackground(ResourceUtils.loadDrawable("try_btn_ar.png"));
				break;
			default:
				tryButton.setBackground(ResourceUtils.loadDrawable("try_btn.png"));
				break;
		}

		tryButton.setOnClickListener(viewClickListener);
		//apple登录添加
		appleButton = new ImageView(context);
		LinearLayout.LayoutParams sa = new LinearLayout.LayoutParams(
				DimenUtils.dpToPx(context, 40),
				DimenUtils.dpToPx(context, 40));
		sa.topMargin = DimenUtils.dpToPx(context, 10);
		appleButton.setLayoutParams(sa);
		appleButton.setBackgroundDrawable(ResourceUtils.loadDrawable("apple_logo.png"));
		appleButton.setVisibility(View.GONE);
		appleButton.setOnClickListener(viewClickListener);

		//huawei login button添加
		huaweiButton = new ImageView(context);
		LinearLayout.LayoutParams hwLlp = new LinearLayout.LayoutParams(DimenUtils.dpToPx(context, 40), DimenUtils.dpToPx(context, 40));
		hwLlp.topMargin = DimenUtils.dpToPx(context, 10);
		hwLlp.leftMargin = DimenUtils.dpToPx(context, 10);
		huaweiButton.setLayoutParams(hwLlp);
		huaweiButton.setBackground(ResourceUtils.loadDrawable("huawei_logo.png"));
		huaweiButton.setVisibility(View.GONE);
		huaweiButton.setOnClickListener(viewClickListener);

		//体验注册按钮，仅审核模式下显示
		registerButton = new ImageView(context);
		LinearLayout.LayoutParams lwb3 = new LinearLayout.LayoutParams(DimenUtils.dpToPx(context, 40), DimenUtils.dpToPx(context, 40));
		lwb3.leftMargin = DimenUtils.dpToPx(context, 10);
		lwb3.topMargin = DimenUtils.dpToPx(context, 10);
		registerButton.setLayoutParams(lwb3);
		registerButton.setBackground(ResourceUtils.loadDrawable("try_register_logo.png"));
		if(!WelvarenLocalConfig.sIsOpenExamineMode){
			registerButton.setVisibility(View.GONE);
		}
		registerButton.setOnClickListener(viewClickListener);


		//设置各个button的位置
		if (LoginManager.getInstance().isProviderAvailable("huawei")) {
			buttonsPanel.addView(appleButton);
			buttonsPanel.addView(facebookButton);
			buttonsPanel.addView(vkButton);
			buttonsPanel.addView(googleButton);
			buttonsPanel.addView(huaweiButton);
			buttonsPanel.addView(tryButton);
			buttonsPanel.addView(registerButton);
		} else {
			buttonsPanel.addView(appleButton);
			buttonsPanel.addView(facebookButton);
			buttonsPanel.addView(vkButton);
			buttonsPanel.addView(tryButton);
			buttonsPanel.addView(googleButton);
			buttonsPanel.addView(registerButton);
		}

		// user list
		RelativeLayout container = new RelativeLayout(context);
		RelativeLayout.LayoutParams indexParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(indexParams);
		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideUserListPanel();
			}

		});


		RelativeLayout listPanel = new RelativeLayout(context);
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the list just below the email field. The email row height minus 5 dp is converted
		// to px and added to loginPanel's top margin, which is already 50 dp in px.
		panelParams.topMargin = DimenUtils.dpToPx(context, InputFieldStyle.itemHeight - 5) + ((RelativeLayout.LayoutParams)loginPanel.getLayoutParams()).topMargin;
		// Fixed 138 dp height, so longer account lists scroll inside the panel.
		panelParams.height = dpToPx(138.0F);
		panelParams.leftMargin = DimenUtils.dpToPx(context, FixedSizeView.marginSmall);
		panelParams.rightMargin = DimenUtils.dpToPx(context, FixedSizeView.marginMedium);
		listPanel.setLayoutParams(panelParams);

		GradientDrawable stroke = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.WHITE,Color.WHITE} );
		int width = DimenUtils.dpToPx(context, 1);

		stroke.setStroke(width, InputFieldStyle.lineColor);
		listPanel.setBackgroundDrawable(stroke);

		// 1 dp padding keeps the list from covering the 1 dp stroke of the panel border.
		int padding = dpToPx(1.0F);
		listPanel.setPadding(padding, padding, padding, padding);

		container.addView(listPanel);
		userListPanel = container;

		parentLayout.addView(userListPanel);
		userListPanel.setVisibility(View.GONE);

		// Loaded before the adapter is created, because every UserItemHolder builds its delete
		// button from these two drawables.
		if (deleteIcon == null) {
			deleteIcon = ResourceUtils.loadDrawable("base_login_btn_del.png");
			deletePressedIcon = ResourceUtils.loadDrawable("base_login_btn_del_pressed.png");
		}

		userList = new ListView(context);
		RelativeLayout.LayoutParams listp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		userList.setLayoutParams(listp);
		userAdapter = new UserListAdapter();
		userList.setAdapter(userAdapter);
		ColorDrawable divider = new ColorDrawable(0xffdadada);
		userList.setDivider(divider);
		userList.setDividerHeight(DimenUtils.dpToPx(context, 1));
		// Transparent cache hint and disabled scrolling cache keep the white panel from flashing a
		// different colour while scrolling.
		userList.setCacheColorHint(0);
		userList.setFadingEdgeLength(0);
		userList.setScrollingCacheEnabled(false);
		userList.setFooterDividersEnabled(false);
		listPanel.addView(userList);



		// Sets the initial login-mode state. It must come after every view above exists, since
		// showMainLoginViewReal touches all of them.
		showMainLoginView();
		// Scales the buttons and tabs together through ViewHelper.
		View[] toScaleViews = new View[] {loginButton, appleButton, tryButton, loginButton, facebookButton, vkButton,
				googleButton, huaweiButton, loginTab, registerTab};
		ViewHelper.scaleViews(context,true, toScaleViews);

	}

	/**
	 * Login mode: highlights loginTab, reveals buttons for available providers, clears both fields
	 * and resets the saved-account dropdown. Buttons are only ever made VISIBLE here, while the
	 * register and bind modes hide them.
	 */
	@Override
	protected void showMainLoginViewReal() {
		loginTab.setBackground(ResourceUtils.loadDrawable("base_login_title_check.png"));
		registerTab.setBackground(ResourceUtils.loadDrawable("base_login_title_uncheck.png"));
		loginTab.setTextColor(ThemeColors.getPrimaryColor());
		registerTab.setTextColor(FixedSizeView.colorMuted);
		loginButton.setText(LanguageUtils.translate("登錄"));
		loginButton.setVisibility(View.VISIBLE);
		//vk login 只在俄语状态下生效
		if ("ru".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
			// language = ru ,only with vk
			if (LoginManager.getInstance().isProviderAvailable("vk")) {
				vkButton.setVisibility(View.VISIBLE);
			}
		} else {
			if (LoginManager.getInstance().isProviderAvailable("facebook")) {
				facebookButton.setVisibility(View.VISIBLE);
			}
		}

		if (LoginManager.getInstance().isProviderAvailable("google")) {
			googleButton.setVisibility(View.VISIBLE);
		}
		if(WelvarenLocalConfig.sIsOpenExamineMode){
			tryButton.setVisibility(View.GONE);
		}else{
			tryButton.setVisibility(View.VISIBLE);
		}

		if (LoginManager.getInstance().isProviderAvailable("huawei")) {
			huaweiButton.setVisibility(View.VISIBLE);
		}

		loginTab.setVisibility(View.VISIBLE);
		registerTab.setVisibility(View.VISIBLE);
		if(WelvarenLocalConfig.sIsOpenExamineMode){
			registerTab.setVisibility(View.GONE);
		}

		if (LoginManager.getInstance().isProviderAvailable("apple")) {
			appleButton.setVisibility(View.VISIBLE);
		}

		emailInput.editText.setText("");
		passwordInput.editText.setText("");
		// Login mode leaves the show-password toggle unchecked. Both registration modes check it.
		passwordInput.showPasswordToggle.setChecked(false);

		//同意按钮显示
		agreeCheckbox.setVisibility(View.VISIBLE);
		agreementText.setVisibility(View.VISIBLE);

		emailInput.dropDownButton.setVisibility(View.VISIBLE);
		emailInput.editText.setHint(LanguageUtils.translate("請輸入手遊會員帳號"));
		passwordInput.editText.setHint(LanguageUtils.translate("請輸入登入密碼"));

		//更新页面切换后的历史账号显示
		updateUserListVisibility();
	}

	//注册界面显示内容
	@Override
	protected void showRegisterViewReal() {
		loginTab.setBackgroundDrawable(new BitmapDrawable(ViewStyles.flipHorizontal(
				ResourceUtils.loadDrawable("base_login_title_uncheck.png"))));
		registerTab.setBackgroundDrawable(new BitmapDrawable(ViewStyles.flipHorizontal(
				ResourceUtils.loadDrawable("base_login_title_check.png"))));
		loginTab.setTextColor(FixedSizeView.colorMuted);
		registerTab.setTextColor(ThemeColors.getPrimaryColor());
		loginButton.setText(LanguageUtils.translate("確認註冊"));
		loginButton.setVisibility(View.VISIBLE);
		googleButton.setVisibility(View.GONE);
		facebookButton.setVisibility(View.GONE);
		vkButton.setVisibility(View.GONE);
		appleButton.setVisibility(View.GONE);
		huaweiButton.setVisibility(View.GONE);
		loginTab.setVisibility(View.VISIBLE);
		registerTab.setVisibility(View.VISIBLE);
		//为审核模式显示逻辑
		tryButton.setVisibility(View.GONE);
		if(WelvarenLocalConfig.sIsOpenExamineMode){
			registerTab.setVisibility(View.GONE);
		}
		//同意默认显示
		agreeCheckbox.setVisibility(View.VISIBLE);
		agreementText.setVisibility(View.VISIBLE);

		emailInput.dropDownButton.setVisibility(View.GONE);
		emailInput.editText.setText("");
		passwordInput.editText.setText("");
		emailInput.editText.setHint(LanguageUtils.translate("請輸入您常用的email信箱"));
		passwordInput.editText.setHint(LanguageUtils.translate("請輸入登入密碼"));

		// Switching modes always clears both fields first, so no typed login credentials carry
		// over into registration.
		passwordInput.showPasswordToggle.setChecked(true);

	}


	@Override
	protected void showEmailLoginViewReal() {

	}

	/**
	 * Same layout as register mode but with its own button label. Unlike register mode, it leaves
	 * loginButton and tab visibility as they are.
	 */
	@Override
	protected void showBindRegViewReal() {

		loginTab.setBackgroundDrawable(new BitmapDrawable(ViewStyles.flipHorizontal(
				ResourceUtils.loadDrawable("base_login_title_uncheck.png"))));
		registerTab.setBackgroundDrawable(new BitmapDrawable(ViewStyles.flipHorizontal(
				ResourceUtils.loadDrawable("base_login_title_check.png"))));
		loginTab.setTextColor(FixedSizeView.colorMuted);
		registerTab.setTextColor(ThemeColors.getPrimaryColor());
		loginButton.setText(LanguageUtils.translate("註冊並綁定"));
		googleButton.setVisibility(View.GONE);
		facebookButton.setVisibility(View.GONE);
		vkButton.setVisibility(View.GONE);
		tryButton.setVisibility(View.GONE);
		appleButton.setVisibility(View.GONE);
		huaweiButton.setVisibility(View.GONE);
		agreeCheckbox.setVisibility(View.VISIBLE);
		agreementText.setVisibility(View.VISIBLE);
		emailInput.dropDownButton.setVisibility(View.GONE);
		emailInput.editText.setText("");
		passwordInput.editText.setText("");
		emailInput.editText.setHint(LanguageUtils.translate("請輸入您常用的email信箱"));
		passwordInput.editText.setHint(LanguageUtils.translate("請輸入登入密碼"));

		passwordInput.showPasswordToggle.setChecked(true);
	}

	@Override
	public void clearPassword(){
	}

	/**
	 * Reloads mEmailUserList and shows the dropdown button only when it has entries. An open panel
	 * is closed once the list becomes empty, for example after the last account is deleted.
	 */
	public void updateUserListVisibility() {
		loadEmailUserList();
		// Returns early if this runs before initView has created the inputs.
		if (emailInput == null) {
			return;
		}
		if (mEmailUserList == null || mEmailUserList.size() == 0) {
			emailInput.dropDownButton.setVisibility(View.GONE);
			if(isUserListPanelShown()){
				hideUserListPanel();
			}
		} else {
			emailInput.dropDownButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Accepts 6 to 32 characters inclusive, measured before trimming. "abc12" (5) fails and
	 * "abc123" (6) passes, but "  abcd  " (8) passes even though only "abcd" is sent after trim.
	 */
	private boolean isValidPassword(String password) {
		return password.length() >= 6 && password.length() <= 32;
	}


	//是否同意协议
	public void setAgreed(boolean agreed) {
		this.agreed = agreed;
		if (agreed) {
			agreeCheckbox.setBackground(ResourceUtils.loadDrawable("point.png"));
		} else {
			agreeCheckbox.setBackground(ResourceUtils.loadDrawable("off.png"));
		}
	}

	/**
	 * Reloads the account list, shows the overlay, switches the dropdown to its expanded icon and
	 * hides the keyboard on the email field.
	 */
	private void showUserListPanel() {
		loadEmailUserList();

		if (userListPanel != null && emailInput != null) {
			userListPanel.setVisibility(View.VISIBLE);
			emailInput.dropDownButton.setImageDrawable(emailInput.expandedIcon);

			hideImm(emailInput.editText);
		}
	}

	//历史账号框是否显示
	protected boolean isUserListPanelShown() {
		return userListPanel.getVisibility() == View.VISIBLE;
	}

	public void hideUserListPanel() {
		if (userListPanel != null && emailInput != null) {
			userListPanel.setVisibility(View.GONE);
			emailInput.dropDownButton.setImageDrawable(emailInput.collapsedIcon);
		}
	}
	/**
	 * Fills the form from a saved account. A null account clears only the password. An account
	 * with an autoStr sets mIsAutoLogin and shows maskedPassword; one without autoStr leaves the
	 * password empty.
	 */
	protected void fillAccountInfo(AccountInfo accountInfo) {
		if (passwordInput == null) {
			return;
		}
		if (accountInfo == null) {
			passwordInput.editText.setText("");
		} else {
			emailInput.editText.setText(accountInfo.userName);
			if (Ut.isStringValue(accountInfo.autoStr)) {
				mIsAutoLogin = true;
				passwordInput.editText.setText(maskedPassword);
				// The manual flags are cleared after the text is set, so the user's next edit
				// reaches the reset branch of inputChangeListener.
				emailInput.manualInput = false;
				passwordInput.manualInput = false;
			} else {
				mIsAutoLogin = false;
				passwordInput.editText.setText("");
			}
		}
	}//填充账户信息

	private View.OnClickListener mainClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isUserListPanelShown()) {
				hideUserListPanel();
			} else {
				showUserListPanel();
			}
		}
	};

	/**
	 * Cancels an auto-filled saved login the first time the user edits either field. For example,
	 * after picking a saved account both flags are false; typing in the email field clears
	 * mIsAutoLogin, marks both fields manual and empties the masked password.
	 */
	private InputFieldStyle.InputFieldListener inputChangeListener = new InputFieldStyle.InputFieldListener() {
		@Override
		public boolean onInputChanged(InputFieldStyle sender, CharSequence text) {
			// Once both fields are marked manual, changes are ignored and false is returned.
			if (emailInput.manualInput && passwordInput.manualInput) {
				return false;
			}

			// The masked placeholder itself arriving in the password field is treated as the fill,
			// not as user input.
			if(sender == passwordInput && maskedPassword.equals(text.toString())) {
				return true;
			}

			mIsAutoLogin = false;
			emailInput.manualInput = true;
			passwordInput.manualInput = true;
			// The password is cleared on the first user change, so the masked text can never be
			// submitted for a different account.
			passwordInput.editText.setText("");
			passwordInput.clearButton.setVisibility(View.GONE);

			if (sender == passwordInput ) {
				return true;
			}

			return false;
		}
	};


	/**
	 * Central click handler. Its checks run in order: a missing listener ignores every click, the
	 * checkbox toggles, an open account panel is closed, tabs switch mode, then the agreement gate
	 * applies to the login and third-party buttons.
	 */
	private View.OnClickListener viewClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Without mViewListener, even the agreement checkbox does nothing.
			if (mViewListener == null){
				return;
			}
			if (v == agreeCheckbox) {
				setAgreed(!agreed);
				return;
			}
			// While the saved-account panel is visible, a click on any of these views only closes
			// the panel and is otherwise dropped.
			if (v != mainClickListener && userListPanel != null) {    //当步骤不为历史用户时点击空白区域收起历史用户框
				if (userListPanel.getVisibility() == View.VISIBLE) {
					hideUserListPanel();
					return;
				}
			}

			// Tab switches run before the agreement check, so they work even when the agreement is
			// not accepted.
			if(v == loginTab) {
				showMainLoginView();
				updateUserListVisibility();
				mViewListener.onClick(LoginTypes.loginPage(), LoginTypes.switchToLogin(), false, null);
				return;

			} else if(v == registerTab) {

				showRegisterView();
				mViewListener.onClick(LoginTypes.loginPage(), LoginTypes.switchToRegister(), false, null);
				return;
			}
			if (!agreed) {
				Ut.toastCenterRoundRectMsg(getContext(), LanguageUtils.translate("請先閱讀用戶協議和隱私協議，並將其選中"));
				return;
			}

			// Checks for an empty password first, then for length, focusing the password field on
			// either failure. The user name is stored untrimmed, while trimmed values are
			// submitted.
			if(v == loginButton) {
				if (passwordInput != null) {
					if (Ut.isStringEmpty(passwordInput.editText.getText().toString())) {
						Ut.toastCenterRoundRectMsg(mContext, LanguageUtils.translate("請輸入密碼"));
						passwordInput.editText.requestFocus();
						return;
					}

				}

				if (passwordInput != null && !isValidPassword(passwordInput.editText.getText().toString())) {
					Ut.toastCenterRoundRectMsg(mContext, LanguageUtils.translate("請輸入6-32位密碼"));
					passwordInput.editText.requestFocus();
					return;
				}//密码长度的控制

				BaseLoginAdapterImpl.sCurrentUserName = emailInput.editText.getText().toString();
				// Type 1 sends a login. Any other type sends a registration with two empty extra
				// arguments.
				if(getType() == 1) {
					doEmailLogin(emailInput.editText.getText().toString().trim(), passwordInput.editText.getText().toString().trim());
				} else {
					doEmailRegister(emailInput.editText.getText().toString().trim(), passwordInput.editText.getText().toString().trim(), "", "");
				}
				return;

			}

			if(v == facebookButton) {
				doFBSubmit();
				return;

			}else if(v == googleButton) {
				doGSubmit();
				return;
			}else if(v == appleButton){
				doAppleSubmit();
			}else if(v == vkButton){
				doVKSubmit();
			} else if(v == huaweiButton){
				doHuaWeiSubmit();
			}else if (v == tryButton || v == tryLoginLabel){
				mViewListener.onClick(LoginTypes.loginPage(), LoginTypes.tryLogin(), false, null);
				return;

			}else if (v == registerButton) {
				mViewListener.onClick(LoginTypes.loginPage(), LoginTypes.tryRegister(), false, null);
				return;

			}
		}

	};

	/**
	 * Opens the user list only when the long-pressed view is the dropdown button. Every long press
	 * is reported as consumed.
	 */
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			if(v==emailInput.dropDownButton){
				showUserList();
			}
			return true;
		}
	};
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The keyboard Done action on the password field acts as the login (or register)
			// button, with the same agreement, empty and length checks.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				viewClickListener.onClick(loginButton);
				return true;
			}

			// Any other editor action is left to default handling.
			return false;
		}
	};
	/**
	 * Asks for confirmation before deleting a saved account. The row's holder is read from the
	 * button tag to find the account.
	 */
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			UserItemHolder holder = (UserItemHolder)view.getTag();
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage(LanguageUtils.translate("確定刪除用戶") + holder.account.userName + "?");
			builder.setPositiveButton(LanguageUtils.translate("確定"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (mViewListener != null) {
						SsjjHaiWaiParams ex = new SsjjHaiWaiParams();
						// Passes the account to mViewListener under the deleteUser key. If the
						// email field shows that account's name, it is cleared so the deleted user
						// is not left filled in.
						ex.addObj("deleteUser", holder.account);
						mViewListener.onClick(LoginTypes.loginPage(), LoginTypes.deleteUser(), false, ex);
						if (("" + emailInput.editText.getText().toString()).equals(holder.account.userName)) {
							emailInput.editText.setText("");
						}
					}

					// Reloads the list, updates the dropdown and refreshes the adapter, so the row
					// disappears once the account has actually been removed from the list.
					loadEmailUserList();
					updateUserListVisibility();
					((BaseAdapter)(userList.getAdapter())).notifyDataSetChanged();
				}
			});
			builder.setNegativeButton(LanguageUtils.translate("取消"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	};

	/**
	 * Closes the panel and fills the form from the tapped row. A row with no bound account leaves
	 * the form untouched.
	 */
	private View.OnClickListener userItemClickListener =new View.OnClickListener(){
		public void onClick(View v) {
			UserItemHolder holder = (UserItemHolder) v.getTag();
			hideUserListPanel();
			if (holder != null) {
				fillAccountInfo(holder.account);
			}
		}
	};
	/**
	 * Shared press-state icons for every row's delete button, loaded once in initView.
	 */
	protected Drawable deleteIcon = null;
	protected Drawable deletePressedIcon = null;
	/**
	 * One recycled list row: the name on the left and a delete button on the right. The holder is
	 * set as the tag of both the row and the button, so their listeners can find the bound
	 * account.
	 */
	private class UserItemHolder {
		final FrameLayout rowContainer;
		final TextView nameView;
		final ImageButton deleteButton;
		AccountInfo account = null;

		UserItemHolder(Context context) {
			rowContainer = new FrameLayout(context);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(context, InputFieldStyle.itemHeight));
			rowContainer.setLayoutParams(params);
			ColorDrawable focus = new ColorDrawable(0xffeeeeee);
			rowContainer.setBackgroundDrawable(ResourceUtils.createPressedStateDrawable(new ColorDrawable(0x00000000), focus));

			TextView nv = new TextView(context);
			FrameLayout.LayoutParams fp1 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			fp1.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			fp1.leftMargin = DimenUtils.dpToPx(context, 15);
			nv.setLayoutParams(fp1);
			nv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 16));
			nv.setTextColor(0xff1f1f1f);
			nv.setText("UserName");
			nameView = nv;
			rowContainer.addView(nameView);

			rowContainer.setOnClickListener(userItemClickListener);
			rowContainer.setTag(this);

			// The delete button is 10 dp plus 15 dp of padding on each side, 40 dp square in
			// total. A right margin of 23 − 15 = 8 dp puts the visible 10 dp icon's right edge 23
			// dp from the row edge.
			int deleteBtnPadding = DimenUtils.dpToPx(context, 15);
			ImageButton iv = new ImageButton(context);
			FrameLayout.LayoutParams fp2 = new FrameLayout.LayoutParams(DimenUtils.dpToPx(context, 10) + deleteBtnPadding * 2,
					DimenUtils.dpToPx(context, 10) + deleteBtnPadding * 2);
			fp2.rightMargin =  DimenUtils.dpToPx(context, 23) - deleteBtnPadding;
			fp2.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			iv.setLayoutParams(fp2);
			iv.setBackgroundDrawable(null);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageDrawable(ResourceUtils.createPressedStateDrawable(deleteIcon, deletePressedIcon));
			iv.setPadding(deleteBtnPadding, deleteBtnPadding, deleteBtnPadding, deleteBtnPadding);
			deleteButton = iv;
			deleteButton.setTag(this);
			rowContainer.addView(deleteButton);

			deleteButton.setOnClickListener(deleteClickListener);
		}

	}
	/**
	 * Adapter over mEmailUserList. getItem and getItemId both return the position rather than the
	 * account.
	 */
	private class UserListAdapter extends BaseAdapter {


		@Override
		public int getCount() {
			// A list that is not loaded yet counts as empty.
			return mEmailUserList == null? 0 : mEmailUserList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			UserItemHolder holder;

			// Reuses a recycled row when one is given, retrieving its holder from the tag set in
			// the holder constructor.
			if (convertView == null) {
				holder = new UserItemHolder(userList.getContext());
				convertView = holder.rowContainer;
				convertView.setTag(holder);

			} else {
				holder = (UserItemHolder)convertView.getTag();
			}

			// Cleared before binding, so a reused row never keeps a previous account when the
			// position falls outside the current list.
			holder.account = null;

			if(mEmailUserList != null && position < mEmailUserList.size()) {
				AccountInfo account = (AccountInfo) mEmailUserList.get(position);
				holder.nameView.setText(account.userName);
				holder.account = account;
			}

			return convertView;
		}
	}

}
