/*
 * Routes an in-game purchase either to the third-party pay flow behind PayThirdFacade or to a
 * store SDK, choosing each time from local and server config. pay ignores fast repeat taps, fills
 * missing role and server fields from AppInfo and stops in review mode. It then runs a login-limit
 * check, and only the normal or warning outcome calls realPay. realPay weighs the third-pay
 * switches, the role level against a threshold and whether official pay is ready. officialPay
 * hands the order to the first store SDK that supports pay, else to GoogleEntry. init must run
 * before pay or onStart, since both use the stored context.
 */
package com.welvaren.base.plugin.base.pay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.event.EventKeys;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.login.limit.LoginLimit;
import com.welvaren.base.plugin.base.pay.third.PayThirdFacade;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.third.entity.PayInfo;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.amazon.AmazonEntry;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.catappult.CatappultEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.google.core.pay.core.PayState;
import com.welvaren.third.google.core.pay.core.model.PayRequest;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.onestore.OneStoreEntry;
import com.welvaren.third.samsung.SamsungEntry;
import com.welvaren.utils.Ut;

public class DefaultPay extends PayBase{

    /**
     * Set by init and cleared by release; pay passes this, not its own context argument, to the
     * login-limit check.
     */
    protected Context mContext;
    /**
     * Elapsed-realtime millis of the last accepted pay tap; it starts at 0, so the first tap after
     * boot always passes.
     */
    private long mLastClickTime = 0;
    /** The game's listener of the pay in progress; the official store's end result goes to it once. */
    private SsjjPurchaseCallBackListener mPayCallBack;

    @Override
    public void init(Context context) {
        mContext = context;
        PayThirdFacade.initialize(context);
    }

    @Override
    public void getThirdPayServerConfig(Context context) {
        PayThirdFacade.release(context);
    }

    @Override
    public boolean isShowOfficialPay() {
        return PayThirdFacade.isReady();
    }

    @Override
    public boolean isShowThirdPay() {
        // Pure mode or review mode hides third-party pay whatever the server state says.
        if(WelvarenLocalConfig.sIsUsePureMode || WelvarenLocalConfig.sIsOpenExamineMode){
            return false;
        }
        return PayThirdFacade.isShowing();
    }

    @Override
    public void pay(final Context context, final WelvarenTradeInfo info, final SsjjPurchaseCallBackListener callBackListener) {
        // Logged before the throttle, so rejected repeat taps still count as checkout events.
        SdkManager.getInstance().logEvent(context, EventKeys.sCheckoutEvent);

        if(isFastDoubleClick()) return;

        // 参数检查
        if(!checkPayParamLegal(info)){
            Ut.logBaseE("传入参数不合法");
            return;
        }

        // Mutates the caller's trade info, so the level check and the store requests below see the
        // filled fields.
        initDefaultPayValue(info);

        // 充值接口(审核模式禁止充值)
        if(WelvarenLocalConfig.sIsOpenExamineMode){
            Ut.logBaseI("开启审核模式，禁止充值");
            return;
        }

        // 充值前风控检测
        if(SdkManager.getInstance().isLogin()){
            LoginLimit.checkLimit(mContext, LoginLimit.LimitAction.PAY, new LoginLimit.LimitListener() {
                @Override
                public void onLimit(LoginLimit.LimitInfo info, String msg) {
                    if(info != null){
                        Ut.logBaseE("账号已经被封禁，禁止充值，uid:" + info.userId);
                    }
                }

                @Override
                public void onNormal() {
                    realPay(context, info, callBackListener);
                }

                @Override
                public void onWarm() {
                    Ut.logBaseI("退款充值警告，允许充值");
                    realPay(context, info, callBackListener);
                }
            });
        }
    }

