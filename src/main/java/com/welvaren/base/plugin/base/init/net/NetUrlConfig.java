/*
 * Builds the full endpoint URL strings for the SDK by appending fixed request paths to base site
 * strings held in SiteConfig, and stores each in a public static field that other code reads
 * directly. init first runs setUrl, which assigns every field declared here, then loads a platform
 * class by name and constructs it through its no-argument constructor, logging any exception
 * instead of passing it on. The site strings must be filled in before init runs, because Java
 * string concatenation turns a null base into the literal text "null" rather than failing. Paths
 * carry no leading slash, so each base must already end with one.
 */
package com.welvaren.base.plugin.base.init.net;

import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;

/**
 * All fields are mutable, non-volatile statics shared across the process; each stays null until
 * setUrl assigns it, and a later call to setUrl overwrites every value from the current site
 * strings.
 */
public class NetUrlConfig {
  public static String sBgpRouteUrl1;//bgp智能路由接口1
  public static String sBgpRouteUrl2;//bgp智能路由接口2
  public static String sBgpRouteUrl3;//bgp智能路由接口3

  //login
  public static String sAutoLoginUrl;
  public static String sTempLoginUrl;
  public static String sAccountLoginUrl;
  public static String sAccountRegisterUrl;
  public static String sGoogleLoginUrl;
  public static String sFbLoginUrl;
  public static String sIosLoginUrl;
  public static String sVkLoginUrl;
  public static String sInitiateTwitterLoginUrl;
  public static String sTwitterLoginUrl;
  public static String sHuaweiLoginUrl;
  public static String sLoginLimitUrl;
  public static String sChangePasswordUrl;
  public static String sEMailVerifyUrl;
  public static String sShowCaptchaUrl;
  public static String sAmountToGoldUrl;
  public static String sCurrencyExchangeUrl;
  public static String sRbiEccUrl;

  //order
  public static String sGoogleOrderUrl;
  public static String sGooglePromoUrl;
  public static String sHuaweiOrderUrl;
  public static String sOneStoreOrderUrl;
  public static String sSamsungOrderUrl;
  public static String sAmazonOrderUrl;
  public static String sCatappultOrderUrl;

  //plugin
  public static String sGameConfigUrl;
  public static String sSocialStatusUrl;
  public static String sUpdateSocialStatusUrl;
  public static String sPluginConfigUrl;
  public static String sPayConfigUrl;
  public static String sEmailConfigVersionUrl;
  public static String sEmailConfigGlobalUrl;
  public static String sEmailConfigEmailUrl;

  //user
  public static String sFindPasswordUrl;
  public static String sEmailBindThirdAccountUrl;
  public static String sCancelUserUrl;
  public static String sRevokeCancelUserUrl;
  public static String sCancelUserProtocolUrl;
  public static String sGetImageGraphicUrl;
  public static String sGoogleTranslateUrl;
  public static String sMsTranslateUrl;
  public static String sMsTranslateBatchUrl;
  public static String sIsShowGraphicsUrl;
  public static String sApmUrl;

  //pay
  public static String sPlatformCoinPayUrl;
  public static String sCodapayPayUrl;
  public static String sPagsmilePayUrl;
  public static String sAdyenPayUrl;
  public static String sEbanxPayUrl;
  public static String sPayermaxPayUrl;
  public static String sPaypalPayUrl;
  public static String sGmolPayUrl;
  public static String sMycardGetOrderIdUrl;
  public static String sMycardIngamePayUrl;
  public static String sMycardBillingPayUrl;
  public static String sMycardKoudianPayUrl;
  public static String sConfirmProductCouponUrl;
  public static String sPrePaidInfoUrl;
  public static String sGetCouponsListUrl;
  public static String sSsjjCardPayUrl;
  public static String sXsollaPayUrl;
  public static String sAirwallexPayUrl;
  public static String sAliPayUrl;
  public static String sWelcomePayUrl;
  public static String sWelcomePayBackUrl;
  public static String sNaverPayUrl;
  public static String sNaverPayBackUrl;
  public static String sTravelletPayUrl;
  public static String sE2pPayUrl;
  public static String sUpayPayUrl;

  //hf
  public static String sGetHFGameInfoUrl;

