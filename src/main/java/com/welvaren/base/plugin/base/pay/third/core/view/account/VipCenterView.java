/*
 * Builds and drives a VIP checkout popup: a top bar with a close button and a VIP-center link, a
 * product card with name, coupon and growth rows, a pay-method selector with a dropdown popup, a
 * channel list, and a bottom card with the price and the pay button. The whole view tree is built
 * in code by the constructor, and a PayMainPresenter created in setHost receives the clicks. The
 * presenter calls back through showDialog, showConfirm, showMessage and setLoading to update the
 * price, coupon and growth text. Calls must come in order: construct, setHost, setTradeInfo, then
 * setPaymentItems or onReady, since each step uses objects the earlier one creates. VIP status
 * from PayManager decides which rows appear.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.account;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.welvaren.base.plugin.base.extension.customerservice.CustomerService;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.pay.third.PayUiConfigLoader;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.listener.ChannelUpdateListener;
import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.pay.third.core.image.PlatMoneyChecker;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayActivity;
import com.welvaren.base.plugin.base.pay.third.core.view.accountitem.ChannelAdapter;
import com.welvaren.base.plugin.base.pay.third.core.view.accountitem.OptionAdapter;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.RedDotView;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.base.plugin.base.utils.ui.component.DivLineView;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextCardView;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.request.RequestParams;

import java.util.List;

public class VipCenterView extends PopupView implements PayAccountView {
	/**
	 * Trade being paid; it stays null until setTradeInfo, and onReady reads its money field, so
	 * onReady must not run first.
	 */
	private WelvarenTradeInfo tradeInfo = null;

	/**
	 * Index of the pay group chosen in the dropdown. The constructor sets it to the first enabled
	 * group, and it stays 0 if none is enabled. The option list click handler compares against it
	 * so that tapping the current group does nothing.
	 */
	private int selectedIndex;

	private RelativeLayout topBar;
	private ImageView closeButton;
	private LinearLayout vipLayout;
	private RelativeLayout cardContent;

	private RelativeLayout productInfoLayout;
	private RedDotView couponRedDot;
	private LinearLayout couponLayout;
	private TextView couponText;
	private ImageView couponIcon;
	private TextView growthLabel;
	private ImageView growthHintIcon;
	private TextView growthValue;
	private ImageView starIcon;

	private TextView originalPrice;
	private TextView priceText;
	private IconTextCardView payButton;
	private CardView priceCard;
	private RelativeLayout productContainer;

	private LinearLayout payModeLayout;
	private ImageView dropDownIcon;
	private TextView payModeText;

	private ListView optionList;
	private FrameLayout popupContent;
	private PopupWindow optionPopup;
	private TextView productName;
	private TextView payModeLabel;
	private ListView productList;

	private OptionAdapter optionAdapter;
	private ChannelAdapter productAdapter;
	private List<PayOption> paymentItems = null;

	/**
	 * Scratch layout-param fields reused across the init methods. Each view gets a freshly
	 * allocated instance before addView, because the previous object now belongs to the view it
	 * was added to, and mutating it would move that view.
	 */
	private LinearLayout.LayoutParams linearParams;
	private RelativeLayout.LayoutParams relativeParams;
	/**
	 * Created only in setHost, so the click handlers, setTradeInfo and setChannelUpdateListener
	 * all depend on setHost having run first.
	 */
	private PayMainPresenter presenter;

	/**
	 * One listener is shared by the pay button, close button, pay-mode selector, VIP badge, coupon
	 * row and growth hint icon, and it dispatches by comparing the clicked view's identity against
	 * those fields.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == payButton){
				presenter.payWithSelectedChannel(context);
			} else if (v == closeButton) {
				presenter.onBackPressed(context);
			} else if (v == payModeLayout){
				// Shows the group dropdown under the selector, shifted 16dp left so it lines up
				// with the selector's padded edge.
				optionPopup.showAsDropDown(v, DimenUtils.dpToPx(context,-16f), 0);
			} else if (v == vipLayout) {
				// Opens the VIP user-center page in an in-popup web view. The URL is built from
				// the shared common request parameters plus visit=sdk.
				PayWebView webView =new PayWebView(context);
				String url = NetUrlConfig.sWebPUserCenterUrl;
				RequestParams p = AppInfo.getInstance().getCommonHttpRequestInfo("", false, true);
				p.putQueryParam("visit","sdk");
				webView.loadPage(context,p.buildUrl(url),"");
				webView.setCloseMode(1);
				webView.setListener(new SsjjHaiWaiListener() {
					@Override
					public void onCallback(int pResult, String pMsg, SsjjHaiWaiParams pParams) {
						// On result code 101 the presenter is flagged for a refresh and asked to
						// reload pay state; any other result code leaves the checkout untouched.
						if(pResult == 101){
							presenter.needRefresh =true;
							presenter.refreshPayState(false);
						}
					}
				});
				// The web view is pushed onto the host view manager rather than shown as a
				// separate window, so closing it returns to this checkout.
				host.showView(webView);
			}else if (v == couponLayout) {
				presenter.showCouponDialog(context);
			} else if (v == growthHintIcon) {
				presenter.showExchangeRateTip(context);
			}
		}
	};

	/**
	 * Builds every child view in a fixed order. initTopBar must precede onInitView because
	 * rootFrame is laid out below topBar's generated id. initBottomViews must precede
	 * initOptionPopup is not required, but all of them run before any presenter exists, so no
	 * presenter call happens here.
	 */
	public VipCenterView(Context context) {
		super(context);

		initTopBar(context);
		onInitView(context);
		initBottomViews(context);
		initOptionPopup(context);
		// Picks the first enabled pay group as the initial selection. For example, with groups
		// [disabled, enabled, enabled], selectedIndex becomes 1.
		for (int i = 0;i<PayManager.getInstance().getPayGroups().size();i++) {
			if (((PayGroup) PayManager.getInstance().getPayGroups().get(i)).isEnabled()) {
				selectedIndex = i;
				break;
			}
		}
	}

	/**
	 * Supplies the popup's body container. In landscape it is a flat white rectangle. Otherwise it
	 * is white with two corners rounded at 16dp and the other two square, as for a sheet anchored
	 * to one edge.
	 */
	@Override
	protected RelativeLayout createBodyLayout(Context context) {
		RelativeLayout bodyLayout =new RelativeLayout(context);
		bodyLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		if (ThirdPayActivity.wasLandscape) {
			bodyLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
		}else {
			ViewStyles.setCornerRadiiBackground(bodyLayout,
					"#FFFFFFFF",
					DimenUtils.dpToPx(context,16f),DimenUtils.dpToPx(context,16f),
					0,0);
		}
		return bodyLayout;
	}

	@Override
	protected void onInitView(Context context) {
		// Height 0 together with BELOW topBar and ALIGN_PARENT_BOTTOM makes rootFrame stretch over
		// exactly the space between the 48dp top bar and the bottom edge.
		relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,0);
		relativeParams.addRule(RelativeLayout.BELOW,topBar.getId());
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		rootFrame.setLayoutParams(relativeParams);
		bodyLayout.addView(rootFrame);
	}

	/**
	 * Creates the presenter bound to this view and the host. Calling setHost again replaces the
	 * presenter and drops any state the old one held.
	 */
	@Override
	public void setHost(PayViewManager viewManager) {
		super.setHost(viewManager);
		presenter =new PayMainPresenter(this,host);
	}

	/**
	 * Runs once the channel data is available. It labels the selector with the current channel and
	 * shows the selector unless there is exactly one pay group; zero groups also show it. It then
	 * starts payment for the trade amount and closes a dropdown that was left open.
	 */
	@Override
	public void onReady() {
		payModeText.setText(PayManager.getInstance().getCurrentChannel().getName());
		if (PayManager.getInstance().getPayGroups().isEmpty() || PayManager.getInstance().getPayGroups().size() != 1) {
			payModeLayout.setVisibility(View.VISIBLE);
		}else {
			payModeLayout.setVisibility(View.GONE);
		}
		presenter.pay(context, tradeInfo.money);
		if (optionPopup != null && optionPopup.isShowing()) {
			optionPopup.dismiss();
		}
	}

	/**
	 * Receives two amounts. When the second is non-empty and differs from the first, the first is
	 * shown struck through and the second as the price. For example, with currency TWD, "100" and
	 * "80" show "NT$100" crossed out beside "NT$80", and channels load with true. An empty or
	 * equal second amount shows only "NT$100" and loads channels with false.
	 */
	@Override
	public void showDialog(String pSmallMoney, String pBigMoney) {
		if(!Ut.isStringEmpty(pBigMoney) && !pSmallMoney.equals(pBigMoney)) {
			originalPrice.setVisibility(View.VISIBLE);
			originalPrice.setText(this.getCurrencySymbol() + pSmallMoney);
			priceText.setText(getCurrencySymbol() + pBigMoney);
			this.applyPayState(true, pBigMoney);
		} else {
			originalPrice.setVisibility(View.GONE);
			priceText.setText(getCurrencySymbol() + pSmallMoney);
			this.applyPayState(false, pSmallMoney);
		}
	}

	/**
	 * Updates the coupon row for VIP users only; non-VIP users never see that row. It re-enables
	 * the row first, so a disabled state from an earlier call does not stick.
	 */
	@Override
	public void showConfirm(String pCoupon, String pNoCouponName) {
		// 判断 VIP
		if (!PayManager.getInstance().isVip()){
			return;
		}
		setCouponEnabled(true);
		// With no coupon, the no-coupon text is shown without the arrow icon, and the row becomes
		// unclickable and grey only when that text equals the translated "not usable for this
		// product" message. An empty no-coupon text leaves the previous label in place.
		if (Ut.isStringEmpty(pCoupon)) {
			if (!Ut.isStringEmpty(pNoCouponName)) {
				couponIcon.setVisibility(View.GONE);
				couponText.setText(pNoCouponName);
				if (LanguageUtils.translate("此商品不可使用").equals(pNoCouponName)) {
					setCouponEnabled(false);
				}
			}
			couponRedDot.setVisibility(View.GONE);
		} else {
			couponIcon.setVisibility(View.VISIBLE);
			couponText.setText(pCoupon);
			// The red dot marks the case where a coupon is available but the translated "do not
			// use coupon" option is selected; any real coupon name hides it.
			if (LanguageUtils.translate("不使用優惠券").equals(pCoupon)) {
				couponRedDot.setVisibility(View.VISIBLE);
			}else{
				couponRedDot.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the four growth-row views with the message as the value when the message is non-empty,
	 * and hides all four otherwise. Non-VIP users are skipped, so their row stays hidden from
	 * initProductList. The null checks guard each view separately.
	 */
	@Override
	public void showMessage(String message) {
		if (!PayManager.getInstance().isVip()){
			return;
		}
		if (!Ut.isStringEmpty(message)){
			if (growthLabel!=null)growthLabel.setVisibility(View.VISIBLE);
			if (growthHintIcon!=null)growthHintIcon.setVisibility(View.VISIBLE);
			if (starIcon!=null)starIcon.setVisibility(View.VISIBLE);
			if (growthValue!=null) {
				growthValue.setVisibility(View.VISIBLE);
				growthValue.setText(message);
			}
		}else {
			if (growthLabel!=null)growthLabel.setVisibility(View.GONE);
			if (growthHintIcon!=null)growthHintIcon.setVisibility(View.GONE);
			if (starIcon!=null)starIcon.setVisibility(View.GONE);
			if (growthValue!=null)growthValue.setVisibility(View.GONE);
		}
	}

	/**
	 * Switches the pay button between its active look (ripple on, theme color) and its disabled
	 * look (ripple off, disabled-button color). Both use the same 24dp radius, so only the color
	 * and ripple change.
	 */
	@Override
	public void setLoading(boolean enable) {
		if(enable) {
			payButton.setRippleEnabled(true);
			ViewStyles.setRoundBackground(payButton, PayUiConfigLoader.COLOR_V2_THEME,DimenUtils.dpToPx(context, 24));
		} else {
			payButton.setRippleEnabled(false);
			ViewStyles.setRoundBackground(payButton, PayUiConfigLoader.COLOR_V2_BTN_UNABLE,DimenUtils.dpToPx(context, 24));
		}
	}

	/**
	 * Only hides the presenter's loading indicator. The null check lets this run before setHost
	 * has created a presenter.
	 */
	@Override
	public void dismiss() {
		if(presenter!=null)	presenter.hideLoading();
	}

	/**
	 * Reloads the channel list for the given price case and button text, then refreshes the
	 * selected channel against that freshly loaded list.
	 */
	private void applyPayState(boolean pIsBigOK, String pBtnInfo) {
		presenter.loadChannelList(pIsBigOK, pBtnInfo);
		presenter.updateSelectedChannel();
	}

	/**
	 * Stores the trade, starts it in the presenter and shows its product name. It then rebuilds
	 * both adapters, because ChannelAdapter needs the trade, and hides the pay-mode selector for
	 * platform-money trades. Calling it again replaces the adapters.
	 */
	public void setTradeInfo(WelvarenTradeInfo info) {
		tradeInfo = info;
		presenter.startTrade(info);
		productName.setText(tradeInfo.productName);
		initAdapters(context);
		if (PlatMoneyChecker.isPlatMoney(tradeInfo)) {
			payModeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Must follow setTradeInfo, since the channel adapter it feeds is created there.
	 */
	public void setPaymentItems(List<PayOption> paymentItems) {
		this.paymentItems = paymentItems;
		updateProductList();
	}

	public void setChannelUpdateListener(ChannelUpdateListener listener) {
		presenter.setChannelUpdateListener(listener);
	}

	/**
	 * Builds the 48dp top bar with the close icon on the left and, on the right, a black pill
	 * linking to the VIP center. The pill holds the VIP icon, the level text from CustomerService,
	 * a divider image, the translated center label and a right arrow.
	 */
	private void initTopBar(Context context){
		topBar = new RelativeLayout(context);
		// A generated id is required because rootFrame's BELOW rule in onInitView refers to it.
		topBar.setId(View.generateViewId());
		relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(context,48f));
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topBar.setLayoutParams(relativeParams);
		bodyLayout.addView(topBar);

		closeButton = new ImageView(context);
		closeButton.setOnClickListener(clickListener);
		Drawable closeDrawable = ResourceUtils.getDrawable("ic_close.png");
		closeButton.setImageDrawable(closeDrawable);

		relativeParams = new RelativeLayout.LayoutParams(DimenUtils.dpToPx(context,16f), DimenUtils.dpToPx(context,16f));
		relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeParams.leftMargin = DimenUtils.dpToPx(context,16f);
		closeButton.setLayoutParams(relativeParams);
		topBar.addView(closeButton);

		vipLayout = new LinearLayout(context);
		vipLayout.setOrientation(LinearLayout.HORIZONTAL);
		vipLayout.setOnClickListener(clickListener);
		vipLayout.setGravity(Gravity.CENTER);
		vipLayout.setPadding(DimenUtils.dpToPx(context,8f),0,DimenUtils.dpToPx(context,8f),0);
		ViewStyles.setRoundBackground(vipLayout,"#FF000000",DimenUtils.dpToPx(context,16f));
		relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(context,24f));
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		relativeParams.rightMargin = DimenUtils.dpToPx(context,16f);
		topBar.addView(vipLayout,relativeParams);

		ImageView imageView = new ImageView(context);
		Drawable vipDrawable = ResourceUtils.getDrawable("pay_icon_vip.png");
		imageView.setImageDrawable(vipDrawable);
		linearParams = new LinearLayout.LayoutParams(
				DimenUtils.dpToPx(context, 36f),
				DimenUtils.dpToPx(context,12f)
		);
		vipLayout.addView(imageView,linearParams);

		TextView textView = new TextView(context);
		ViewStyles.setBoldText(textView);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 14f));
		textView.setTextColor(Color.parseColor("#FFF3BB4B"));
		textView.setText(CustomerService.getVipLevel());
		linearParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		linearParams.bottomMargin = DimenUtils.dpToPx(context,1f);
		vipLayout.addView(textView,linearParams);

		ImageView line = new ImageView(context);
		Drawable lineDrawable = ResourceUtils.getDrawable("pay_icon_vip_divider.png");
		line.setImageDrawable(lineDrawable);
		linearParams = new LinearLayout.LayoutParams(
				DimenUtils.dpToPx(context,2f),
				DimenUtils.dpToPx(context,12f)
		);
		linearParams.leftMargin = DimenUtils.dpToPx(context,4f);
		vipLayout.addView(line,linearParams);

		TextView textView2 = new TextView(context);
		textView2.setGravity(Gravity.CENTER_VERTICAL);
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 12f));
		textView2.setTextColor(Color.parseColor("#FFD89611"));
		textView2.setText(LanguageUtils.translate("VIP個人中心"));
		linearParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		linearParams.leftMargin = DimenUtils.dpToPx(context,4f);
		vipLayout.addView(textView2,linearParams);

		ImageView imageView2 = new ImageView(context);
		Drawable vipRightDrawable = ResourceUtils.getDrawable("pay_icon_vip_right.png");
		imageView2.setImageDrawable(vipRightDrawable);
		linearParams = new LinearLayout.LayoutParams(
				DimenUtils.dpToPx(context,4f),
				DimenUtils.dpToPx(context,12f)
		);
		linearParams.leftMargin = DimenUtils.dpToPx(context,4f);
		vipLayout.addView(imageView2,linearParams);

		// 根据是否为 VIP 展示 VIP 标签
		if(PayManager.getInstance().isVip()) {
			vipLayout.setVisibility(View.VISIBLE);
		} else {
			vipLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The price card must be built first, because productInfoLayout is positioned above it by its
	 * id.
	 */
	private void initBottomViews(Context context) {
		initPriceCard(context);
		initProductInfo(context);
	}

	/**
	 * Holds the product card, the pay-mode row and the channel list, stacked above the bottom
	 * price card with 8dp margins on the top and sides. The three init calls after it must keep
	 * their order, since each later view anchors to ids created by the earlier ones.
	 */
	private void initProductInfo(Context context) {
		productInfoLayout = new RelativeLayout(context);
		relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM);
		relativeParams.addRule(RelativeLayout.ABOVE,priceCard.getId());
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeParams.topMargin = DimenUtils.dpToPx(context,8f);
		relativeParams.leftMargin = DimenUtils.dpToPx(context,8f);
		relativeParams.rightMargin = DimenUtils.dpToPx(context,8f);
		productInfoLayout.setPadding(DimenUtils.dpToPx(context,8),0,DimenUtils.dpToPx(context,8),0);
		contentLayout.addView(productInfoLayout,relativeParams);

		initProductList(context);
		initPayModeSection(context);
		initProductSection(context);
	}

	/**
	 * Builds the rounded grey product card of label and value rows: product, coupon and growth.
	 * Each label gets a generated id so that its value can be right-aligned and matched to the
	 * label's top and bottom edges.
	 */
	private void initProductList(Context context) {
		productContainer = new RelativeLayout(context);
		productContainer.setId(View.generateViewId());
		ViewStyles.setCornerRadiiBackground(productContainer,
				"#FFF5F5F5",
				DimenUtils.dpToPx(context, 16),
				DimenUtils.dpToPx(context, 16),
				DimenUtils.dpToPx(context, 16),
				DimenUtils.dpToPx(context, 16));
		productContainer.setId(View.generateViewId());
		productContainer.setPadding(
				DimenUtils.dpToPx(context, 16),
				DimenUtils.dpToPx(context, 16),
				DimenUtils.dpToPx(context, 16),
				DimenUtils.dpToPx(context, 16));
		relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		productInfoLayout.addView(productContainer,relativeParams);

		TextView productNameLabel = new TextView(context);
		productNameLabel.setId(View.generateViewId());
		productNameLabel.setText(LanguageUtils.translate("商品"));
		productNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 16));
		productNameLabel.setTextColor(Color.parseColor("#FF535353"));
		relativeParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		productContainer.addView(productNameLabel, relativeParams);

		productName = new TextView(context);
		productName.setId(View.generateViewId());
		productName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 16));
		productName.setTextColor(Color.parseColor("#FF1A1A1A"));
		relativeParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeParams.addRule(RelativeLayout.ALIGN_TOP, productNameLabel.getId());
		relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, productNameLabel.getId());
		productContainer.addView(productName, relativeParams);

		TextView couponLabel = new TextView(context);
		couponLabel.setId(View.generateViewId());
		couponLabel.setText(LanguageUtils.translate("優惠券"));
		couponLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 16));
		couponLabel.setTextColor(Color.parseColor("#FF535353"));

		relativeParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		// Each label row sits 16dp below the row above it, chaining product, coupon and growth
		// downward.
		relativeParams.addRule(RelativeLayout.BELOW,productNameLabel.getId());
		relativeParams.topMargin = DimenUtils.dpToPx(context, 16);
		productContainer.addView(couponLabel, relativeParams);

		couponLayout = new LinearLayout(context);
		couponLayout.setOnClickListener(clickListener);
		couponLayout.setOrientation(LinearLayout.HORIZONTAL);
		couponLayout.setGravity(Gravity.CENTER_VERTICAL);
		relativeParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeParams.addRule(RelativeLayout.ALIGN_TOP, couponLabel.getId());
		relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, couponLabel.getId());
		productContainer.addView(couponLayout, relativeParams);

		couponText = new TextView(context);
		couponText.setId(View.generateViewId());
		couponText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 16));
		couponText.setTextColor(Color.parseColor("#FF1A1A1A"));
		linearParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		couponLayout.addView(couponText, linearParams);

		// The red dot is 4dp and aligned to the top of the coupon text, and it starts hidden until
		// showConfirm decides to display it.
		couponRedDot = new RedDotView(context);
		linearParams = new LinearLayout.LayoutParams(
				DimenUtils.dpToPx(context, 4f),
				DimenUtils.dpToPx(context,4f)
		);
		linearParams.gravity = Gravity.TOP;
		linearParams.topMargin = DimenUtils.dpToPx(context, 2f);
		couponLayout.addView(couponRedDot,linearParams);
		couponRedDot.setVisibility(View.GONE);

		// The right arrow starts hidden and is shown by showConfirm only when a real coupon name
		// is displayed.
		couponIcon = new ImageView(context);
		couponIcon.setId(View.generateViewId());
		Drawable couponIconDrawable = ResourceUtils.getDrawable("pay_icon_coupon_right.png");
		couponIcon.setImageDrawable(couponIconDrawable);
		linearParams = new LinearLayout.LayoutParams(
				DimenUtils.dpToPx(context, 10),
				DimenUtils.dpToPx(context, 16)
		);
		linearParams.leftMargin = DimenUtils.dpToPx(context, 4);
		couponLayout.addView(couponIcon, linearParams);
		couponIcon.setVisibility(View.GONE);

		growthLabel = new TextView(context);
		growthLabel.setId(View.generateViewId());
		growthLabel.setText(LanguageUtils.translate("成長值"));
		growthLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 16));
		growthLabel.setTextColor(Color.parseColor("#FF535353"));
		relativeParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		relativeParams.addRule(RelativeLayout.BELOW,couponLabel.getId());
		relativeParams.topMargin = DimenUtils.dpToPx(context, 16f);
		productContainer.addView(growthLabel, relativeParams);

		// The hint icon sits just right of the growth label and opens the exchange-rate tip
		// through the shared click listener.
		growthHintIcon = new ImageView(context);
		Drawable growthHintDrawable = ResourceUtils.getDrawable("pay_icon_growth_hint.png");
		growthHintIcon.setImageDrawable(growthHintDrawable);
		growthHintIcon.setOnClickListener(clickListener);
		relativeParams = new RelativeLayout.LayoutParams(
				DimenUtils.dpToPx(context, 12f), DimenUtils.dpToPx(context, 12f)
		);
		relativeParams.addRule(RelativeLayout.ALIGN_TOP, growthLabel.getId());
		relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, growthLabel.getId());
		relativeParams.addRule(RelativeLayout.RIGHT_OF, growthLabel.getId());
		relativeParams.leftMargin = DimenUtils.dpToPx(context, 4f);
		productContainer.addView(growthHintIcon, relativeParams);

		growthValue = new TextView(context);
		growthValue.setId(View.generateViewId());
		growthValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context,16));
		growthValue.setTextColor(Color.parseColor("#FFF3BB4B"));
		relativeParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeParams.addRule(RelativeLayout.ALIGN_TOP, growthLabel.getId());
		relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, growthLabel.getId());
		productContainer.addView(growthValue, relativeParams);

		starIcon = new ImageView(context);
		starIcon.setId(View.generateViewId());
		Drawable starDrawable = ResourceUtils.getDrawable("pay_icon_star.png");
		starIcon.setImageDrawable(starDrawable);
		relativeParams = new RelativeLayout.LayoutParams(
				DimenUtils.dpToPx(context, 16),
				DimenUtils.dpToPx(context, 16)
		);
		// Placed LEFT_OF the right-aligned value, so the star always hugs the value's left side
		// whatever the text width.
		relativeParams.addRule(RelativeLayout.LEFT_OF, growthValue.getId());
		relativeParams.addRule(RelativeLayout.ALIGN_TOP, growthValue.getId());
		relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, growthValue.getId());
		relativeParams.rightMargin = DimenUtils.dpToPx(context,2);
		productContainer.addView(starIcon,relativeParams);

		// 根据是否为 VIP 展示优惠券
		if(!PayManager.getInstance().isVip()){
			couponLabel.setVisibility(View.GONE);
			couponLayout.setVisibility(View.GONE);
		}
		growthLabel.setVisibility(View.GONE);
		growthHintIcon.setVisibility(View.GONE);
		starIcon.setVisibility(View.GONE);
		growthValue.setVisibility(View.GONE);
	}

	/**
	 * Adds the translated pay-method label 20dp below the product card, with the clickable
	 * selector on the same line at the right. The selector shows the current channel name and a
	 * drop-down arrow inside a white rounded box with a 1dp border.
	 */
	private void initPayModeSection(Context context) {
		payModeLabel = new TextView(context);
		payModeLabel.setId(View.generateViewId());
		payModeLabel.setTextColor(Color.parseColor("#FF1A1A1A"));
		payModeLabel.setText(LanguageUtils.translate("儲值方式"));
		payModeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 14f));
		relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		relativeParams.addRule(RelativeLayout.BELOW,productContainer.getId());
		relativeParams.topMargin = DimenUtils.dpToPx(context,20f);
		productInfoLayout.addView(payModeLabel,relativeParams);

		payModeLayout = new LinearLayout(context);
		payModeLayout.setOnClickListener(clickListener);
		payModeLayout.setOrientation(LinearLayout.HORIZONTAL);
		payModeLayout.setBackground(
				ViewStyles.createStrokedDrawable("#FFFFFFFF", "#FFE3E3E3", DimenUtils.dpToPx(context, 1f), DimenUtils.dpToPx(context, 4f))
		);
		payModeLayout.setPadding(
				DimenUtils.dpToPx(context,8f),
				DimenUtils.dpToPx(context,4f),
				DimenUtils.dpToPx(context,8f),
				DimenUtils.dpToPx(context,4f)
		);

		payModeText = new TextView(context);
		linearParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		linearParams.gravity = Gravity.CENTER_VERTICAL;
		payModeText.setTextColor(Color.parseColor("#FF1A1A1A"));
		payModeLayout.addView(payModeText,linearParams);

		dropDownIcon = new ImageView(context);
		Drawable dropDownDrawable = ResourceUtils.getDrawable("ic_drop_down.png");
		dropDownIcon.setImageDrawable(dropDownDrawable);
		linearParams = new LinearLayout.LayoutParams(
				DimenUtils.dpToPx(context,8f),
				DimenUtils.dpToPx(context,8f)
		);
		linearParams.gravity = Gravity.CENTER_VERTICAL;
		linearParams.leftMargin = DimenUtils.dpToPx(context,4f);
		payModeLayout.addView(dropDownIcon,linearParams);

		relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		// ALIGN_BOTTOM on the label keeps the selector's baseline level with the label even when
		// their text sizes differ.
		relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM,payModeLabel.getId());
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeParams.rightMargin = DimenUtils.dpToPx(context,12f);
		productInfoLayout.addView(payModeLayout,relativeParams);
	}

	/**
	 * Builds the 120dp elevated card pinned to the bottom. A gold icon sits at the top left with
	 * the price right-aligned on the same bottom line, the struck-through original price to its
	 * left, a 1dp divider below, and the full-width 36dp pay button under that.
	 */
	private void initPriceCard(Context context){
		priceCard = new CardView(context);
		priceCard.setId(View.generateViewId());
		priceCard.setBackgroundColor(Color.WHITE);
		priceCard.setElevation(DimenUtils.dpToPx(context,6f));
		relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DimenUtils.dpToPx(context,120f));
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		contentLayout.addView(priceCard,relativeParams);

		cardContent = new RelativeLayout(context);
		cardContent.setPadding(DimenUtils.dpToPx(context,20f),0,DimenUtils.dpToPx(context,20f),0);
		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		priceCard.addView(cardContent, contentParams);

		ImageView imageView = new ImageView(context);
		imageView.setId(View.generateViewId());
		Drawable goldDrawable = ResourceUtils.getDrawable("pay_icon_gold.png");
		imageView.setImageDrawable(goldDrawable);
		relativeParams = new RelativeLayout.LayoutParams(DimenUtils.dpToPx(context,16f),DimenUtils.dpToPx(context,20f));
		relativeParams.topMargin = DimenUtils.dpToPx(context,12f);
		cardContent.addView(imageView, relativeParams);

		priceText = new TextView(context);
		priceText.setId(View.generateViewId());
		priceText.setTextColor(Color.parseColor(PayUiConfigLoader.COLOR_V2_THEME));
		ViewStyles.setBoldText(priceText);
		priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimenUtils.dpToPx(context, 18f));
		relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
		cardContent.addView(priceText,relativeParams);

		originalPrice = new TextView(context);
		// ORs the strike-through flag into the existing paint flags, so other flags such as
		// anti-aliasing are kept.
		originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		originalPrice.setTextColor(Color.parseColor("#FFA3A3A3"));
		originalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimenUtils.dpToPx(context, 16f));
		relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.LEFT_OF,priceText.getId());
		relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM,priceText.getId());
		relativeParams.rightMargin = DimenUtils.dpToPx(context, 12f);
		cardContent.addView(originalPrice,relativeParams);

		DivLineView divider = new DivLineView(context);
		divider.setId(View.generateViewId());
		divider.setLineColor("#FFE5E5E5");
		relativeParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				DimenUtils.dpToPx(context,1f)
		);
		relativeParams.addRule(RelativeLayout.BELOW,imageView.getId());
		relativeParams.topMargin = DimenUtils.dpToPx(context,8f);
		cardContent.addView(divider, relativeParams);

		payButton = new IconTextCardView(context);
		payButton.setIconVisible(false);
		payButton.setContentGravity(Gravity.CENTER);
		ViewStyles.setRoundBackground(payButton, PayUiConfigLoader.COLOR_V2_THEME,DimenUtils.dpToPx(context, 24f));
		payButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) DimenUtils.dpToPx(context, 14f));
		payButton.setText(LanguageUtils.translate("確認支付"));
		payButton.setTextColor(Color.parseColor(PayUiConfigLoader.COLOR_VIEW_BTN_POSITIVE_TEXT));
		payButton.setOnClickListener(clickListener);
		relativeParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				DimenUtils.dpToPx(context,36f)
		);
		relativeParams.addRule(RelativeLayout.BELOW,divider.getId());
		relativeParams.topMargin = DimenUtils.dpToPx(context,16f);
		cardContent.addView(payButton,relativeParams);
	}

	/**
	 * The channel list fills everything from just below the pay-method label down to the bottom of
	 * productInfoLayout, scrolling when it is taller.
	 */
	private void initProductSection(Context context) {
		productList = new ListView(context);
		productList.setDividerHeight(0);
		productList.setFooterDividersEnabled(false);
		productList.setAnimationCacheEnabled(false);
		// A transparent selector suppresses the default highlight on touched rows.
		productList.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
		productList.setVerticalScrollBarEnabled(true);
		productList.setScrollbarFadingEnabled(false);
		// Keeps focus on the list rows themselves, so focusable children inside an item cannot
		// swallow the row click.
		productList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		relativeParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		);
		relativeParams.addRule(RelativeLayout.BELOW,payModeLabel.getId());
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativeParams.setMargins(0, DimenUtils.dpToPx(context, 4f), 0, DimenUtils.dpToPx(context, 4f));
		productInfoLayout.addView(productList, relativeParams);
	}

	/**
	 * Builds the dropdown of pay groups as a 92 by 168dp focusable popup that closes when the user
	 * taps outside it. The list inside has its own stroked rounded background, so the popup
	 * window's background is set to transparent to let it show.
	 */
	private void initOptionPopup(Context context) {
		popupContent = new FrameLayout(context);
		popupContent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));

		optionList = new ListView(context);
		optionList.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
		optionList.setDividerHeight(0);
		optionList.setFooterDividersEnabled(false);
		optionList.setVerticalScrollBarEnabled(false);
		optionList.setBackground(
				ViewStyles.createStrokedDrawable(
						"#FFFFFFFF", "#FFE3E3E3",
						DimenUtils.dpToPx(context, 1f), DimenUtils.dpToPx(context, 8f))
		);
		optionList.setLayoutParams(new FrameLayout.LayoutParams(
				DimenUtils.dpToPx(context, 92f), DimenUtils.dpToPx(context, 168f))
		);
		optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only a change of group is forwarded to the presenter, and selectedIndex is
				// updated after the call. Tapping the current group is ignored and does not close
				// the popup.
				if (selectedIndex != position) {
					presenter.onPayGroupSelected(context,position);
					selectedIndex = position;
				}
			}
		});
		popupContent.addView(optionList);
		optionPopup = new PopupWindow(popupContent,
				DimenUtils.dpToPx(context, 92f),
				DimenUtils.dpToPx(context, 168f),
				true);
		optionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		optionPopup.setFocusable(true);
		optionPopup.setOutsideTouchable(true);
	}

	private void updateProductList() {
		productAdapter.setChannels(paymentItems);
	}

	/**
	 * Returns "NT$" for TWD, matched case-insensitively, and otherwise the channel's currency
	 * string unchanged. For example, "twd" gives "NT$100" and "USD" gives "USD100".
	 */
	private String getCurrencySymbol() {
		String cur = PayManager.getInstance().getCurrentChannel().getCurrency();
		// 对于台湾直接使用 NT$
		if ("TWD".equalsIgnoreCase(cur)) {
			return "NT$";
		}
		return cur;
	}

	/**
	 * The null check lets this be called before initProductList has built the coupon row.
	 * Disabling both blocks clicks and greys the text; enabling restores the dark text.
	 */
	private void setCouponEnabled(boolean enable) {
		if (couponLayout != null && couponText != null) {
			if (enable) {
				couponLayout.setClickable(true);
				couponText.setTextColor(Color.parseColor("#FF1A1A1A"));
			} else {
				couponLayout.setClickable(false);
				couponText.setTextColor(Color.parseColor("#FFB4B4B4"));
			}
		}
	}

	/**
	 * The option list is scrolled to the first enabled group, the same rule the constructor uses
	 * to set selectedIndex, so the list and the index agree at start.
	 */
	private void initAdapters(Context context) {
		optionAdapter = new OptionAdapter(context, PayManager.getInstance().getPayGroups());
		optionList.setAdapter(optionAdapter);
		for (int i = 0; i < PayManager.getInstance().getPayGroups().size(); i++) {
			if (((PayGroup) PayManager.getInstance().getPayGroups().get(i)).isEnabled()){
				optionList.setSelection(i);
				break;
			}
		}

		productAdapter = new ChannelAdapter(context, tradeInfo);
		productAdapter.setOnChannelClickListener(new ChannelAdapter.OnChannelClickListener() {
			@Override
			public void onChannelClick(List<PayOption> paymentItems, int page, int position, boolean enable) {
				// Uses the outer view's context field explicitly, since this code runs inside an
				// anonymous listener class.
				presenter.onChannelClick(VipCenterView.this.context, paymentItems, page, position, enable);
			}
		});
		productList.setAdapter(productAdapter);
	}
}