    @Override
    public void realPay(Context context, final WelvarenTradeInfo info, SsjjPurchaseCallBackListener callBackListener){
        if(info == null || context == null){
            Ut.logBaseE("传入充值接口参数错误");
            return;
        }
        // Kept for officialPay, which takes and clears it; the third-party routes and the other
        // store SDK branches leave it set.
        mPayCallBack = callBackListener;

        // Example: meta-data "level_10" gives 10, and a facade state of 20 then replaces it with
        // 20; a state of 0 or below keeps 10.
        int levelConfigByPay = getLocalOpenThirdPayLevelConfig(context);
        // 后台配置的等级优先于本地配置
        if(PayThirdFacade.getState() > 0){
            levelConfigByPay = PayThirdFacade.getState();
        }
        boolean isCanShowByLevel = isCanShowThirdByLevel(info, levelConfigByPay);
        if(isShowThirdPay()){
            // A supported third-party route opens its view at once, skipping the level threshold
            // computed above.
            if(PayThirdFacade.isSupported()){// 第三方，直接连接
                Ut.logBaseI("当前语言为" + LanguageManager.getCurrentLanguage() + "，直接开启第三方充值");
                PayThirdFacade.showPayView(context, info);
            }else if(isCanShowByLevel){
                // 第三方
                if(isShowOfficialPay()){
                    Ut.logBaseI("开启官方+第三方充值");
                    showSelectPayWayDialog(context, info);
                }else{
                    Ut.logBaseI("不开启官方充值，仅开启第三方充值");
                    PayThirdFacade.showPayView(context, info);
                }
            } else{
                Ut.logBaseI("不开启第三方充值，当前等级:" + info.roleLevel + "，小于后台配置等级：" + levelConfigByPay);
                if(isShowOfficialPay()){
                    // 仅仅官方
                    Ut.logBaseI("仅开启官方充值");
                    // Store exceptions are only logged, so the game's listener may never hear
                    // about this purchase.
                    try {
                        officialPay(context, info);
                    } catch (Exception e) {
                        Ut.logBaseException(e);
                    }
                }else{
                    Ut.logBaseI("不开启充值功能");
                }
            }
        }else{
            Ut.logBaseI("不开启第三方充值,后台控制：" + isShowThirdPay());
            if(isShowOfficialPay()){
                // 仅仅官方
                Ut.logBaseI("仅开启官方充值");
                try {
                    officialPay(context, info);
                } catch (Exception e) {
                    Ut.logBaseException(e);
                }
            }else{
                Ut.logBaseI("不开启充值功能");
            }
        }
    }

    private void initDefaultPayValue(WelvarenTradeInfo info) {
        // A field is filled only when empty, so values the game passed in take priority over the
        // cached ones in AppInfo.
        if(Ut.isStringEmpty(info.roleId)) info.roleId = AppInfo.getInstance().getRoleId();
        if(Ut.isStringEmpty(info.roleLevel)) info.roleLevel = AppInfo.getInstance().getRoleLevel();
        if(Ut.isStringEmpty(info.serverId)) info.serverId = AppInfo.getInstance().getServerId();
    }

    private int getLocalOpenThirdPayLevelConfig(Context context) {
        int level = 0;
        try {
            // Missing meta-data makes the next line throw, which the catch turns into level 0.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String levelString = appInfo.metaData.getString("com.welvaren.level");
            if(levelString == null){
                levelString = "0";
            }
            // "level_15" becomes "15" and then 15, and a plain "15" works too; "level_x" fails to
            // parse and the catch leaves 0.
            levelString = levelString.replace("level_", "");
            level = Integer.parseInt(levelString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return level;
    }

    private boolean isCanShowThirdByLevel(WelvarenTradeInfo info, int levelConfigByPay) {
        boolean isCan = false;
        try {
            // Example: roleLevel "12" against 10 gives true, and "0" against 0 gives true; null or
            // "abc" throws and leaves false.
            int userLevel = Integer.parseInt(info.roleLevel);
            isCan = userLevel >= levelConfigByPay;
        } catch (Exception e) { }
        return isCan;
    }

    @Override
    public void setEnterGame(boolean isEnterGame) {
        GoogleEntry.getInstance().setEnterGame(isEnterGame);
    }

    @Override
    public void checkOrder(Context context) {
        // Session params are set before the pending-order check; onStart calls checkOrder without
        // setting them.
        GoogleEntry.getInstance().setCommonParams(AppInfo.getInstance().getCommonHttpRequestInfo(""));
        GoogleEntry.getInstance().setUid(SdkManager.getInstance().getUserInfo().uid);
        GoogleEntry.getInstance().setServerId(AppInfo.getInstance().getServerId());
        GoogleEntry.getInstance().setAccessToken(SdkManager.getInstance().getUserInfo().accessToken);
        GoogleEntry.getInstance().checkOrder(context);
    }

    @Override
    public void officialPay(final Context context, final WelvarenTradeInfo info) {
        // The checks run in a fixed priority, and the first SDK that supports pay takes the order.
        // Only the GoogleEntry path at the end reports back to the game's listener.
        if (FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.HUAWEI)) {
            Ut.logBaseI("进行华为支付");
            huaWeiPay(context, info);
            return;
        }

        if (FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.ONESTORE)) {
            Ut.logBaseI("进行onestore支付");
            oneStorePay(context, info);
            return;
        }

        if (FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.SAMSUNG)) {
            Ut.logBaseI("进行三星支付");
            samsungPay(context, info);
            return;
        }