  //activity
  public static String sActivityFullBannerStateUrl;
  public static String sActivityFullBannerUrl;

  //custom service
  public static String sCustomServiceUrl;
  public static String sCustomerServiceInfo;

  //other
  public static String sThirdRedirectUri;
  public static String sUserAgreementUrl;
  public static String sUserPrivacyUrl;
  public static String sUploadImgUrl;
  public static String sProtocolUrl;
  public static String sWebPUserCenterUrl;

  //退出游戏界面
  public static String sExitUiUrl;


  /**
   * Order matters: setUrl runs before the reflective step, so the default URLs are in place even
   * when that step fails, and anything the constructed class does to these fields comes after the
   * defaults rather than being overwritten by them.
   */
  public static void init() {

    try {
      setUrl();
      //加载平台自定义url配置
      Class<?> platClass = Class.forName("com.welvaren.plugin.base.init.net.WelvarenPlatUrlConfig");
      Constructor<?> platConstructor = platClass.getConstructor();
      // The new instance is discarded, so only the side effects of its public no-argument
      // constructor matter; a missing or non-public constructor ends in the same catch.
      platConstructor.newInstance();
    } catch (Exception e) {
      // Any Exception, whether from setUrl or from reflection, is logged and swallowed, so init
      // returns normally and callers cannot tell whether the platform step ran.
      Ut.logBaseException(e);
    }
  }