        if(FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.AMAZON)){
            Ut.logBaseI("进行亚马逊支付");
            amazonPay(context, info);
            return;
        }

        if (FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.CATAPPULT)) {
            Ut.logBaseI("进行Catappult支付");
            catappultPay(context, info);
            return;
        }
        // google
        GoogleEntry.getInstance().setCommonParams(AppInfo.getInstance().getCommonHttpRequestInfo(""));
        GoogleEntry.getInstance().setUid(SdkManager.getInstance().getUserInfo().uid);
        // An empty server id falls back to the cached one for the entry, while the request below
        // takes info.serverId as it is.
        GoogleEntry.getInstance().setServerId(Ut.isStringEmpty(info.serverId)?AppInfo.getInstance().getServerId():info.serverId);
        GoogleEntry.getInstance().setAccessToken(SdkManager.getInstance().getUserInfo().accessToken);

        PayRequest request = new PayRequest(info.sku, info.serverId, SdkManager.getInstance().getUserInfo().uid, info.roleId, info.roleLevel,
                SdkManager.getInstance().getUserInfo().accessToken, AppInfo.getInstance().getDid(),
                info.callbackInfo);
        // Copied into a final local and cleared, so this request's listener belongs to this
        // request and a later realPay sets its own.
        final SsjjPurchaseCallBackListener payCallBack = mPayCallBack;
        mPayCallBack = null;
        GoogleEntry.getInstance().pay(context, request, new PayListener() {
            // Per-request flag: repeated callbacks from the same pay never report twice.
            private boolean reported;

            @Override
            public void onCallback(int result, String resultMsg, ThirdSdkResult thirdSdkResult) {
                // With no result object the state is null, so a result of 0 is ignored and only
                // failures are reported.
                String state = thirdSdkResult == null ? null : thirdSdkResult.get("code");
                // The game hears once: the order accepted by the server, or the pay failed or was cancelled.
                if (payCallBack != null && !reported && (result != 0 || PayState.STATE_ORDER_SUCCESSFUL.getCode().equals(state))) {
                    reported = true;
                    if (result == 0) {
                        payCallBack.onPurchaseSuccess();
                    } else {
                        payCallBack.onPurchaseFailure();
                    }
                }
                // On result 1 these codes also show a translated toast, after the failure report
                // above.
                if (result == 1 && thirdSdkResult != null) {
                    String code = thirdSdkResult.get("code");
                    if (PayState.STATE_REPLENISH_UN_CONSUME_ORDER_EXIST.getCode().equals(code)) {
                        Ut.toastMsg(context, LanguageUtils.translate("上一筆訂單正在儲值中，請稍後重試，如有疑問請聯繫客服"));
                    }else if (PayState.STATE_NOT_SUPPORTED.getCode().equals(code)) {
                        Ut.toastMsg(context, LanguageUtils.translate("谷歌商店版本過低，請更新至最新版本"));
                    }
                }
            }
        });
    }

    @Override
    protected void showSelectPayWayDialog(Context context, WelvarenTradeInfo info) {
        // Delegates the choice between official and third-party pay to PayThirdFacade.pay.
        PayThirdFacade.pay(context, info);
    }

    @Override
    public void onStart() {
        // Uses the stored context, which is null between release and the next init.
        GoogleEntry.getInstance().checkOrder(mContext);
    }

    @Override
    public void release() {
        GoogleEntry.getInstance().purchaseRelease();
        PayThirdFacade.reset();
        // Cleared last, after the SDK release. onStart reads mContext, so it needs
        // init to run again first.
        mContext = null;
    }

    private void huaWeiPay(Context context, WelvarenTradeInfo info) {
        PayInfo payInfo = createThirdSdkProduct(info);
        HuaWeiEntry.getInstance().pay(context, payInfo);
    }

    private void oneStorePay(Context context, WelvarenTradeInfo info) {
        PayInfo payInfo = createThirdSdkProduct(info);
        OneStoreEntry.getInstance().pay(context, payInfo);
    }

    private void samsungPay(Context context, WelvarenTradeInfo info) {
        PayInfo payInfo = createThirdSdkProduct(info);
        SamsungEntry.getInstance().pay(context, payInfo);
    }

    private void amazonPay(Context context, WelvarenTradeInfo info) {
        PayInfo payInfo = createThirdSdkProduct(info);
        AmazonEntry.getInstance().pay(context, payInfo);
    }

    private void catappultPay(Context context, WelvarenTradeInfo info) {
        PayInfo payInfo = createThirdSdkProduct(info);
        CatappultEntry.getInstance().pay(context, payInfo);
    }

    // 防止快速重复点击
    private boolean isFastDoubleClick() {
        // Example: a tap accepted at 5000 ms makes one at 5600 rejected without moving the stamp;
        // one at 6000 is accepted, since 1000 is not below 1000.
        long curTime = SystemClock.elapsedRealtime();
        long timeD = curTime - mLastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        mLastClickTime = curTime;
        return false;
    }

    private PayInfo createThirdSdkProduct(WelvarenTradeInfo info) {
        // Same fields as the PayRequest in officialPay; uid and token are read from the current
        // user info at call time.
        PayInfo product = new PayInfo(info.sku, info.serverId, SdkManager.getInstance().getUserInfo().uid, info.roleId, info.roleLevel, SdkManager.getInstance().getUserInfo().accessToken,AppInfo.getInstance().getDid(), info.callbackInfo);
        return product;
    }

    private boolean checkPayParamLegal(WelvarenTradeInfo tradeInfo) {
        // Only a null trade info is refused; empty sku or ids pass.
        return tradeInfo != null;
    }

}