  /**
   * Can be called on its own to rebuild the URLs after the site strings change, without repeating
   * the reflective step in init. The five pay fields built on the shared center path all receive
   * SiteConfig.sApiSite plus "pay/center/pay", so they hold equal strings. Example: with an API
   * base of "B/", sPluginConfigUrl becomes "B/plugin/config".
   */
  public static void setUrl() {
    /***************************** server url ************************/
    //站点地址初始化来自SiteConfig
    //third
    sBgpRouteUrl1 = SiteConfig.sBgpRouteSite1 + "api/util/route.php";
    // The three route URLs share one path and differ only in which of the three site bases they
    // start from.
    sBgpRouteUrl2 = SiteConfig.sBgpRouteSite2 + "api/util/route.php";
    sBgpRouteUrl3 = SiteConfig.sBgpRouteSite3 + "api/util/route.php";

    // Taken as-is from the site string with no path added, so it equals that base exactly.
    sThirdRedirectUri = SiteConfig.sRedireceSite;

    //login
    sAutoLoginUrl = SiteConfig.sApiSite + "service/user/auto_login";
    // Login paths sit under different prefixes (service/, user/, api/), so each one is spelled out
    // in full rather than built from a shared login base.
    sTempLoginUrl = SiteConfig.sApiSite + "user/entry/direct_login";
    sAccountLoginUrl = SiteConfig.sApiSite + "user/entryglo/login";
    sAccountRegisterUrl = SiteConfig.sApiSite + "user/entryglo/register";
    sGoogleLoginUrl = SiteConfig.sApiSite + "user/google/login_with_token";
    sFbLoginUrl = SiteConfig.sApiSite + "user/fb/login_with_token";
    sIosLoginUrl = SiteConfig.sApiSite + "user/apple/login_with_token";
    sVkLoginUrl = SiteConfig.sApiSite + "user/vk/sdk_login";
    sInitiateTwitterLoginUrl = SiteConfig.sApiSite + "user/twitter/initiate_login_with_twitter";
    sTwitterLoginUrl = SiteConfig.sApiSite + "user/twitter/login_with_token";
    sHuaweiLoginUrl = SiteConfig.sApiSite + "user/huawei/login_with_token";
    sLoginLimitUrl = SiteConfig.sApiSite + "api/user/check_user_pay";
    sChangePasswordUrl = SiteConfig.sApiSite + "user/password/new_change_password";
    //order
    sGoogleOrderUrl = SiteConfig.sApiSite + "pay/gwallet/sdk_order_success";
    sGooglePromoUrl = SiteConfig.sApiSite + "pay/gwallet/promo_success";
    sHuaweiOrderUrl = SiteConfig.sApiSite + "pay/huawei/sdk_order_success";
    sOneStoreOrderUrl = SiteConfig.sApiSite + "pay/tstore/sdk_order_success";
    sSamsungOrderUrl = SiteConfig.sApiSite + "pay/samsung/sdk_order_success";
    sAmazonOrderUrl = SiteConfig.sApiSite + "pay/amazon/sdk_order_success";
    //plugin
    sGameConfigUrl = SiteConfig.sApiSite + "setting/game/game_op_conf";
    sSocialStatusUrl = SiteConfig.sApiSite + "api/util/social_status";
    sUpdateSocialStatusUrl = SiteConfig.sApiSite + "api/util/update_social_status";
    sPluginConfigUrl = SiteConfig.sApiSite + "plugin/config";
    //user
    sEmailBindThirdAccountUrl = SiteConfig.sApiSite + "user/util/bind_email";
    sFindPasswordUrl = SiteConfig.sApiSite + "user/password/get_back_by_mail_result";
    sCancelUserUrl = SiteConfig.sApiSite + "user/util/cancel_user";
    sRevokeCancelUserUrl = SiteConfig.sApiSite + "user/util/revoke_cancel_user";
    // Built from the protocol site rather than the API site, and ends with a slash.
    sCancelUserProtocolUrl = SiteConfig.sProtocolSite + "accountclosure/";
    // pay
    sPayConfigUrl = SiteConfig.sApiSite + "pay/util/new_config";
    // These three point at .plist files under media/config on the API site rather than at service
    // routes, even though they sit under the pay heading.
    sEmailConfigVersionUrl = SiteConfig.sApiSite + "media/config/version.plist";
    sEmailConfigGlobalUrl = SiteConfig.sApiSite + "media/config/global.plist";
    sEmailConfigEmailUrl = SiteConfig.sApiSite + "media/config/email.plist";
    //gmo
    sGmolPayUrl = SiteConfig.sApiSite + "pay/gmol/pay";
    //mycard
    sMycardGetOrderIdUrl = SiteConfig.sApiSite + "pay/mycard520/ingame_get_order_id/";
    // This path and the other three in its group end in a slash, unlike most paths here, so
    // anything appended to them starts directly after it.
    sMycardIngamePayUrl = SiteConfig.sApiSite + "pay/mycard520/ingame_pay/";
    sMycardBillingPayUrl = SiteConfig.sApiSite + "pay/mycard520/billing_get_pay_url/";
    sMycardKoudianPayUrl = SiteConfig.sApiSite + "pay/mycard520/kou_dian_get_pay_url/";
    //pagsmile
    sPagsmilePayUrl = SiteConfig.sApiSite + "pay/center/pay";
    // codapay
    sCodapayPayUrl = SiteConfig.sApiSite + "pay/center/pay";
    // adyen
    sAdyenPayUrl = SiteConfig.sApiSite + "pay/center/pay";
    // ebanx
    sEbanxPayUrl = SiteConfig.sApiSite + "pay/center/pay";
    // paypal
    sPaypalPayUrl = SiteConfig.sApiSite + "pay/paypal/pay";
    // e2p
    sE2pPayUrl = SiteConfig.sApiSite + "pay/easy2pay/new_pay";
    // upay
    sUpayPayUrl = SiteConfig.sApiSite + "pay/upay/sdk_card_pay";
    //travellet
    sTravelletPayUrl = SiteConfig.sApiSite + "pay/travellet/sdk_pay";
    //平台币支付
    sPlatformCoinPayUrl =SiteConfig.sApiSite +"pay/platmoney/pay_to_game";
    //4399支付
    sSsjjCardPayUrl =SiteConfig.sApiSite +"pay/card4399/sdk_card4399";
    //xsolla支付
    sXsollaPayUrl =SiteConfig.sApiSite +"pay/xsollapay/sdk_pay";
    //airwallex支付
    sAirwallexPayUrl =SiteConfig.sApiSite +"pay/airwallexpay/show";
    //地区支付通道支付
    sPayermaxPayUrl =SiteConfig.sApiSite +"pay/center/pay";
    //naverpay
    sNaverPayUrl =SiteConfig.sApiSite +"pay/naverpay/sdk_pay";
    // Each back URL pairs with the pay URL above it: the same provider segment, with payback in
    // place of sdk_pay; the same pattern repeats for the next provider.
    sNaverPayBackUrl =SiteConfig.sApiSite +"pay/naverpay/payback";
    //支付宝
    sAliPayUrl =SiteConfig.sApiSite +"pay/alipay/sdk_pay";
    //welcomepay
    sWelcomePayUrl =SiteConfig.sApiSite +"pay/welcomepay/sdk_pay";
    sWelcomePayBackUrl =SiteConfig.sApiSite +"pay/welcomepay/payback";

    // Assigned among the pay URLs, but it follows the pattern of the order group and ends in
    // sdk_order_success.
    sCatappultOrderUrl = SiteConfig.sApiSite + "pay/catappult/sdk_order_success";

    //兑换平台币和金币
    sAmountToGoldUrl = SiteConfig.sApiSite + "pay/util/amount_to_gold";
    //货币兑换
    sCurrencyExchangeUrl = SiteConfig.sApiSite + "pay/util/currency_exchange";

    //確認優惠碼是否可折扣
    sConfirmProductCouponUrl = SiteConfig.sApiSite + "pay/coupons/confirm_product";
    //檢查是否存在折扣券
    sPrePaidInfoUrl = SiteConfig.sApiSite + "pay/coupons/prepaid_info";
    //获取折扣券
    sGetCouponsListUrl = SiteConfig.sApiSite + "pay/coupons/coupons_list";
    //邮件验证码验证
    sEMailVerifyUrl=SiteConfig.sApiSite + "user/util/send_verify_code";
    //是否显示图形验证码
    sIsShowGraphicsUrl = SiteConfig.sApiSite + "user/util/graphics_show";
    //获取图形验证码
    sGetImageGraphicUrl=SiteConfig.sApiSite + "util/img/new_verify_code";
    //活动-满屏弹窗
    sActivityFullBannerStateUrl = SiteConfig.sApiSite + "event/getNewsStatus";
    sActivityFullBannerUrl = SiteConfig.sApiSite + "event/full_banner";
    //退出游戏界面
    sExitUiUrl = SiteConfig.sApiSite + "sdk/game/exit_ui";
    //图形验证码v2
    sShowCaptchaUrl = SiteConfig.sApiSite + "captcha/show/index";
    //RBi ECC
    sRbiEccUrl = SiteConfig.sApiSite + "pay/util/rbi_ecc";

    //客服
    sProtocolUrl = SiteConfig.sMobileSite + "user/aggreement";
    // Both links are set only when examine mode is on and the region check reports the Vietnam
    // area; every other combination takes the else branch.
    if (WelvarenLocalConfig.sIsOpenExamineMode && Region.isVietnamArea()) {
      sUserAgreementUrl = "https://privacy.publisher.example/terms/";
      sUserPrivacyUrl = "https://privacy.publisher.example/privacy/";
    } else {
      // Empty strings rather than null, so callers can test isEmpty without a null check to decide
      // whether to show these links.
      sUserAgreementUrl = "";
      sUserPrivacyUrl = "";
    }
    // These two, like sProtocolUrl above, are built from the mobile site rather than the API site.
    sUploadImgUrl = SiteConfig.sMobileSite + "sdk/game/upload_img";
    sCustomServiceUrl = SiteConfig.sMobileSite + "help/question";

    // Although grouped with sCustomServiceUrl, this info endpoint uses the API site, while the
    // service page above uses the mobile site.
    sCustomerServiceInfo = SiteConfig.sApiSite + "user/util/service_info";
    //hf
    sGetHFGameInfoUrl= SiteConfig.sApiSite + "sdk/hg/game_conf";
    //google翻译
    sGoogleTranslateUrl = SiteConfig.sApiSite + "util/translation/googleTranslate";
    //微软翻译
    sMsTranslateUrl = SiteConfig.sTranslateSite + "translate/msTranslate";
    //微软翻译
    sMsTranslateBatchUrl = SiteConfig.sTranslateSite + "translate/msTranslateBatch";
    //apm
    sApmUrl = SiteConfig.sApmSite + "api/apm/YOUR_APM_APP_ID";
    // The WebP site base gets "userCenter" appended with no trailing slash.
    sWebPUserCenterUrl = SiteConfig.sWebPSite + "userCenter";
  }
}
