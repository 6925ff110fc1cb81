/*
 * Runs the SDK's account flows inside one Dialog: login with a cached token, silent guest or
 * provider sign-in, password login and registration, account switching, guest binding, email
 * collection and account deletion. Each flow writes shared fields (mCallType, mLoginTag,
 * mWelvarenDialogListener and the static provider type numbers) before it sends an HTTP request,
 * and the response callbacks read those fields back. Successful responses pass through
 * parseLoginResult to afterLogin, which stores the account, builds the caller's Bundle and either
 * completes at once or shows a welcome page first. init must run before any flow, and priDoLogin
 * prepares the mAutoUser that doLogin reads.
 */
package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.init.net.BgpManager;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.base.plugin.base.login.account.AccountStore;
import com.welvaren.base.plugin.base.login.account.db.AccountDao;
import com.welvaren.base.plugin.base.login.account.db.AccountInfo;
import com.welvaren.base.plugin.base.login.account.db.LegacyAccountDao;
import com.welvaren.base.plugin.base.login.account.db.LoginRecord;
import com.welvaren.base.plugin.base.login.account.db.LoginRecordDao;
import com.welvaren.base.plugin.base.login.captcha.CaptchaVerifier;
import com.welvaren.base.plugin.base.login.captcha.EmailVerifier;
import com.welvaren.base.plugin.base.login.limit.LoginLimit;
import com.welvaren.base.plugin.base.login.protocol.ProtocolCallback;
import com.welvaren.base.plugin.base.login.protocol.ProtocolManager;
import com.welvaren.base.plugin.base.login.revoke.AccountRevoke;
import com.welvaren.base.plugin.base.login.ui.BaseView;
import com.welvaren.base.plugin.base.login.ui.CollectEmailView;
import com.welvaren.base.plugin.base.login.ui.LoadingView;
import com.welvaren.base.plugin.base.login.ui.type.LoginTypes;
import com.welvaren.base.plugin.base.login.ui.listener.LoginCancelListener;
import com.welvaren.base.plugin.base.login.ui.listener.LoginClickListener;
import com.welvaren.base.plugin.base.login.view.cancel.CancelUserManager;
import com.welvaren.base.plugin.base.login.view.forgetpwd.LoginClickDispatcher;
import com.welvaren.base.plugin.base.login.view.forgetpwd.LoginTypeContainer;
import com.welvaren.base.plugin.base.login.view.exit.ExitUi;
import com.welvaren.base.plugin.base.login.view.main.LoginViewDelegate;
import com.welvaren.base.plugin.base.login.view.main.MainLoginView;
import com.welvaren.base.plugin.base.login.view.welcome.WelcomeViewController;
import com.welvaren.base.plugin.base.login.view.welcome.WelcomeViewHolder;
import com.welvaren.base.plugin.base.utils.CredentialEncoder;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.DialogUtils;
import com.welvaren.base.plugin.base.utils.PayWebDialog;
import com.welvaren.base.plugin.base.utils.dialog.CommonDialogs;
import com.welvaren.base.plugin.base.utils.dialog.OverlayDialog;
import com.welvaren.net.DialogError;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenLogoutListener;
import com.welvaren.third.ThirdSdkControlCenter;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.tiktok.TikTokEntry;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.CommonUtil;
import com.welvaren.utils.common.UiThreadUtils;
import com.welvaren.utils.common.log.Logger;
import com.welvaren.utils.common.url.UrlEncoder;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.sdk.FnSdkUtils;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.report.ReportManager;
import com.welvaren.utils.sdk.request.RequestParams;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the LoginBase hooks. getInstance can replace this class at runtime with the subclass
 * named by CHILD_LOGIN_CLASS_NAME, so the protected members are the points a subclass can change.
 */
public class BaseLoginAdapterImpl extends LoginBase {

	/**
	 * getInstance tries this class first. The class needs a public no-arg constructor and must
	 * extend this class; otherwise the lookup or the cast throws, and the base class is used
	 * instead.
	 */
	private static final String CHILD_LOGIN_CLASS_NAME = "com.welvaren.plugin.base.login.PlatLoginAdapter";

	protected static final String TAG = "BaseLoginAdapterImpl";

	/**
	 * These are a private SharedPreferences file and a boolean key. isLoginEver and saveLoginEver
	 * use them to record that a login has completed on this install.
	 */
	private static final String PREFER_FILE = "user_stat";
	private static final String PREFER_KEY_EVER_LOGIN = "login_ever";

	/**
	 * These are server codes returned when a guest login finds the guest account already bound
	 * elsewhere. loginWithThirdAccountAfterAutoFailure maps each one to a fresh sign-in with the
	 * matching provider. tempLoginCore treats any four-character code that begins with 20 as part
	 * of this family.
	 */
	private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_FB = "2003";
	private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_GOOGLE = "2004";
	private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_VK = "2005";
	private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_TWITTER = "2006";
	private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_APPLE = "2007";
	private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_HUAWEI = "2008";
	private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_PLAT = "2002";
	/**
	 * Every response handler sends both refund codes to showReplenishDialog. autoLogin and the
	 * guest login also open the login screen beneath that dialog.
	 */
	private static final String CODE_REFUND_ACCOUNT = "3001";
	private static final String CODE_REFUND_DEVICE = "3002";
	/**
	 * This code means wrong credentials. DefaultLoginResultHandler clears cached data under the
	 * typed name and offers the find-password dialog, while autoLogin treats the code as a failed
	 * auto login.
	 */
	private static final String CODE_USERNAME_OR_PASSWORD_ERROR = "1001";
	/**
	 * These are the values of mCallType, set by priDoLogin, priDoSwitchUser and bindTmpAccount.
	 * afterLogin, handleAutoLogin and the back-key handler branch on them. CALL_BIND_TEMP is also
	 * passed by autoLogin as the type argument of parseLoginResult.
	 */
	public static final int CALL_LOGIN = 1;
	public static final int CALL_SWITCH_USER = 2;
	public static final int CALL_BIND_TEMP = 3;
	/** 0: Plat; 9: Google; 10: Facebook; 11: Vk; 12: IOS; 13:twitter; 14. HW  */
    public static int sSsjjLoginType, sGLoginType = 9, sFBLoginType = 10, sVKLoginType = 11, sHuaWeiLoginType = 14;
	/**
	 * These are provider type numbers. Each login method copies the current value into
	 * mLoginTag.loginType and into its DefaultLoginResultHandler, and createLoginFailedCode and
	 * createLoginApiExceptionCode map the value to a report code. When a field is set to 5, that
	 * provider's next request binds to the current guest account instead of logging in.
	 */
	private static int sIosLoginType = 12, sTwitterLoginType = 13;

	/**
	 * DefaultLoginResultHandler, autoLogin, tempLoginCore and WelvarenLoginListenerImpl read this
	 * value to choose between the login and the switch analytics event names. priDoLogin writes 0
	 * and priDoSwitchUser writes 1.
	 */
	private static volatile int sCurrentLoginType;  //0-登录接口调用 1-切换账号接口调用
	public static String sCurrentUserName;

	public int getCallType() {
		return mCallType;
	}

	/**
	 * getInstance writes this once under the class lock. It is volatile so that the double-checked
	 * read outside the lock sees a fully constructed object.
	 */
	private static volatile BaseLoginAdapterImpl sInstance;

	//
	protected Dialog mDialog = null;
	/**
	 * priDoLogin resets these three fields on every login call. doLogin then starts an auto login
	 * with mAutoUser when that account has an access token, and mNeedShowAutoDialog chooses the
	 * visible auto-login page over the plain loading overlay.
	 */
	protected boolean mNeedShowAutoDialog = true;
	protected AccountInfo mAutoUser = null;
	/**
	 * This starts true and turns false once the user must see a page: on switch user, on the
	 * first-login welcome page, or after a bound-account guest failure. While it is still true, a
	 * failed Google result in onActivityResult reopens the login screen, and a bound-account
	 * failure may skip its toast.
	 */
	protected boolean mIsSilentLogin = true;

	//loading
	protected LoadingView mViewLoading = null;

	//通过调用接口区分登录状态
	protected int mCallType = 0;

	//
	protected Context mContext;
	protected AppInfo mAppInfo;
	protected AccountStore mUserManager;
	/**
	 * afterLogin is the only method that sets this, and cancelUser clears it. Callers read it
	 * through getUserInfo, which substitutes an empty object for null.
	 */
	protected volatile AccountInfo mUserInfo;
	/**
	 * This is the outcome listener for the flow in progress. priDoLogin and priDoSwitchUser wrap
	 * the caller's listener here, bindTmpAccount installs its own, and each new flow replaces the
	 * previous one.
	 */
	protected volatile WelvarenDialogListener mWelvarenDialogListener;
    /**
     * afterLogin sets this so that closing a welcome page still completes the login. mViewListener
     * passes it to the welcome controller.
     */
    protected volatile LoginCancelListener mWelvarenBindAccountListener;

	/**
	 * hideAuto sets this flag and showAutoLoginView clears it. While it is set, autoLogin's
	 * visible-mode response handlers return early, so a response that arrives after the user
	 * tapped switch account is dropped.
	 */
	private boolean hasCancelAuto = false;//自动登录时，取消过一次自动登录时，标记一次
	/**
	 * Every login method replaces this tag before sending its request. DefaultLoginResultHandler
	 * reads loginType and userName from whichever tag is current when the response arrives, not
	 * from a copy taken at request time.
	 */
	private LoginTag mLoginTag = new LoginTag();
	/**
	 * mLayoutBackGround is the dialog content. It holds mLayoutDialog, which carries the pages,
	 * and above that mLayoutPop, which carries only the loading view. initViews builds all three
	 * and release drops them.
	 */
	private ViewGroup mLayoutBackGround = null;
	private FrameLayout mLayoutPop = null;
	private FrameLayout mLayoutDialog = null;

	/**
	 * This is the page on screen now. showNextViewAnim links each new page back to it through
	 * setFrom, which gives showBack the chain it walks.
	 */
	private BaseView mCurView = null;
	private LoadingView mViewAutoLogin = null;

	/**
	 * This is true while a slide is running. showNextViewAnim ignores requests until requestFocus
	 * clears the flag, about 100 ms after the outgoing page hides.
	 */
	private boolean mIsAniming = false;
	/**
	 * This is the time of the last back press during the login flow. The key listener compares
	 * against it for the double-press rule, and clearViews resets it to 0 on dismiss.
	 */
	private long mLastClickBackTime = 0;
    protected boolean mIsAutoLogin = false;//是否正在自动登录

	/**
	 * This holds the credentials and mode of the request in flight. loginType is 1 for password
	 * login, 4 for register, 6 for register-and-bind, or a provider type number. tmpUserName,
	 * bindFlag and userId are filled only for register-and-bind.
	 */
	private static class LoginTag {
		int loginType = 0;
		String userName = null;
		String password = null;
		String confirmPassword = null;
		String tmpUserName = null;
		String bindFlag = null;//绑定标记
		String userId = null;//用户id

		LoginTag() {
		}
	}

	//
	private boolean mHasGetEmailUserList = false;//判断是否设置绑定邮箱用户列表
	/**
	 * These are cached account lists for the login screen's pickers. After every login response,
	 * account deletion and showLoginView the flags go back to false, so the next getter call
	 * reloads from mUserManager.
	 */
	private boolean mHasGetAllUserList = false;//判断是否设置所有用户列表
	private ArrayList<AccountInfo> mEmailUserList = null;//使用邮箱登录过的用户列表
	private ArrayList<AccountInfo> mAllUserList = null;//所有登录过的用户列表

	//
	private boolean mIsInitialized = false;
	/**
	 * Creates the single instance lazily with double-checked locking. It first builds
	 * CHILD_LOGIN_CLASS_NAME through its public no-arg constructor. Any exception, such as a
	 * missing class or a ClassCastException from a class of the wrong type, falls back to a plain
	 * BaseLoginAdapterImpl.
	 */
	public static BaseLoginAdapterImpl getInstance() {
		if (sInstance == null) {
			synchronized (BaseLoginAdapterImpl.class) {
				if (sInstance == null) {
					try {
						Class<?> targetClz = Class.forName(CHILD_LOGIN_CLASS_NAME);
						Constructor<?> con = targetClz.getConstructor();
						sInstance = (BaseLoginAdapterImpl)con.newInstance();
					} catch (Exception e) {
						sInstance = new BaseLoginAdapterImpl();
					}
				}
			}
		}

		return sInstance;
	}

	/** ##################################################### 对外接口 #####################################################*/

	@Override
	public void login(final Context context, final WelvarenDialogListener listener) {
		// If the consent prompt was already shown during init, or consent collection is off, login
		// goes straight to loginEntry. Otherwise showRequestConsentModeDialog runs first, and
		// loginEntry follows whichever button is pressed, because the callback ignores its result
		// code.
		Ut.logBaseI("has show"+AppInfo.getInstance().getHasShowGoogleConsentModeInInit() + ",need show:"+AppInfo.getInstance().getIsCollectUserInfoByyConsentMode());

		//初始化时已展示过授权弹窗，或无需收集用户信息时，直接登录
        if(AppInfo.getInstance().getHasShowGoogleConsentModeInInit() || !AppInfo.getInstance().getIsCollectUserInfoByyConsentMode()) {
			// The return keeps the consent dialog from also opening on this path.
			loginEntry(context, listener);
			return;
		}

        //
        showRequestConsentModeDialog(context, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int i, String s, SsjjHaiWaiParams ssjjHaiWaiParams) {
                loginEntry(context, listener);
            }
        });
	}

	/**
	 * This is a protocol gate in front of LoginBase.login. When ProtocolManager reports
	 * disagreement, a second prompt appears. Its agree button marks the protocol as shown and
	 * continues the login. Its exit button reports a DialogError with code -999 and does not log
	 * in.
	 */
	private void loginEntry(final Context context, final WelvarenDialogListener listener) {
		if(!InitConfigManager.getInstance().isProtocolEnabled()) {
			super.login(context, listener);
			return;
		}
		ProtocolManager.checkProtocol(context, new ProtocolCallback() {
			@Override
			public void onAgree() {
				BaseLoginAdapterImpl.super.login(context, listener);
			}

			@Override
			public void onDisAgree() {
				Dialog dialog = CommonDialogs.showDialogOfType(CommonDialogs.DialogType.TYPE_ONE, (Activity)context, LanguageUtils.translate("提示"), LanguageUtils.translate("同意條款後可直接進入遊戲，拒絕會退出遊戲。同意嗎？"), LanguageUtils.translate("同意"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ProtocolManager.setProtocolShown(context,true);
						FnSdkUtils.logCustomEvent((Activity)context,"sdk login","hw_sdk_second_agree_terms","");
						BaseLoginAdapterImpl.super.login(context, listener);
					}
				}, LanguageUtils.translate("退出遊戲"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Ut.logBaseI("不同意协议，登录失败");
						if(listener == null) {
							return;
						}
						DialogError dialogError = new DialogError("do not agree protocol，login failed",-999,"");
						listener.onError(dialogError);
					}
				});
				// The dialog can be cancelled with back, and the cancel listener reports the same
				// -999 error as the exit button. A refusal by either route therefore gives the
				// caller exactly one error.
				dialog.setCancelable(true);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						Ut.logBaseI("不同意协议，登录失败");
						if(listener == null) {
							return;
						}
						DialogError dialogError = new DialogError("do not agree protocol，login failed",-999,"");
						listener.onError(dialogError);
					}
				});
				dialog.show();
			}
		});
	}

	@Override
	public void logout(Activity activity, WelvarenLogoutListener listener) {
		// Logout is handed entirely to ExitUi with the caller's listener. No account field in this
		// class changes here.
		ExitUi.show(activity,listener);
	}

	@Override
	protected void init(Context context) {
		// mContext is replaced on every call, but the store, DAOs, dialog and layers are built
		// only the first time. After release clears mIsInitialized, the next init rebuilds them
		// against the new context. initDialog must run before initViews, which sets the dialog's
		// content view.
		mContext = context;
		if(!mIsInitialized){
			mUserManager = new AccountStore(mContext);
			mAppInfo = AppInfo.getInstance();
			LegacyAccountDao.init(mContext);
			AccountDao.init(mContext);
			LoginRecordDao.init(mContext);
			initDialog(context);
			initViews(context);

			mIsInitialized = true;
		}
	}

	@Override
	protected void priDoLogin(final Context context, final WelvarenDialogListener listener) {
		// A null or non-Activity context is rejected with only a log line, and no listener is
		// called. Later steps cast both context and mContext to Activity.
		if(context == null){
			Ut.logBaseE(TAG, "登录取消 : login, context = null.");
			return;
		}
		if(!(context instanceof Activity)) {
			Ut.logBaseE(TAG, "登录取消 : login(context, listener) 传入的context必须是Activity, 请传入xxActivity.this");
			return;
		}

		// This marks the flow as a login for event naming. The caller's listener is wrapped so
		// that success also logs events, shows the welcome toast and sets the report and TikTok
		// user ids.
		sCurrentLoginType = 0;
        FnSdkUtils.logCustomEvent((Activity) context,"sdk login" ,"hw_sdk_login_start","");
		Ut.logBaseI(TAG, "调用登录接口");
		mCallType = CALL_LOGIN;
		mWelvarenDialogListener = new WelvarenLoginListenerImpl(context,listener);

		//拷贝老版本的账号缓存数据
		mUserManager.copyLegacyAccounts();

		// These are reset for this attempt. mAutoUser stays null unless a cached account is found
		// below, and in that case doLogin skips silent login.
		mNeedShowAutoDialog = true;
		mAutoUser = null;
		mIsSilentLogin = true;//所有情况都静默登录
		mIsAutoLogin = false;

		//从缓存获取用户信息
		AccountInfo tempAccount = mUserManager.loadAccount(AccountStore.typeTemp);
		// The temp slot is checked before the normal slot. afterLogin leaves only one of the two
		// filled, and switched or bound-guest accounts are stored in the temp slot.
		AccountInfo userInfo = tempAccount;
		if(userInfo == null){
			AccountInfo normalAccount = mUserManager.loadAccount(AccountStore.typeNormal);
			userInfo = normalAccount;
		}

		//
		if(userInfo != null)
		{
			Ut.logBaseI(TAG, "sp have Cache user data");
			//自定义自动登录的账号
			{
				mAutoUser = userInfo;
			}
		}
	}

	@Override
	protected void doLogin(Context context) {
		// cancelUser sets this flag after an account is deleted. From then on the login screen
		// opens instead of any automatic path, until a later parseLoginResult clears the flag.
		if(mIsDeleteAccount){
			show();
			showLoginView();
			Ut.logBaseI(TAG, "has been delete account, show login view");
		}else{
			// Auto login needs a cached account whose access token Ut.isStringValue accepts. An
			// account without one falls through to the silent branch, as if nothing were cached.
			if(mAutoUser != null && Ut.isStringValue(mAutoUser.accessToken)) {//静默登录或弹窗自动登录
				Ut.logBaseI(TAG, "startAutoLogin");
				autoLogin(context, mAutoUser,mNeedShowAutoDialog);
			}
			else if(mIsSilentLogin) {
				// In silent mode, examine mode in the Vietnam region shows the login screen.
				// Otherwise the configured Huawei silent sign-in runs, or else startSilentLogin.
				if((WelvarenLocalConfig.sIsOpenExamineMode) && Region.isVietnamArea()) {//开启越南审核模式
					Ut.logBaseI(TAG, "vietnam examine mode, show login view");
					show();
					showLoginView();
				}else {
					Ut.logBaseI(TAG, "start silent login");
					if(WelvarenLocalConfig.sUseHWSilentLogin) {
						HuaWeiEntry.getInstance().login((Activity) mContext, new PayListener() {
							@Override
							public void onCallback(int resultCode, String error, ThirdSdkResult result) {
								// A Huawei sign-in that fails or returns no token falls back to
								// the visible login screen, not to a guest login.
								if (resultCode == 0) {
									if (result != null && !Ut.isStringEmpty(result.getString("huaWeiToken"))) {
										String accessToken = result.getString("huaWeiToken");
										huaWeiLogin(accessToken);
									} else {
										show();
										showLoginView();
									}
								} else {
									show();
									showLoginView();
								}
							}
						});
					}
					else {//默认静默登录
						startSilentLogin(context);
					}
				}
			}
			else {//完全手动登录
				Ut.logBaseI(TAG, "show login view");
				show();
				showLoginView();
			}
		}
	}

	/**
	 * 静默登录模式
	 * @param context
	 */
	protected void startSilentLogin(Context context) {
		// With Google silent login configured, the token arrives later in onActivityResult, which
		// calls googleLogin. Otherwise a guest login starts. Subclasses can override this to pick
		// another silent path.
		if(WelvarenLocalConfig.sUseGoogleSilentLogin) {
			GoogleEntry.getInstance().login((Activity) context);
		}else {
			tempLogin(context);
		}
	}

	/**
	 * This is the success step for every login path, reached only through parseLoginResult. It
	 * stores the account, fires login and register events, builds the caller's Bundle, and then
	 * either completes now or shows a welcome page and completes when that page closes.
	 */
	protected void afterLogin(Context context, int type, AccountInfo userInfo){
		mUserInfo = userInfo;
		// Slot choice: a switched account, or a guest returned while type is CALL_BIND_TEMP, goes
		// to the temp slot, and everything else goes to the normal slot. tempLoginCore passes 2,
		// so a guest login lands in the temp slot. autoLogin passes 3, so a refreshed guest stays
		// temp while a password account returns to the normal slot.
		if(type == CALL_SWITCH_USER || (type == CALL_BIND_TEMP && userInfo.isTempUser())) {
			mUserManager.putAccountInfo(null, AccountStore.typeNormal);
			mUserManager.putAccountInfo(userInfo, AccountStore.typeTemp);
			mUserManager.saveAccount(userInfo);
		} else {
			mUserManager.putAccountInfo(null, AccountStore.typeTemp);
			mUserManager.putAccountInfo(userInfo, AccountStore.typeNormal);
			mUserManager.saveAccount(userInfo);
		}
		
		//服务器是临时用户（tmp账号），却要注册所以重置游戏账户标志
		if("TMP".equals(userInfo.accountType) && "1".equals(userInfo.isNewGameUser)){
			userInfo.isNewTempUser = "1";
		}

		////////////////////
		SdkManager.getInstance().logLoginEvent(mContext);
		
		// Any isNewGameUser other than "0", including null, counts as a registration. The register
		// and device events fire, and a create_role flag is stored for the uid.
		if(!"0".equals(userInfo.isNewGameUser)){
			SdkManager.getInstance().logRegisterEvent(mContext);
            SdkManager.getInstance().logRegisterDevice(mContext);
			//如果是注册，登陆创角通知
			Ut.setBooleanParam(context,"create_role",userInfo.uid,true);
		}
		
		// type is the login type forwarded by parseLoginResult. The value 5 is a provider bind to
		// a guest, and 6 is register-and-bind from accountRegister; both log a bind event.
		if(type == 6 || type == 5){
			SdkManager.getInstance().logBindAccount(context);
		}

		// The bundle is built exactly once. getBundleForDeveloper also overwrites the last-login
		// record, so a second call would report this login's own time.
		final Bundle bundle = getBundleForDeveloper(userInfo);

		// The welcome controller calls this when its page is closed, so the caller still gets this
		// login's bundle.
		mWelvarenBindAccountListener = new LoginCancelListener() {
			@Override
			public void onCancel() {
				if (mWelvarenDialogListener != null) {
					mWelvarenDialogListener.onComplete(bundle);
				}
			}
		};

		// On the first login on this install, a guest that arrived through the login call shows
		// the guest welcome page, if configured, and that page completes the login. Otherwise the
		// caller is told at once and the dialog closes. On later logins, autoLogin results finish
		// through handleAutoLogin and manual logins complete directly.
		if(!isLoginEver(context)) {
			if(userInfo.isTempUser() && mCallType == CALL_LOGIN && WelvarenLocalConfig.sShowWelBackViewWhenFirstLogin) {//自动登录的首次登录，如果需要弹出想，不能走自动登录
				// The user now sees a page, so silent mode ends for the rest of this flow.
				mIsSilentLogin = false;
				saveLoginEver(context, true);
				show();
				showTempWelBackView();
			}
			else {
				saveLoginEver(context, true);
				if(mWelvarenDialogListener != null) {
					mWelvarenDialogListener.onComplete(bundle);
				}

				dismiss();
			}
		}
		else if(mIsAutoLogin) { 		//已经登录过游戏直接弹窗自动登录或静默登录
			handleAutoLogin(userInfo, bundle);
		}
		else { 			//手动登录过游戏
			if(mWelvarenDialogListener != null) {
				mWelvarenDialogListener.onComplete(bundle);
			}

			dismiss();
		}
        // Every success writes the flag, so isLoginEver is true for the next login on every
        // branch. The token is then handed to GoogleEntry whatever the provider, and post-login
        // initialisation runs last.
        saveLoginEver(context, true);

		//设置google access token
		GoogleEntry.getInstance().setAccessToken(userInfo.accessToken);

		//登录完成后的初始化
		SdkManager.getInstance().initAfterLoginFinished(context);
	}


	@Override
	public void switchUser(final Context context, final WelvarenDialogListener listener){
		// This is the same protocol gate as loginEntry, placed around LoginBase.switchUser. The
		// refusal codes differ from the login ones, as noted at the exit button.
		if(!InitConfigManager.getInstance().isProtocolEnabled()) {
			super.switchUser(context, listener);
			return;
		}
		ProtocolManager.checkProtocol(context, new ProtocolCallback() {
			@Override
			public void onAgree() {
				BaseLoginAdapterImpl.super.switchUser(context, listener);
			}

			@Override
			public void onDisAgree() {
				Dialog dialog = CommonDialogs.showDialogOfType(CommonDialogs.DialogType.TYPE_ONE, (Activity)context, LanguageUtils.translate("提示"), LanguageUtils.translate("同意條款後可直接進入遊戲，拒絕會退出遊戲。同意嗎？"), LanguageUtils.translate("同意"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ProtocolManager.setProtocolShown(context,true);
						FnSdkUtils.logCustomEvent((Activity)context,"sdk login","hw_sdk_second_agree_terms","");
						BaseLoginAdapterImpl.super.switchUser(context, listener);
					}
				}, LanguageUtils.translate("退出遊戲"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Ut.logBaseI("不同意协议，切换账号失败");
						if(listener == null) {
							return;
						}
						// The exit button reports -1000 and cancelling the dialog reports -999, both
						// with a "switch failed" message.
						DialogError dialogError = new DialogError("do not agree protocol，switch failed",-1000,"");
						listener.onError(dialogError);
					}
				});
				dialog.setCancelable(true);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						Ut.logBaseI("不同意协议，切换账号失败");
						if(listener == null) {
							return;
						}
						DialogError dialogError = new DialogError("do not agree protocol，switch failed",-999,"");
						listener.onError(dialogError);
					}
				});
				dialog.show();
			}
		});
	}

	@Override
	protected void priDoSwitchUser(Context context, WelvarenDialogListener listener) {
		if(context == null){
			Ut.logBaseE(TAG, "切换账号取消 : switchUser, context = null.");
			return;
		}
		if(!(context instanceof Activity)) {
			Ut.logBaseE(TAG, "切换账号取消 : switchUser(context, listener) 传入的context必须是Activity, 请传入xxActivity.this");
			return;
		}
		// Unlike login, this clears silent mode, so later failures show UI. It also loads no
		// cached account, because doSwitchUser decides from the current mUserInfo.
		sCurrentLoginType = 1;
		mIsSilentLogin = false;
        FnSdkUtils.logCustomEvent((Activity) context,"sdk login" ,"hw_sdk_switch_start","");
		Ut.logBaseI(TAG, "调用切换账号接口");
		mCallType = CALL_SWITCH_USER;
		mWelvarenDialogListener = new WelvarenLoginListenerImpl(context,listener);
	}

	@Override
	protected void doSwitchUser(Context context) {
		// Page choice uses getUserInfo, which substitutes a new AccountInfo when nobody is logged
		// in. A guest sees the guest welcome page, an account with a null or empty uid sees the
		// switch login screen, and any other account sees the normal welcome page.
		show();

		if(getUserInfo().isTempUser()) {
			showTempWelBackView();
		}
		else if(getUserInfo().uid == null || "".equals(getUserInfo().uid)){
			showSwitchLogin();
		}
		else {
			showNormalWelBackView();
		}
	}

	@Override
	public void bindTmpAccount(final Context context, final SsjjHaiWaiListener listener) {
        Ut.logBaseI(TAG, "bindTmpAccount");
        // Only a guest account can bind. Any other account is answered with code 1 at once, and no
        // UI opens.
        if (!getUserInfo().isTempUser()) {
        	if (listener != null) {
				listener.onCallback(1, LanguageUtils.translate("該帳號非臨時帳號，無需綁定！"), null);
			}
        	return;
        }

		// Replacing the flow listener routes the bind screen's outcome to the caller's
		// SsjjHaiWaiListener. Success is judged afterwards: if getUserInfo is still a guest when
		// onComplete fires, the caller hears code 1 even though a login completed.
		mCallType = CALL_BIND_TEMP;
		mWelvarenDialogListener = new WelvarenDialogListener() {
			@Override
			public void onComplete(Bundle values) {
			    String resultUserName = values.getString("username");
				if (listener != null) {
					if (getUserInfo().isTempUser()) {
						listener.onCallback(1, "bind failure", null);
					} else {
						SsjjHaiWaiParams params = new SsjjHaiWaiParams();
					    params.add("username", resultUserName);
						listener.onCallback(0, "bind success", params);
						SdkManager.getInstance().updateUserInfoToAssistant();
					}
				}
			}

			@Override
			public void onWelvarenException(WelvarenException e) {
				if (listener != null) {
					listener.onCallback(1, "bind failure", null);
				}
			}

			@Override
			public void onError(DialogError e) {
				if (listener != null) {
					listener.onCallback(1, "bind failure", null);
				}
			}

			@Override
			public void onCancel() {
				if (listener != null) {
					listener.onCallback(1, "bind failure", null);
				}
			}
		};

		show();
		showBindTempAccountView();
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		// Every activity result is offered to the Google, Facebook and VK entries with the same
		// arguments. A Google ID token goes to googleLogin, and a VK token, secret and user id go
		// to vkLogin. A failure result only toasts, apart from the Google silent-mode case below.
		GoogleEntry.getInstance().onActivityResult(requestCode, responseCode, data, new PayListener() {
			@Override
			public void onCallback(int resultCode, String error, ThirdSdkResult result) {
				if (resultCode == 0) {
					if (result != null) {
						String idToken = result.getString("googleLoginToken");
						if (!Ut.isStringEmpty(idToken)) {
							googleLogin(idToken);
						} else {
							Ut.toastCenterRoundRectMsg(mContext, LanguageUtils.translate("登入失敗，請重新登入"));
							// During silent Google login the dialog may still be hidden, so a
							// failed result opens the login screen. A success code with a null
							// result does nothing at all.
							if (WelvarenLocalConfig.sUseGoogleSilentLogin && mIsSilentLogin && mDialog != null && !mDialog.isShowing()) {
								show();
								showLoginView();
							}
						}
					}
				} else {
					Ut.toastCenterRoundRectMsg(mContext, LanguageUtils.translate("登入失敗，請重新登入"));
					if (WelvarenLocalConfig.sUseGoogleSilentLogin && mIsSilentLogin && mDialog != null && !mDialog.isShowing()) {
						show();
						showLoginView();
					}
				}
			}
		});
		FacebookEntry.getInstance().onActivityResult(requestCode, responseCode, data, null);
		VkEntry.getInstance().onActivityResult(requestCode, responseCode, data, new PayListener() {
			@Override
			public void onCallback(int resultCode, String error, ThirdSdkResult result) {
				if (resultCode == 0) {
					if (result != null) {
						String accessToken = result.getString("vkLoginToken");
						String secret = result.getString("vkLoginSecret");
						String vkUserId = result.getString("vkUserId");
						if (!Ut.isStringEmpty(accessToken)) {
							vkLogin(mContext, accessToken, secret, vkUserId);
						} else {
							Ut.toastCenterRoundRectMsg(mContext, LanguageUtils.translate("登入失敗，請重新登入"));
						}
					}
				} else {
					Ut.toastCenterRoundRectMsg(mContext, LanguageUtils.translate("登入失敗，請重新登入"));
				}
			}
		});
	}

	/**
	 * Re-authenticates a cached third-party account by the provider tag in its userName; for
	 * example, "12@google" logs Google out and starts a fresh sign-in. Type fields are reset to
	 * their defaults first, so an earlier bind mode (5) does not turn this into a bind request. A
	 * null user or a name without a tag does nothing.
	 */
	protected void loginByThirdParty(AccountInfo user){
		if(user != null){
			if(user.userName.contains("@facebook")) {
                sFBLoginType = 10;
				FacebookEntry.getInstance().login((Activity) mContext, new PayListener() {
				@Override
				public void onCallback(int resultCode, String error, ThirdSdkResult result) {
					if (resultCode == 0) {
						if (result != null) {
							String accessToken = result.getString("facebookLoginToken");
							if (!Ut.isStringEmpty(accessToken)) {
								fbLogin(accessToken);
							}
						}
					} else if (resultCode == 1) {
						Ut.toastCenterRoundRectMsg(mContext, error);
					}
				}
				});
			}
			else if(user.userName.contains("@google")) {
                sGLoginType = 9;
				GoogleEntry.getInstance().logout();
				GoogleEntry.getInstance().login((Activity)mContext);
			}
			else if(user.userName.contains("@apple")) {
				showIosLoginView(mContext, 12);
			}
			else if(user.userName.contains("@twitter")) {
				showTwitterLoginView(mContext, 13);
			}
			else if(user.userName.contains("@vk")) {
                sVKLoginType = 11;
				VkEntry.getInstance().logout();
				VkEntry.getInstance().login((Activity)mContext);
			}
			else if(user.userName.contains("@huawei")) {
                sHuaWeiLoginType = 14;
                HuaWeiEntry.getInstance().login((Activity)mContext, new PayListener() {
                    @Override
                    public void onCallback(int resultCode, String error, ThirdSdkResult result) {
                        if (resultCode == 0) {
                            if (result != null && !Ut.isStringEmpty(result.getString("huaWeiToken"))) {
                                String accessToken = result.getString("huaWeiToken");
								getInstance().huaWeiLogin(accessToken);
                            }
                        } else {
                            Ut.toastMsg(mContext, error);
                        }
                    }
                });
			}
		}
	}

	/** ##################################################### 登录 #####################################################*/

	private MainLoginView mViewLogin = null;
	private WelcomeViewHolder mViewWelBack = null;
	private MainLoginView mViewBindReg = null;
	protected LoginTypeContainer mViewforgotPwd = null;

	//先初始化presenter
	private LoginViewDelegate mLoginPresenter;

	/**
	 * All pages share this single click listener. After the one-second double-click guard, it
	 * routes by page id to the presenter of the login, welcome or forgot-password page. The login
	 * presenter receives the flow listener, and the welcome presenter receives the listener set in
	 * afterLogin.
	 */
	protected LoginClickListener mViewListener = new LoginClickListener() {
		@Override
		public void onClick(int id, int data, boolean isRetry,
							SsjjHaiWaiParams params) {

			// isFastDoubleClick keeps a static timestamp, so one second's window is shared by
			// every page and every instance.
			if (isFastDoubleClick()) {
				return;
			}

			if(mLoginPresenter != null && id == LoginTypes.loginViewId()){
				mLoginPresenter.dispatchClick(id, data, isRetry, params,mWelvarenDialogListener);
			}

			if(mWelBackPresenter != null && id == LoginTypes.welcomeViewId())
			{
				mWelBackPresenter.dispatchClick(id, data, isRetry, params,mWelvarenBindAccountListener);
			}

			if(mForgetPwdPresenter != null && id == LoginTypes.forgotPwdViewId())
			{
				mForgetPwdPresenter.dispatch(id, data, isRetry, params);
			}

		}

		public Object getResult(int id, int data, SsjjHaiWaiParams params) {
			return null;
		}
	};

	protected  LoginClickDispatcher mForgetPwdPresenter;

	/**
	 * Dropping the page holders makes the next show* call build fresh pages. Presenters are only
	 * replaced when those pages are rebuilt.
	 */
	public void clearLoginView(){
		mViewLogin = null;
		mViewWelBack = null;
		mViewBindReg = null;
		mViewforgotPwd = null;
		mViewAutoLogin = null;
	}

	private WelcomeViewController mWelBackPresenter;

	/**
	 * The main login page and its presenter are built once. Each call then resets the account list
	 * cache, so the pickers include accounts saved since the last display, and shows the home tab
	 * with the default user.
	 */
	public void showLoginView() {
		if(mViewLogin == null) {
			mViewLogin = new MainLoginView(mContext);
			mViewLogin.setViewListener(mViewListener);
			mLoginPresenter = new LoginViewDelegate(mContext,mViewLogin);
		}
		getInstance().setHasEmailUserList(false);//重新刷新用户列表
		getInstance().setHasAllUserList(false);

		//默认显示首页
		mViewLogin.showMainView();
		mViewLogin.loadDefaultUser();
		showNextViewAnim(mViewLogin.getLoginView());
	}

	protected void showSwitchLogin() {//实际为登录界面的切换账号界面
		if(mViewLogin == null) {
			mViewLogin = new MainLoginView(mContext);
			mLoginPresenter = new LoginViewDelegate(mContext, mViewLogin);
			mViewLogin.setViewListener(mViewListener);
		}
		getInstance().setHasEmailUserList(false);//重新刷新用户列表
		getInstance().setHasAllUserList(false);

		mViewLogin.showMainView();
		mViewLogin.loadDefaultUser();
		showNextViewAnim(mViewLogin.getLoginView());
	}

	/**
	 * The three welcome variants share one WelcomeViewHolder and one controller, created on first
	 * use and kept until clearLoginView. Each call only switches the mode and slides the page in.
	 */
	protected void showTempWelBackView() {
		if(mViewWelBack == null) {
			mViewWelBack = new WelcomeViewHolder(mContext);
			mWelBackPresenter = new WelcomeViewController(mContext,mViewWelBack);
			mViewWelBack.setViewListener(mViewListener);
		}

		mViewWelBack.showTempWelBack();
		showNextViewAnim(mViewWelBack.getView());
	}

	protected void showNormalWelBackView() {
		if(mViewWelBack == null) {
			mViewWelBack = new WelcomeViewHolder(mContext);
			mWelBackPresenter = new WelcomeViewController(mContext,mViewWelBack);
			mViewWelBack.setViewListener(mViewListener);
		}

		mViewWelBack.showNormalWelBack();
		showNextViewAnim(mViewWelBack.getView());
	}

	protected void showBindTempAccountView() {
		if(mViewWelBack == null) {
			mViewWelBack = new WelcomeViewHolder(mContext);
			mWelBackPresenter = new WelcomeViewController(mContext,mViewWelBack);
			mViewWelBack.setViewListener(mViewListener);
		}

		mViewWelBack.showTempBindWelBack();
		showNextViewAnim(mViewWelBack.getView());
	}

	/**
	 * Unlike the other pages, this one is rebuilt on every call and replaces mLoginPresenter.
	 * Clicks on the login page id then go to the presenter of this page.
	 */
	public void showBindRegAccountView() {
		if(mViewBindReg != null){
			mViewBindReg = null;
		}

		mViewBindReg = new MainLoginView(mContext);
		mViewBindReg.setViewListener(mViewListener);
		mLoginPresenter = new LoginViewDelegate(mContext,mViewBindReg);
		mViewBindReg.showBindReg();

		showNextViewAnim(mViewBindReg.getLoginView());
	}

	public void showJustBindRegAccountView() {
	}

	/**
	 * Clears the UI state tied to the context and marks the adapter uninitialised, so the next
	 * init rebuilds it. The account store, mUserInfo and mAutoUser are kept.
	 */
	public void release() {
		mIsInitialized = false;

		mLayoutBackGround = null;
		mLayoutPop = null;
		mLayoutDialog = null;

		mViewLoading = null;
		mCurView = null;
		clearLoginView();

		mWelvarenDialogListener = null;
		mDialog = null;
		mContext = null;

		ExitUi.release();
	}

	/**
	 * Logs in with a cached access token sent in the Authorization:OAuth header. With
	 * needShowAutoDialog, the dialog shows the auto-login page, whose switch button abandons the
	 * attempt; without it, only the loading overlay shows. Setting mIsAutoLogin makes afterLogin
	 * finish through handleAutoLogin.
	 */
	public void autoLogin(final Context context, final AccountInfo user, final boolean needShowAutoDialog) {
		if(context == null){
			Ut.logBaseE("AutoLogin context is null");
			return;
		}

		if(user == null){
			Ut.toastCenterRoundRectMsg(context, "login failed");
			return;
		}

		//自动登录
		if(needShowAutoDialog){
			show();
			showAutoLoginView(context, "", user.userName);
		}
		else{
			showLoading(context, LanguageUtils.translate("登入中..."));
		}
        mIsAutoLogin = true;

        if (sCurrentLoginType == 0) {
        	FnSdkUtils.logCustomEvent((Activity)context,"sdk login","hw_sdk_login_request","start auto login");
		}
		else {
			FnSdkUtils.logCustomEvent((Activity)context,"sdk login","hw_sdk_switch_request","start auto login");
		}

		// The request carries the common request info and the token, with no password. The builder
		// is kept final so the report calls below can attach it.
		RequestParams params = mAppInfo.getCommonHttpRequestInfo("");
		final HttpRequest request = new HttpRequest.HttpRequestBuilder().method(HttpRequest.HttpMethod.POST)
				.url(NetUrlConfig.sAutoLoginUrl).params(params.getParams()).header("Authorization:OAuth", user.accessToken) .queryParams(params.getQueryParams()).build();
		HttpHelper.getInstance(3).execute(request, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse response) {


				Ut.logBaseI(TAG, "result success");
				// An HTML body means the server's API did not answer, so it counts as a failure
				// without parsing. In overlay mode the overlay is hidden and nothing else happens.
				if (Ut.isHtml(response.body())) {
					Ut.toastCenterRoundRectMsg(context, LanguageUtils.translate("獲取數據錯誤，請檢查網路！"));
					if (needShowAutoDialog) {
						if (hasCancelAuto) {
							return;
						}
						hideAuto();
						onFailAutoLogin(context, user,needShowAutoDialog, LanguageUtils.translate("登入失敗，請重新登入"));
					} else {
						hideLoading();
					}
					return;
				}

				// In visible mode, a response that arrives after the user switched away
				// (hasCancelAuto) is ignored. Otherwise the auto page is removed before the result
				// is handled.
				if(needShowAutoDialog){
					if(hasCancelAuto){
						return;
					}

					hideAuto();

					ResponseParser.parseNestedObject(response.body(), new ResponseParser.ResultCallback<JSONObject>() {
						@Override
						public void onSuccess(JSONObject result) {
							// Passing CALL_BIND_TEMP as the type keeps a guest in the temp slot
							// and a password account in the normal slot inside afterLogin.
							parseLoginResult(CALL_BIND_TEMP, result, null);
						}

						@Override
						public void onFailed(String resultMsg, JSONObject json) {
							String code = ResponseParser.getCode(json);
                            switch (code) {
                                case CODE_USERNAME_OR_PASSWORD_ERROR:
                                    onFailAutoLogin(context, user, needShowAutoDialog, resultMsg);
                                    break;
                                case CODE_REFUND_DEVICE:
                                case CODE_REFUND_ACCOUNT:
                                    if (mDialog != null) {
                                        show();
                                        showLoginView();

                                        // Password accounts open on the email tab of the login
                                        // screen. Guests and third-party accounts keep the default
                                        // tab.
                                        if (!user.isTempUser() && !user.isThirdPartyUser() && mViewLogin != null) {
                                            mViewLogin.showEmailView();
                                        }
                                    }
                                    showReplenishDialog(context, resultMsg);
                                    break;
                                // Code 206 hands the message and the response's oauth_token to
                                // AccountRevoke.confirmRevoke. Only cancelling there fails the
                                // login, and it passes a null user, so onFailAutoLogin skips the
                                // email tab and the provider re-login.
                                case "206": {
                                    String oauthToken = Ut.getJsonString(json, "oauth_token","");
                                    AccountRevoke.confirmRevoke(mContext,resultMsg, oauthToken, new AccountRevoke.CancelLoginListener() {
                                        @Override
                                        public void onCancelLogin() {
                                            Ut.toastCenterRoundRectMsg(mContext,LanguageUtils.translate("取消登入"));
                                            onFailAutoLogin(mContext, null,needShowAutoDialog, "");
                                        }

                                        @Override
                                        public void onContinueLogin() {
                                        }
                                    });
                                }
                                break;
                                default:
                                    onFailAutoLogin(context, user, needShowAutoDialog, resultMsg);
                                    // Codes not listed above fail the auto login and are reported
                                    // as 103001 together with the request.
                                    ReportManager.getInstance().report(103001, resultMsg, request);
                                    break;
                            }
						}

						@Override
						public void onException(Exception e) {
							// A parse exception first calls parseLoginResult with no data, which
							// shows the login screen. onFailAutoLogin then toasts and shows it
							// again.
							parseLoginResult(CALL_BIND_TEMP, null,null);
							onFailAutoLogin(context, user, true, LanguageUtils.translate("登入失敗，請重新登入"));
						}
					});
				}
				else{
					// Overlay mode: failures pass true to onFailAutoLogin, so the login screen
					// opens even though no auto page was visible. The 206 cancel path passes
					// needShowAutoDialog, which is false here, so it only toasts.
					hideLoading();
					ResponseParser.parseNestedObject(response.body(), new ResponseParser.ResultCallback<JSONObject>() {
						@Override
						public void onSuccess(JSONObject result) {
							parseLoginResult(CALL_BIND_TEMP, result, null);
						}

						@Override
						public void onFailed(String resultMsg, JSONObject json) {
							String code = ResponseParser.getCode(json);
                            switch (code) {
                                case CODE_USERNAME_OR_PASSWORD_ERROR:
                                    onFailAutoLogin(context, user, true, resultMsg);
                                    break;
                                case CODE_REFUND_DEVICE:
                                case CODE_REFUND_ACCOUNT:
                                    if (mDialog != null) {
                                        show();
                                        showLoginView();

                                        if (!user.isTempUser() && !user.isThirdPartyUser() && mViewLogin != null) {
                                            mViewLogin.showEmailView();
                                        }
                                    }
                                    showReplenishDialog(context, resultMsg);
                                    break;
                                case "206": {
                                    String oauthToken = Ut.getJsonString(json, "oauth_token","");
                                    AccountRevoke.confirmRevoke(mContext,resultMsg, oauthToken, new AccountRevoke.CancelLoginListener() {
                                        @Override
                                        public void onCancelLogin() {
                                            Ut.toastCenterRoundRectMsg(mContext,LanguageUtils.translate("取消登入"));
                                            onFailAutoLogin(mContext, null,needShowAutoDialog, "");
                                        }

                                        @Override
                                        public void onContinueLogin() {
                                        }
                                    });
                                }
                                break;
                                default:
                                    onFailAutoLogin(context, user, true, resultMsg);
                                    ReportManager.getInstance().report(103001, resultMsg, request);
                                    break;
                            }
						}

						@Override
						public void onException(Exception e) {
							parseLoginResult(CALL_BIND_TEMP, null,null);
							onFailAutoLogin(context, user, true, LanguageUtils.translate("登入失敗，請重新登入"));
						}
					});
				}
			}
			@Override
			public void onFailure(HttpError error) {

				Ut.logBaseE(TAG, "Auto Login failed");
				// A 401 is reported as 103002 with a token-expired message. Other HTTP errors go
				// to 303003 with their status code. Both modes then open the login screen, unless
				// the user already switched away.
				if (error.code() == 401) {
					ReportManager.getInstance().report(103002, "token expired", request);
				} else {
					ReportManager.getInstance().report(303003, error.code(), error.getMessage(), request);
				}
				if (needShowAutoDialog) {
					if (hasCancelAuto) {
						return;
					}

					//自动登录
					hideAuto();

					onFailAutoLogin(context, user,needShowAutoDialog, LanguageUtils.translate("登入失敗，請重新登入"));
				} else {
					hideLoading();
					onFailAutoLogin(context, user, true, LanguageUtils.translate("登入失敗，請重新登入"));
				}
			}
		});
	}

	/**
	 * This is the default Apple flow. On code 0, the web result's idToken and authorizationCode go
	 * to iosLogin; any other code is ignored.
	 */
	public void showIosLoginView(Context context, int type) {
		showIosLoginView(context, type, new SsjjHaiWaiListener() {
			@Override
			public void onCallback(int code, String msg, SsjjHaiWaiParams ssjjHaiWaiParams) {
				if(code == 0) {
					String idToken = ssjjHaiWaiParams.getStringParam("idToken");
					String authorizationCode = ssjjHaiWaiParams.getStringParam("authorizationCode");
					iosLogin(idToken, authorizationCode);

				}
			}
		});
	}

	/**
	 * Opens the Apple authorize page in a PayWebDialog, with the result returned in the URL
	 * fragment to sIosLoginUrl. sIosLoginType keeps the mode for iosLogin, where 5 means bind to
	 * the current guest. Each call uses a random 16-character state, and BgpManager may rewrite
	 * the URL. Without a configured client id, only a toast appears.
	 */
	public void showIosLoginView(Context context, int type,SsjjHaiWaiListener ssjjHaiWaiListener) {
		if(context == null) {
			return;
		}
		sIosLoginType = type;
		String clientId = WelvarenLocalConfig.sIosClientId;
		if(Ut.isStringEmpty(clientId)) {
			Ut.showLogToast(context,"IOS 登录失败，联系青木团队，配置IOS clientId");
			return;
		}
		String url = NetUrlConfig.sIosLoginUrl;
		String state = Ut.getRandomCharAndNum(16);
		Map<String, String> params = new HashMap<>();
		params.put("client_id",clientId);
		params.put("redirect_uri",url);
		params.put("response_type","code id_token");
		params.put("response_mode","fragment");
		params.put("state",state);
		String createUrl = "https://appleid.apple.com/auth/authorize?"+ UrlEncoder.encode(params);
		createUrl = BgpManager.transformBgpUrl(createUrl);
		Ut.logBaseI("AppleLogin","IOS request Url:" + createUrl);
		// The result is handled by IosLoginWelvarenDialogListenerImpl, which reads id_token and code
		// from the returned bundle.
		PayWebDialog iosLoginView = new PayWebDialog(mContext ,createUrl, new IosLoginWelvarenDialogListenerImpl(ssjjHaiWaiListener));
		iosLoginView.showWithTitle(LanguageUtils.translate("Apple登錄"));
	}

	/**
	 * This is a two-step web login. A POST to sInitiateTwitterLoginUrl returns the authorization
	 * URL as a string, and that URL opens in a PayWebDialog whose bundle later reaches
	 * parseLoginResult with type 13. Failures in this step only log or report and hide the
	 * overlay; no listener is told.
	 */
	public void showTwitterLoginView(final Context context, int type) {
		showLoading(context, LanguageUtils.translate("登入中..."));

		sTwitterLoginType = type;

		RequestParams requestParams = AppInfo.getInstance().getCommonHttpRequestInfo("", false, false);

		final HttpRequest getUrl = new HttpRequest.HttpRequestBuilder().
				method(HttpRequest.HttpMethod.POST).
				url(NetUrlConfig.sInitiateTwitterLoginUrl).
				params(requestParams.getParams()).
				queryParams(requestParams.getQueryParams()).
				build();

		HttpHelper.getInstance(5).execute(getUrl, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse response) {
				hideLoading();//在主线程

				ResponseParser.parseString(response.body(), new ResponseParser.ResultCallback<String>() {
					@Override
					public void onSuccess(String result) {
						if (!Ut.isStringEmpty(result)) {
							Ut.logBaseI(TAG, "Twitter request Url:" + result);
							PayWebDialog twitterLoginView = new PayWebDialog(mContext,result, new TwitterLoginWelvarenDialogListenImpl());
							twitterLoginView.showWithTitle(LanguageUtils.translate("Twitter登錄"));
						} else {
							Ut.logBaseE(TAG, "twitter login failed");
						}
					}

					@Override
					public void onFailed(String resultMsg, JSONObject json) {
						Ut.logBaseE(TAG, "twitter login failed, resultMsg = " + resultMsg);
					}

					@Override
					public void onException(Exception e) {
						Ut.logBaseE(TAG, "twitter login failed, error :" + e.getMessage());
					}
				});
			}

			@Override
			public void onFailure(HttpError error) {
				hideLoading();//在主线程
				ReportManager.getInstance().report(303025, error.code(), error.getMessage(), getUrl);
				Ut.logBaseE(TAG, "twitter login failed: " + error.getMessage());
			}
		});
	}

	/**
	 * Password login. The tag is filled before the request, so that DefaultLoginResultHandler can
	 * clear cached data by userName on a wrong-credentials reply. sSsjjLoginType, 0 by default,
	 * selects the report codes.
	 */
	public void accountLogin(String userName, String password) {
		mLoginTag = new LoginTag();
		mLoginTag.userName = userName;
		mLoginTag.password = password;

		String message = LanguageUtils.translate("登入中...");
		mLoginTag.loginType = 1;
		if(message != null) {
			showLoading(mContext, message);
		}

		if(mLoginTag != null) {
			mIsAutoLogin = false;
			HttpRequest params = createAccountLoginParams(mLoginTag.userName, mLoginTag.password);
			DefaultLoginResultHandler handler = new DefaultLoginResultHandler(sSsjjLoginType, params);
			HttpHelper.getInstance(5).execute(params, handler);
		}
	}


	/**
	 * Registration and register-and-bind share one request builder. Type 4 registers. Type 6 binds
	 * the new account to the current guest and needs a logged-in guest; otherwise the tag becomes
	 * null, a toast appears and no request is sent. Any other type still sends a request and shows
	 * an empty loading message.
	 */
	public void accountRegister(int loginType, String userName, String password, String confirmPassword, String verifyCode, String verifyId, String verifyData) {
		mLoginTag = new LoginTag();
		mLoginTag.userName = userName;
		mLoginTag.password = password;
		mLoginTag.confirmPassword = confirmPassword;

		String message = null;

		if(loginType == 4) {
			mLoginTag.loginType = 4;
			message = LanguageUtils.translate("註冊中...");
		}
		else if(loginType == 6){
			mLoginTag.loginType = 6;
			String bindMessage = LanguageUtils.translate("註冊並綁定中...");
			if(!getUserInfo().isLogin()){
				mLoginTag = null;
				Ut.toastCenterRoundRectMsg(mContext, LanguageUtils.translate("請先登錄"));
			}
			//
			else if(!getUserInfo().isTempUser()) {
				mLoginTag = null;
				Ut.toastCenterRoundRectMsg(mContext, LanguageUtils.translate("該帳號無需綁定"));
			}
			else{
				mLoginTag.tmpUserName = getUserInfo().userName;
				mLoginTag.bindFlag = "1";
				mLoginTag.userId = getUserInfo().uid;
				message = bindMessage;
			}
		}
		else {
			message = "";
		}

		if(message != null) {
			showLoading(mContext, message);
		}

		if(mLoginTag != null) {
			mIsAutoLogin = false;
			HttpRequest params = createAccountRegisterParams(loginType, mLoginTag.userName, mLoginTag.password, mLoginTag.confirmPassword, verifyCode, mLoginTag.tmpUserName);

			if (!Ut.isStringEmpty(verifyId)) {//为空不上传
				params.bodyParams().add("verify_id", verifyId);
			}
			if (!Ut.isStringEmpty(verifyData)) {//为空不上传
				params.bodyParams().add("verify_data", verifyData);
			}

			DefaultLoginResultHandler handler = new DefaultLoginResultHandler(sSsjjLoginType, params);
			HttpHelper.getInstance(5).execute(params, handler);
		}
	}

	@Override
	public boolean sendEmailVerify(Context context, String email, String appPartyId, String roleId, String cpOrderId,
                                   String money, EmailVerifier.EmailCodeType type, EmailVerifier.EmailVerifyListener listener) {
		// Returns false without sending for a null context or an address that Ut.isEmail rejects.
		// Otherwise it returns what EmailVerifier.sendEmailVerify returns.
		if(context == null) {
			return false;
		}

		if(!Ut.isEmail(email)){
			Ut.toastCenterRoundRectMsg(context, LanguageUtils.translate("輸入郵箱地址錯誤，請重新輸入"));
			return false;
		}

        return EmailVerifier.sendEmailVerify(email, appPartyId, roleId, cpOrderId, money, type, listener);
	}

	private Dialog mCollectEmailDialog = null;
	private CollectEmailView mCollectEmailView;
	@Override
	public void uploadEmail(final Context context, final SsjjHaiWaiListener listener) {
		// Non-Activity contexts are ignored, and the listener is not called. The overlay dialog is
		// created once and reused, while a new CollectEmailView is built on each call.
		if(!(context instanceof Activity)) return;

		if(mCollectEmailDialog == null) {
			mCollectEmailDialog = OverlayDialog.createDialog((Activity) context);
		}

		mCollectEmailView = new CollectEmailView(context);
		mCollectEmailView.setOnCollectEmailListener(new CollectEmailView.CollectEmailListener() {
			@Override
			public void onCollect(String email, String verifyCode) {
				// The current account's token authorises the upload; uploadEmailRequest refuses an
				// empty token. Success closes the dialog. A failure keeps it open and toasts any
				// message, and the listener hears both.
				uploadEmailRequest(context, email, verifyCode, getUserInfo().accessToken,new SsjjHaiWaiListener() {
					@Override
					public void onCallback(int i, String s, SsjjHaiWaiParams ssjjHaiWaiParams) {
						if(i == 0) {
							mCollectEmailDialog.dismiss();
						} else {
							if(!Ut.isStringEmpty(s)) {
								Ut.toastMsg(mContext, s);
							}
						}
						if(listener != null) {
							listener.onCallback(i,s,ssjjHaiWaiParams);
						}
					}
				});
			}

			@Override
			public void onClose() {
				mCollectEmailDialog.dismiss();
				if(listener != null) {
					listener.onCallback(1, "bind cancel",null);
				}
			}
		});

		OverlayDialog.showInOverlay((Activity)context, mCollectEmailDialog, mCollectEmailView,true);
		mCollectEmailDialog.show();
	}


	/**
	 * Requests a password-reset mail. A body equal to LoginConstants.invalidToken means the
	 * session expired. Otherwise a JSON code of "0" is success, and type 7 then opens the
	 * forgot-password repeat page. Only success calls the listener; other outcomes toast or log.
	 */
	public void sendEmail(Context context, final int type, String email, final SsjjHaiWaiListener listener) {
		if(context == null) {
			return;
		}
		getInstance().showLoading(mContext, LanguageUtils.translate("正在發送信件"));

		RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo("");
		final HttpRequest request = new HttpRequest.HttpRequestBuilder().method(HttpRequest.HttpMethod.POST)
				.url(NetUrlConfig.sFindPasswordUrl).params(params.getParams()).queryParams(params.getQueryParams())
				.param("email", email).param("is_ajax", "yes").param("sdkVersion", Version.getPlatSdkVersion()).build();

		HttpHelper.getInstance(10).execute(request, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse response) {
				if (mViewLoading != null) {
					mViewLoading.hide();
				}

				if (response.isSuccess()) {
					String resultData = response.body();
					if (resultData == null || "".equals(resultData)) {
						Ut.toastCenterRoundRectMsg(mContext, LanguageUtils.translate("加載數據失敗"));
					} else if(resultData.equals(LoginConstants.invalidToken)){
						Ut.toastCenterRoundRectMsg(mContext, LanguageUtils.translate("驗證過期，請重新登錄"));
					}
					else {
						try {
							JSONObject json = new JSONObject(resultData);
							String resultCode = Ut.getJsonString(json, "code", "-1");
							if ("0".equals(resultCode)) {
								if (type == 7) {
									Ut.toastCenterRoundRectMsg(mContext, LanguageUtils.translate("郵件發送成功"));
									showForgotPwdRepeatView();
								} else {
									Ut.toastCenterRoundRectMsg(mContext, LanguageUtils.translate("郵件發送成功"));
								}

								if (listener != null) {
									listener.onCallback(0, "send mail successful", null);
								}
							} else {
								String message = Ut.getJsonString(json, "content", LanguageUtils.translate("加載數據失敗"));
								Ut.toastCenterRoundRectMsg(mContext, message);
							}
						} catch (JSONException e) {
							Ut.logBaseException(e);
						}
					}
				} else {
					Ut.toastCenterRoundRectMsg(mContext, LanguageUtils.translate("加載數據失敗"));
				}
			}

			@Override
			public void onFailure(HttpError error) {
				if (mViewLoading != null) {
					mViewLoading.hide();
				}
				Ut.toastCenterRoundRectMsg(mContext, LanguageUtils.translate("加載數據失敗"));
			}
		});
	}


	/**
	 * Builds the forgot-password container and presenter once, then sets the container to type 8.
	 * The container is not slid in here.
	 */
	public void showForgotPwdRepeatView(){
		if(mViewforgotPwd == null) {
			mViewforgotPwd = new LoginTypeContainer(mContext);
			mForgetPwdPresenter = new LoginClickDispatcher(mContext,mViewforgotPwd);
			mViewforgotPwd.setViewListener(mViewListener);
		}

		mViewforgotPwd.setType(8);
	}

	/**
	 * Checks run before any network work: email format, a non-empty code, a non-empty token, and
	 * the encoded email against CommonUtil.isIllegalUserName. A failed check toasts and returns
	 * without calling the listener. Once a response arrives, code 0 means bound and code 1 carries
	 * the server message or a generic failure.
	 */
	public void uploadEmailRequest(final Context context, String email, String verifyCode, String accessToken, final SsjjHaiWaiListener listener) {
		if(context == null) {
			return;
		}

		if(!Ut.isEmail(email)){
			Ut.toastCenterRoundRectMsg(context, LanguageUtils.translate("輸入郵箱地址錯誤，請重新輸入"));
			return;
		}

		if(Ut.isStringEmpty(verifyCode)) {
			Ut.toastCenterRoundRectMsg(context, LanguageUtils.translate("請輸入郵箱驗證碼"));
			return;
		}

		if(Ut.isStringEmpty(accessToken)) {
			Ut.toastCenterRoundRectMsg(context, LanguageUtils.translate("請先登錄遊戲"));
			return;
		}

		String encodedEmail = CredentialEncoder.encode(email);
		if(CommonUtil.isIllegalUserName(encodedEmail)) {
			Ut.toastCenterRoundRectMsg(context, LanguageUtils.translate("用戶名輸入錯誤，請重新輸入"));
			return;
		}

		RequestParams params = mAppInfo.getCommonHttpRequestInfo("");
		final HttpRequest request = new HttpRequest.HttpRequestBuilder().
				method(HttpRequest.HttpMethod.POST).
				url(NetUrlConfig.sEmailBindThirdAccountUrl).
				params(params.getParams()).
				queryParams(params.getQueryParams()).
				param("user_name", encodedEmail).
				param("verify_code", verifyCode).
				header("Authorization:OAuth", accessToken).
				build();

		HttpHelper.getInstance().execute(request, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse response) {
				Ut.logBaseI(TAG, "bind 信息：" + response.body());
				if (response.isSuccess()) {
					ResponseParser.parseString(response.body(), new ResponseParser.ResultCallback<String>() {
						@Override
						public void onSuccess(String result) {
							SdkManager.getInstance().logUploadEmailSuc(context);
							if (listener != null) {
								listener.onCallback(0, LanguageUtils.translate("綁定成功！"), new SsjjHaiWaiParams());
							}
						}

						@Override
						public void onFailed(String resultMsg, JSONObject json) {
							if (listener != null) {
								listener.onCallback(1, resultMsg, new SsjjHaiWaiParams());
							}
						}

						@Override
						public void onException(Exception e) {
							if (listener != null) {
								listener.onCallback(1, LanguageUtils.translate("綁定失敗！"), new SsjjHaiWaiParams());
							}
						}
					});
				} else {
					if (listener != null) {
						listener.onCallback(1, LanguageUtils.translate("綁定失敗！"), new SsjjHaiWaiParams());
					}
				}
			}

			@Override
			public void onFailure(HttpError error) {
				if (listener != null) {
					listener.onCallback(1, LanguageUtils.translate("獲取數據錯誤，請檢查網路！"), new SsjjHaiWaiParams());
				}
			}
		});
	}

	@Override
	public void cancelUser(Context context, final SsjjHaiWaiListener listener) {
		// Requires a logged-in account. When CancelUserManager succeeds, the account is marked
		// deleted, so the next doLogin shows the login screen. The list cache is reset, the
		// provider is signed out, the stored account is removed, and a cached slot is emptied when
		// it holds the same uid. The listener always receives CancelUserManager's result
		// unchanged.
		if(!isLogin()) {
			if(listener != null) {
				listener.onCallback(1, "Cancel user failed,please login first", null);
			}
			return;
		}

		CancelUserManager.cancelUser(context, new SsjjHaiWaiListener() {
			@Override
			public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
				if(code == 0) {
					mIsDeleteAccount = true;
					setHasEmailUserList(false);
					setHasAllUserList(false);
					AccountStore userManager = getUserManager();
					AccountInfo userInfo = getUserInfo();
					if(userInfo != null) {
						// Signs out of the provider and removes the account before the cached slots
						// are cleared.
						logoutThirdAccountByUserName(userInfo.userName);
						userManager.removeAccount(userInfo);
						AccountInfo normal = userManager.loadAccount(AccountStore.typeNormal);
						// Prefixing with "" turns a null uid into the text "null" instead of
						// throwing. The comparison ignores case.
						if(normal != null && ("" + userInfo.uid).equalsIgnoreCase(normal.uid)) {
							userManager.putAccountInfo(null, AccountStore.typeNormal);
						}
						AccountInfo temp = userManager.loadAccount(AccountStore.typeTemp);
						if(temp != null && ("" + userInfo.uid).equalsIgnoreCase(temp.uid)) {
							userManager.putAccountInfo(null, AccountStore.typeTemp);
						}
						mUserInfo = null;
					}
				}
				if(listener != null) {
					listener.onCallback(code, msg, params);
				}
			}
		});
	}

	/**
	 * Adds only the proofs supplied: verify_code, the encoded password, and authorizationCode,
	 * each left out when empty. A parsed success reports code 0. Failures report code 1 with the
	 * server message or a generic text.
	 */
	public void cancelUserRequest(Context context, String password, String verifyCode, String authorizationCode, final SsjjHaiWaiListener listener) {
		if(context == null) {
			return;
		}

		RequestParams params = mAppInfo.getCommonHttpRequestInfo("");
		final HttpRequest request = new HttpRequest.HttpRequestBuilder().
				method(HttpRequest.HttpMethod.POST).
				url(NetUrlConfig.sCancelUserUrl).
				params(params.getParams()).
				queryParams(params.getQueryParams()).
				build();

		if(!Ut.isStringEmpty(verifyCode)) {
			request.bodyParams().add("verify_code", verifyCode);
		}
		if(!Ut.isStringEmpty(password)) {
			request.bodyParams().add("user_pwd", CredentialEncoder.encode(password));
		}
		if(!Ut.isStringEmpty(authorizationCode)) {
			request.bodyParams().add("authorizationCode", authorizationCode);
		}

		HttpHelper.getInstance().execute(request, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse response) {
				Ut.logBaseI(TAG, "Cancel User 信息：" + response.body());
				if (response.isSuccess()) {
					ResponseParser.parseString(response.body(), new ResponseParser.ResultCallback<String>() {
						@Override
						public void onSuccess(String result) {
							if (listener != null) {
								listener.onCallback(0, LanguageUtils.translate("注销成功！"), new SsjjHaiWaiParams());
							}
						}

						@Override
						public void onFailed(String resultMsg, JSONObject json) {
							if (listener != null) {
								listener.onCallback(1, resultMsg, new SsjjHaiWaiParams());
							}
						}

						@Override
						public void onException(Exception e) {
							if (listener != null) {
								listener.onCallback(1, LanguageUtils.translate("注销失败！"), new SsjjHaiWaiParams());
							}
						}
					});
				} else {
					if (listener != null) {
						listener.onCallback(1, LanguageUtils.translate("注销失败！"), new SsjjHaiWaiParams());
					}
				}
			}

			@Override
			public void onFailure(HttpError error) {
				if (listener != null) {
					listener.onCallback(1, LanguageUtils.translate("獲取數據錯誤，請檢查網路！"), new SsjjHaiWaiParams());
				}
			}
		});
	}

	/**
	 * Ignored while the loading overlay is visible, so a second token cannot start a parallel
	 * request. In bind mode (sVKLoginType 5), the request carries the guest's name and token and
	 * bind_tmp_user=yes.
	 */
	public void vkLogin(Context context, final String authToken, String secret, final String uid) {
		if(mViewLoading != null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE){
			return;
		}

		showLoading(context, LanguageUtils.translate("登入中..."));

		RequestParams params = mAppInfo.getCommonHttpRequestInfo("",false,false);

		final HttpRequest googleLoginPost = new HttpRequest.HttpRequestBuilder().
				method(HttpRequest.HttpMethod.POST).
				url(NetUrlConfig.sVkLoginUrl).
				setSigned(true).
				queryParam("redirect_uri", NetUrlConfig.sThirdRedirectUri).
				queryParams(params.getQueryParams()).
				params(params.getParams()).
				param("access_token", authToken).
				param("secret", secret).
				param("vk_uid", uid).
				build();

		if(sVKLoginType == 5) {
			googleLoginPost.bodyParams().add("tmp_user_name", getUserInfo().userName);
			googleLoginPost.headers().put("Authorization:OAuth", getUserInfo().accessToken);
			googleLoginPost.bodyParams().add("bind_tmp_user", "yes");
		}

		mLoginTag = new LoginTag();
		mLoginTag.loginType = sVKLoginType;
		HttpHelper.getInstance(5).execute(googleLoginPost, new DefaultLoginResultHandler(sVKLoginType, googleLoginPost));
	}

	/**
	 * Opens the site's find-by-email page in a web dialog with no result listener. The login state
	 * does not change.
	 */
	public void showForgotPwdView() {
		String baseUrl = SiteConfig.sMobileSite;
		String forgotPwdUrl = baseUrl + "user/ucenter/find_by_email";

		PayWebDialog webView = new PayWebDialog(mContext, forgotPwdUrl, null);
		webView.showWithTitle(LanguageUtils.translate("找回密碼"));
	}

	/**
	 * Sends the encoded email and both encoded passwords with the code. Only the listener sees the
	 * outcome, so with a null listener the response is dropped.
	 */
	public void changePassword(String email, String newPwd, String confirmNewPwd, String verityCode, final SsjjHaiWaiListener listener) {
		RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo("");

		final HttpRequest pwdChangePost = new HttpRequest.HttpRequestBuilder().
				method(HttpRequest.HttpMethod.POST).
				url(NetUrlConfig.sChangePasswordUrl).
				setSigned(true).
				params(params.getParams()).
				queryParams(params.getQueryParams()).
				param("user_name", CredentialEncoder.encode(email)).param("user_pwd", CredentialEncoder.encode(newPwd)).param("confirm_user_pwd",
				CredentialEncoder.encode(confirmNewPwd)).param("verify_code", verityCode).
				build();

		HttpHelper.getInstance().execute(pwdChangePost, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse response) {
				if (listener != null) {
					ResponseParser.parseString(response.body(), new ResponseParser.ResultCallback<String>() {
						@Override
						public void onSuccess(String result) {
							listener.onCallback(0, "password change successful", null);
						}

						@Override
						public void onFailed(String resultMsg, JSONObject json) {
							Ut.logBaseE(TAG, "password change failed, errMsg = " + resultMsg);
							listener.onCallback(1, resultMsg, null);
						}

						@Override
						public void onException(Exception e) {
							Ut.logBaseE(TAG, "password change exception, errMsg = " + e.getMessage());
							listener.onCallback(1, "password change failed:" + e.getMessage(), null);
						}
					});
				}
			}

			@Override
			public void onFailure(HttpError e) {
				if (listener != null) {
					listener.onCallback(1, "password change request exception:" + e.getMessage(), null);
				}
			}
		});
	}
	
	/** ##################################################### 辅助 #####################################################*/

	/**
	 * 自动登录失败处理，需在ui线程
	 * @param user
	 * @param needShowAutoDialog
	 * @param errorMsg
	 */
	private void onFailAutoLogin(Context context, AccountInfo user, boolean needShowAutoDialog, String errorMsg){
		//登陆失败
		Ut.logBaseE(TAG, "userInfo:"+user+",needShowAutoDialog:"+needShowAutoDialog+",error msg"+errorMsg);
		// Every failed auto login toasts. When asked, it reopens the login screen, on the email
		// tab for password accounts. It then tries to re-authenticate a cached third-party account
		// through loginByThirdParty. A null user skips the email tab and the re-authentication.
		Ut.toastCenterRoundRectMsg(context, errorMsg);

		if(needShowAutoDialog && mDialog != null){
			show();
			showLoginView();

			if(user != null && !user.isTempUser() && !user.isThirdPartyUser() && mViewLogin != null){
				mViewLogin.showEmailView();
			}
		}

		//自动登录失败时，试图用第三方账号登录
		loginByThirdParty(user);
	}

	/**
	 * Without either a JSON body or a bundle, this falls back to the password login screen.
	 * Twitter's web callback passes only a bundle, whose values are read as the login JSON.
	 */
	public void parseLoginResult(int type, JSONObject json, Bundle bundle){
		if(json == null && bundle == null){
			//走一般登录流程(输入密码登录)
			showLoginView();
			return;
		}

		// Any real result clears the deleted-account flag, so doLogin resumes automatic login next
		// time.
		mIsDeleteAccount = false;

		if (json == null) {
			// Bundle values are copied key by key, and JSONObject(Map) then serves as the login
			// JSON. AccountInfo.parse reads them under the same keys it reads from a server
			// response.
			Map<String, Object> values = new HashMap<>();
			for (String key : bundle.keySet()) {
				values.put(key, bundle.get(key));
			}
			json = new JSONObject(values);
		}
		final AccountInfo userInfo = AccountInfo.parse(json);

		// afterLogin runs before the limit query, so the caller may already hold its bundle when a
		// ban is found. The limit callbacks here only log.
		afterLogin(mContext, type, userInfo);

		//登录限制查询
		LoginLimit.queryLimit(mContext,userInfo.uid, LoginLimit.LimitAction.LOGIN, new LoginLimit.LimitListener() {
			@Override
			public void onLimit(LoginLimit.LimitInfo limitInfo, String msg) {
				Ut.logBaseI("登录封禁");
			}

			@Override
			public void onNormal() {
				Ut.logBaseI("登录正常");
			}

			@Override
			public void onWarm() {
				Ut.logBaseI("登录警告");
			}
		});
	}

	
	/**
	 * Returns false until saveLoginEver(true) runs, which afterLogin does on every success.
	 * Nothing in this class sets it back to false.
	 */
	protected boolean isLoginEver(Context context){
		SharedPreferences preferences = context.getSharedPreferences(PREFER_FILE, Activity.MODE_PRIVATE);
		return preferences.getBoolean(PREFER_KEY_EVER_LOGIN, false);
	}
	
	protected void saveLoginEver(Context context, boolean flag){
		SharedPreferences preferences = context.getSharedPreferences(PREFER_FILE, Activity.MODE_PRIVATE);
		preferences.edit().putBoolean(PREFER_KEY_EVER_LOGIN, flag).apply();
	}
	
	/**
	 * Copies the account into the caller's bundle, and writes some keys in both snake and camel
	 * case. server_last_login is the previous login time in seconds for this uid and client id, or
	 * "0" on the first login, and the record is then overwritten with now. Example: logins at 1000
	 * s and then 1600 s report "0", then "1000".
	 */
	private Bundle getBundleForDeveloper(AccountInfo loginModel){
		Bundle bundle = new Bundle();
		bundle.putString("suid", loginModel.uid);
		bundle.putString("username", loginModel.userName);
		bundle.putString("timestamp", loginModel.timestamp);
		bundle.putString("suidSignStr", loginModel.suidSignStr);
		bundle.putString("signStr", loginModel.signStr);
		bundle.putString("targetServerId", loginModel.targetServerId);
		bundle.putString("isNewTempUser", loginModel.isNewTempUser);
        bundle.putString("is_new_game_user", loginModel.isNewGameUser);
        bundle.putString("isNewGameUser", loginModel.isNewGameUser);
        bundle.putString("autoStr", loginModel.autoStr);
		
		bundle.putString("access_token", loginModel.accessToken);
		bundle.putString("mail_status", loginModel.mailStatus);
		bundle.putString("is_tmp_account", loginModel.isTmpAccount);
		
		/** 当前game对应服务器的最后登录信息 */
		String serverLastLogin;
		LoginRecord record = LoginRecordDao.queryRecord(LoginRecordDao.getSession(), loginModel.uid, mAppInfo.getClientId());
		if (record != null) {
			serverLastLogin = record.lastLoginTime;
		} else {
			serverLastLogin = "0";
		}
		// This login becomes the last login reported next time.
		LoginRecordDao.saveRecord(LoginRecordDao.getSession(), loginModel.uid, mAppInfo.getClientId(), String.valueOf(System.currentTimeMillis() / 1000));
		bundle.putString("server_last_login", serverLastLogin);
		bundle.putString("serverLastLogin", serverLastLogin);
		
		return bundle;
	}
	
	/**
	 * Checks identity against mLayoutDialog's direct children, so addViewToDialog never adds a
	 * view twice. It returns false when the layout is gone.
	 */
	protected boolean hasAddView(View currentView) {
		boolean hasAdd = false;

		if(mLayoutDialog != null){
			for(int i = 0; i < mLayoutDialog.getChildCount(); i++){
				View child = mLayoutDialog.getChildAt(i);
				if(currentView == child){
					hasAdd = true;
					break;
				}
			}
		}
		return hasAdd;
	}

	/**
	 * This does not move focus. It posts a task that clears mIsAniming after 100 ms, and it
	 * returns early for a null view or a missing layout, leaving the flag unchanged.
	 */
	protected void requestFocus(BaseView view){
		if(view == null)
			return;

		if (mLayoutDialog == null)
			return;

		mLayoutDialog.postDelayed(new Thread(){
			@Override
			public void run() {
				mIsAniming = false;
			}
		}, 100);
	}

	/**
	 * Ignored while an animation runs, so fast navigation drops the later page. The new page
	 * records the old one through setFrom, which builds the chain showBack walks. mCurView moves
	 * even when one side is null.
	 */
	protected void showNextViewAnim(BaseView nextView){
		if(mIsAniming)
			return;

		BaseView oldView = mCurView;
		switchViewAnim(oldView == null ? null : oldView.getView()
				, nextView == null ?  null : nextView.getView()
				, false);
		
		if(nextView != null){
			nextView.setFrom(oldView);
		}

		mCurView = nextView;
	}

	protected void switchViewAnim(View oldView, View newView, boolean isClickBack) {
		switchViewAnim(oldView, newView, isClickBack, true);
	}


	/**
	 * If one side is missing, or both sides are the same view, that view is added and shown with
	 * no animation. Otherwise both views slide horizontally by one own width over 250 ms,
	 * linearly. Forward moves old from 0 to -1 and new from 1 to 0, and back reverses the signs.
	 * With delay false, nothing animates and the old view hides at once.
	 */
	protected void switchViewAnim(final View oldView, final View newView, final boolean isClickBack, boolean delay) {
		if(newView == null && oldView == null)
			return;

		if(newView != null && oldView == null){
			addViewToDialog(newView);
			newView.setVisibility(View.VISIBLE);
			return;
		}else if(newView == null){
			addViewToDialog(oldView);
			oldView.setVisibility(View.VISIBLE);
			return;
		}else if(oldView == newView) {
			addViewToDialog(oldView);
			oldView.setVisibility(View.VISIBLE);
			return;
		}

		mIsAniming = true;

		int[] arg = new int[]{0,-1,1, 0,};//默认 前进
		if(isClickBack) {
			arg = new int[] { 0, 1,-1, 0,};//后退
		}

		TranslateAnimation outtranslateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, arg[0], Animation.RELATIVE_TO_SELF, arg[1]//x
				, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		TranslateAnimation inTranslateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, arg[2], Animation.RELATIVE_TO_SELF, arg[3]//x
				, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

		int duration = 250;

		outtranslateAnimation.setDuration(duration);
		outtranslateAnimation.setRepeatCount(0);
		outtranslateAnimation.setInterpolator(new LinearInterpolator());


		inTranslateAnimation.setDuration(duration);
		inTranslateAnimation.setRepeatCount(0);
		inTranslateAnimation.setInterpolator(new LinearInterpolator());

		outtranslateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding is posted to mLayoutDialog after the slide ends, and requestFocus then
				// releases mIsAniming. newView's tag must be a BaseView or null, or the cast
				// throws.
				if(mLayoutDialog != null)
					mLayoutDialog.post(new Thread(){
						@Override
						public void run() {
							oldView.setVisibility(View.GONE);

							BaseView baseView = (BaseView)newView.getTag();
							requestFocus(baseView);
						}
					});
			}
		});

		addViewToDialog(oldView);
		addViewToDialog(newView);

		oldView.clearAnimation();
		newView.clearAnimation();

		if(delay){
			oldView.startAnimation(outtranslateAnimation);
			newView.startAnimation(inTranslateAnimation);
		}else{
			mIsAniming = false;
		}

		// With delay, the old view stays visible while it slides, and the end listener hides it.
		oldView.setVisibility(delay ? View.VISIBLE : View.GONE);
		newView.setVisibility(View.VISIBLE);

	}

	/**
	 * Removes every page but leaves the loading layer, which lives in mLayoutPop.
	 */
	private void hideAllDialog() {
		if (mLayoutDialog != null) {
			mLayoutDialog.removeAllViews();
		}
	}

	/** ##################################################### dialog #####################################################*/

	protected void updateViewLoadingDrawable() {

	}

	/**
	 * Handles the back key on release. It is blocked while loading shows. Switch and bind flows
	 * cancel on one press. Login needs two presses within 1000 ms: presses at 0 and 600 ms cancel,
	 * while presses at 0 and 1500 ms only re-arm the timer. Returning false after cancelling lets
	 * the cancelable dialog handle back itself.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
				if(isShowingLoading()){
					return true;
				}


				if(mCallType == CALL_BIND_TEMP || mCallType == CALL_SWITCH_USER){
					if(mWelvarenDialogListener != null){
						mWelvarenDialogListener.onCancel();
					}
					return false;
				}else{
					//1秒内连按两次返回键才取消
					if (System.currentTimeMillis() - mLastClickBackTime < 1000) {
						if(mWelvarenDialogListener != null){
							mWelvarenDialogListener.onCancel();
						}
						return false;
					}

					mLastClickBackTime = System.currentTimeMillis();
				}

				return true;
			}
			return false;
		}
	};

	/**
	 * Builds the content tree: mLayoutBackGround holds mLayoutDialog for pages and, on top,
	 * mLayoutPop with the loading view, hidden at start. Whenever the background frame gains
	 * focus, it resets the dialog window to match_parent. mDialog from initDialog must already
	 * exist.
	 */
	private void initViews(Context context) {

		mLayoutBackGround = new FrameLayout(context) {
			@Override
			public void onWindowFocusChanged(boolean hasWindowFocus) {
				super.onWindowFocusChanged(hasWindowFocus);
				if(hasWindowFocus && mDialog != null)
				{
					WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
					lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
					mDialog.getWindow().setAttributes(lp);
				}
			}
		};

		FrameLayout.LayoutParams allParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		);
		mLayoutBackGround.setBackgroundColor(Color.TRANSPARENT);
		mLayoutBackGround.setLayoutParams(allParams);

		mLayoutPop = new FrameLayout(context);
		mLayoutPop.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mLayoutDialog = new FrameLayout(context);
		mLayoutDialog.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mLayoutBackGround.addView(mLayoutDialog);
		mLayoutBackGround.addView(mLayoutPop);

		mViewLoading = new LoadingView(context);
		// This is a hook for subclasses to restyle the loading view before it is attached. It is
		// empty in this class.
		updateViewLoadingDrawable();
		mLayoutPop.addView(mViewLoading.getView());
		mLayoutDialog.removeAllViews();
		mLayoutPop.setVisibility(View.GONE);

		mDialog.setContentView(mLayoutBackGround);
	}

	public void updateCurrentView(View currentView) {
	}

	/**
	 * The auto-login page is built once. Its switch button hides the page, which sets
	 * hasCancelAuto, and opens the switch login. The page replaces all pages directly, bypassing
	 * the slide and mCurView, and hasCancelAuto is cleared so that this attempt's response is
	 * accepted.
	 */
	private void showAutoLoginView(Context context, String title, String msg) {
		if(mViewAutoLogin == null) {
			mViewAutoLogin = new LoadingView(context);

			mViewAutoLogin.switchView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideAuto();

					showSwitchLogin();
				}
			});
			mViewAutoLogin.switchView.setVisibility(View.VISIBLE);
		}

		if(Ut.isStringEmpty(title)) {
			mViewAutoLogin.showMessage(msg);
		}
		else{
			mViewAutoLogin.show(title, msg);
		}
		
		if(mLayoutDialog != null){
			mLayoutDialog.removeAllViews();
			mLayoutDialog.addView(mViewAutoLogin.getView());
		}

		hasCancelAuto = false;
	}

	private void hideAuto () {
		hasCancelAuto = true;

		if(mViewAutoLogin != null) {
			mViewAutoLogin.hide();
		}
		
		if(mLayoutDialog != null){
			mLayoutDialog.removeAllViews();
		}
	}
	
	/**
	 * Slides back to the page the current one came from. When there is none, the current page is
	 * shown again, mCurView becomes null and the method returns false.
	 */
	public boolean showBack(){
		BaseView oldView = mCurView, newView = oldView == null ? null : oldView.getFrom();
		switchViewAnim(oldView == null ? null : oldView.getView()
				, newView == null ?  null : newView.getView()
				, true);
		
		mCurView = newView;
		return newView != null;
	}

	/**
	 * Runs through UiThreadUtils.runOnUiThread, so network callbacks can call it. Only the overlay
	 * layer and its message change; the page beneath stays.
	 */
	public void showLoading(final Context context, final String info) {
		UiThreadUtils.runOnUiThread(context, new Runnable() {

			@Override
			public void run() {
				if (mViewLoading != null) {
					mViewLoading.showMessage(info);
				}
				if (mLayoutPop != null) {
					mLayoutPop.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	protected void hideLoading() {
		UiThreadUtils.runOnUiThread(mContext, new Runnable() {

			@Override
			public void run() {
				if (mLayoutPop != null) {
					mLayoutPop.setVisibility(View.GONE);
				}
				if (mViewLoading != null) {
					mViewLoading.hide();
				}
			}
		});
	}
	
	/**
	 * Judged by the overlay layer, which showLoading and hideLoading toggle. The back-key handler
	 * uses it to swallow back presses during requests.
	 */
	protected boolean isShowingLoading(){
		if(mLayoutPop != null && mLayoutPop.getVisibility() == View.VISIBLE){
			return true;
		}
		
		return false;
	}

	/**
	 * The dismiss listener runs this. It removes the pages and resets the double-back timer, so
	 * the next flow starts fresh.
	 */
	protected void clearViews() {
		if(mLayoutDialog != null)
			mLayoutDialog.removeAllViews();

		mLastClickBackTime = 0;
	}

	/**
	 * Only a hidden dialog is shown, so flows can call this before any page without checking
	 * first.
	 */
	protected void show() {
		if(mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * On dismiss, the dialog clears its pages and re-applies immersive full-screen flags to the
	 * window of the context, which must be an Activity. Back is handled by onKeyListener, and
	 * touches outside do not cancel.
	 */
	private void initDialog(final Context context) {

		mDialog = DialogUtils.createDialog(context);
		mDialog.setOnKeyListener(onKeyListener);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				clearViews();
				((Activity)context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				|View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				|View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
		});
		mDialog.getWindow().setWindowAnimations(0);

	}

	/**
	 * Removes the pages before dismissing. The dismiss listener then clears them again and
	 * restores full-screen.
	 */
	public void dismiss() {
		hideAllDialog();
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	//返回使用邮箱登录过的用户列表
	public ArrayList<AccountInfo> getEmailUserList(){
		// Reloads from mUserManager.getAccounts when either flag is false, then sets only its own
		// flag. Any exception yields null. With no store, it returns the last list, which is null
		// before the first load.
		try {
			if(!mHasGetEmailUserList || !mHasGetAllUserList){//重新刷新登录用户列表
				if(mUserManager != null) {
					mEmailUserList = mUserManager.getAccounts();
					mHasGetEmailUserList = true;
				}
			}
			return mEmailUserList;
		} catch (Exception e) {
			return null;
		}
	}

	//返回所有登录过的用户列表
	public ArrayList<AccountInfo> getAllUserList(){

		// In Vietnam examine mode this returns the email list. Otherwise it returns
		// getDisplayAccounts, reloaded under the same two-flag test.
		if((WelvarenLocalConfig.sIsOpenExamineMode  && Region.isVietnamArea())) {
			return getEmailUserList();//获取邮箱相关列表
		}
		else {
			try {
				if(!mHasGetEmailUserList || !mHasGetAllUserList){//重新刷新登录用户列表
					if(mUserManager != null) {
						mAllUserList = mUserManager.getDisplayAccounts();
						mHasGetAllUserList = true;
					}
				}
				return mAllUserList;
			} catch (Exception e) {
				return null;
			}
		}
	}

	public void setHasEmailUserList(boolean mHasGetEmailUserList){
		this.mHasGetEmailUserList = mHasGetEmailUserList;
	}

	public void setHasAllUserList(boolean mHasGetAllUserList){
		this.mHasGetAllUserList = mHasGetAllUserList;
	}


	/**
	 * cancelUser sets this flag and parseLoginResult clears it. doLogin reads it to skip automatic
	 * login.
	 */
	private boolean mIsDeleteAccount = false;

	/**
	 * Uses the same overlay guard and bind mode as vkLogin, keyed on sFBLoginType. The token is
	 * sent as fb_access_token, and this builder does not call setSigned.
	 */
	public void fbLogin(String token){
		if(mViewLoading != null && mViewLoading.layoutAll!=null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE){
			return;
		}

		showLoading(mContext, LanguageUtils.translate("登入中..."));

		RequestParams params = mAppInfo.getCommonHttpRequestInfo("",false, false);

		final HttpRequest googleLoginPost = new HttpRequest.HttpRequestBuilder().
				method(HttpRequest.HttpMethod.POST).
				url(NetUrlConfig.sFbLoginUrl).
				queryParam("redirect_uri", NetUrlConfig.sThirdRedirectUri).
				params(params.getParams()).
				queryParams(params.getQueryParams()).
				param("fb_access_token",token).
				build();

		if(sFBLoginType == 5) {
			googleLoginPost.bodyParams().add("tmp_user_name", getUserInfo().userName);
			googleLoginPost.headers().put("Authorization:OAuth", getUserInfo().accessToken);
			googleLoginPost.bodyParams().add("bind_tmp_user", "yes");
		}

		mLoginTag = new LoginTag();
		mLoginTag.loginType = sFBLoginType;
		HttpHelper.getInstance(5).execute(googleLoginPost, new DefaultLoginResultHandler(sFBLoginType, googleLoginPost));
	}

	/**
	 * There is no overlay guard. In bind mode, only the token header and bind_tmp_user=yes are
	 * added, without tmp_user_name. Every other mode sends bind_tmp_user=no explicitly.
	 */
	protected void iosLogin(String token, String code) {
		Ut.logBaseI("AppleLogin", "ios login start");
		showLoading(mContext, LanguageUtils.translate("登入中..."));

		RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);
		final HttpRequest post = new HttpRequest.HttpRequestBuilder().
				method(HttpRequest.HttpMethod.POST).
				url(NetUrlConfig.sIosLoginUrl).
				setSigned(true).
				params(params.getParams()).
				queryParams(params.getQueryParams()).
				param("identityToken", token).
				param("authorizationCode", code).
				build();

		if(sIosLoginType == 5) {
			post.headers().put("Authorization:OAuth", getUserInfo().accessToken);
			post.bodyParams().add("bind_tmp_user", "yes");
		}else {
			post.bodyParams().add("bind_tmp_user","no");
		}

		mLoginTag = new LoginTag();
		mLoginTag.loginType = sIosLoginType;
		HttpHelper.getInstance(5).execute(post, new DefaultLoginResultHandler(sIosLoginType, post));
	}

	//google 登录
	protected void googleLogin(String token) {
		// onActivityResult calls this with the Google ID token. The guard, bind mode and result
		// handling match vkLogin, keyed on sGLoginType.
		if(mViewLoading != null && mViewLoading.layoutAll!=null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE){
			return;
		}

		showLoading(mContext, LanguageUtils.translate("登入中..."));

		RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);

		final HttpRequest post = new HttpRequest.HttpRequestBuilder().
				method(HttpRequest.HttpMethod.POST).
				url(NetUrlConfig.sGoogleLoginUrl).
				setSigned(true).
				queryParam("redirect_uri", NetUrlConfig.sThirdRedirectUri).
				params(params.getParams()).
				queryParams(params.getQueryParams()).
				param("id_token",token).
				build();

		if(sGLoginType == 5) {
			post.bodyParams().add("tmp_user_name", getUserInfo().userName);
			post.headers().put("Authorization:OAuth", getUserInfo().accessToken);
			post.bodyParams().add("bind_tmp_user", "yes");
		}

		mLoginTag = new LoginTag();
		mLoginTag.loginType = sGLoginType;
        HttpHelper.getInstance(5).execute(post, new DefaultLoginResultHandler(sGLoginType, post));
	}

	/**
	 * Posts the oauth token and verifier without an overlay guard. Bind mode is keyed on
	 * sTwitterLoginType, which showTwitterLoginView sets.
	 */
	public void twitterLogin(final String authToken, final String verifier) {
		//登录请求
		showLoading(mContext, LanguageUtils.translate("登入中..."));

		RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);

		final HttpRequest post = new HttpRequest.HttpRequestBuilder().
				method(HttpRequest.HttpMethod.POST).
				url(NetUrlConfig.sTwitterLoginUrl).
				setSigned(true).
				params(params.getParams()).
				queryParams(params.getQueryParams()).
				param("twitter_oauth_token", authToken).
				param("oauth_verifier", verifier).
				build();

		if(sTwitterLoginType == 5) {
			post.bodyParams().add("tmp_user_name", getUserInfo().userName);
			post.headers().put("Authorization:OAuth", getUserInfo().accessToken);
			post.bodyParams().add("bind_tmp_user", "yes");
		}

		mLoginTag = new LoginTag();
		mLoginTag.loginType = sTwitterLoginType;
		HttpHelper.getInstance(5).execute(post, new DefaultLoginResultHandler(sTwitterLoginType, post));
	}

	//华为登录
	public void huaWeiLogin(String token) {
		// The Huawei result is sent as authorizationCode. Silent login and the re-authentication
		// paths call this, and the overlay guard drops overlapping calls.
		if(mViewLoading != null && mViewLoading.layoutAll!=null && mViewLoading.layoutAll.getVisibility()==View.VISIBLE){
			return;
		}

		showLoading(mContext, LanguageUtils.translate("登入中..."));

		RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);

		final HttpRequest post = new HttpRequest.HttpRequestBuilder().
				method(HttpRequest.HttpMethod.POST).
				url(NetUrlConfig.sHuaweiLoginUrl).
				setSigned(true).
				params(params.getParams()).
				queryParams(params.getQueryParams()).
				param("authorizationCode", token).
				build();

		if(sHuaWeiLoginType == 5) {
			post.bodyParams().add("tmp_user_name", getUserInfo().userName);
			post.headers().put("Authorization:OAuth", getUserInfo().accessToken);
			post.bodyParams().add("bind_tmp_user", "yes");
		}

		mLoginTag = new LoginTag();
		mLoginTag.loginType = sHuaWeiLoginType;
		HttpHelper.getInstance(5).execute(post, new DefaultLoginResultHandler(sHuaWeiLoginType, post));
	}


	/**
	 * 登录流程中，安全的添加View到dialog
	 * @param view
	 */
	protected void addViewToDialog(View view) {

		// Before a page is added, the background frame is centred and sized to the page's own
		// layout width and height, so the dialog content wraps the current page. The page must
		// already have layout params, or getLayoutParams returns null.
		if(mLayoutBackGround != null){
			FrameLayout.LayoutParams baseParams = (FrameLayout.LayoutParams) mLayoutBackGround.getLayoutParams();
			baseParams.gravity = Gravity.CENTER;
			baseParams.width = view.getLayoutParams().width;
			baseParams.height = view.getLayoutParams().height;

			mLayoutBackGround.setLayoutParams(baseParams);
		}

		if(!hasAddView(view)){
			if(mLayoutDialog != null){
				mLayoutDialog.addView(view);
			}
		}
	}

	/**
	 * The prompt is marked as shown before it appears, so login does not ask again. Either button
	 * records consent as handled, logs an event labelled with the system region, and calls back 0
	 * for agree or 1 for refuse. The dialog cannot be dismissed without a choice.
	 */
	public void showRequestConsentModeDialog(final Context context, final SsjjHaiWaiListener listener) {
		String region = Ut.getSystemLanguageRegion(context);
		Logger.log("当前锁在国家:" + region);
		final String label = "country:" + region;
		AppInfo.getInstance().setHasShowGoogleConsentModeInInit(true);
		Activity activity = (Activity) context;
		FnSdkUtils.logCustomEvent(activity, "sdk login", "hw_sdk_show_cs_mode", label);

		Dialog dialog = CommonDialogs.showDialogOfType(CommonDialogs.DialogType.TYPE_ONE, activity, LanguageUtils.translate("提示"), LanguageUtils.translate("請允許獲取您的廣告追跡資訊，以幫助更好的內容推薦，該許可權僅用於標識設備並保障服務安全與提升瀏覽體驗"), LanguageUtils.translate("同意"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdSdkControlCenter.setConsentModeHandled(true);
				FnSdkUtils.logCustomEvent((Activity) context, "sdk login", "hw_sdk_agree_cs_mode", label);
				if(listener != null) {
					listener.onCallback(0, "点击同意", new SsjjHaiWaiParams());
				}
			}
		}, LanguageUtils.translate("拒絕"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdSdkControlCenter.setConsentModeHandled(true);
				FnSdkUtils.logCustomEvent((Activity) context, "sdk login", "hw_sdk_disagree_cs_mode", label);
				if(listener != null) {
					listener.onCallback(1, "点击不同意", new SsjjHaiWaiParams());
				}
			}
		});

		dialog.setCancelable(false);
		dialog.show();
	}

	/** ##################################################### 私有类 #####################################################*/

	/**
	 * 登录及切换账号接口的回调包装
	 */
	private  class WelvarenLoginListenerImpl implements WelvarenDialogListener{
		/**
		 * Wraps the caller's listener for login and switch. The caller is told first. Success then
		 * shows the welcome toast and sets the report uid and the TikTok user id. Every outcome
		 * logs an event whose name sCurrentLoginType chooses, and context is cast to Activity for
		 * that.
		 */
		private final Context context;
		private final WelvarenDialogListener delegate;

		public WelvarenLoginListenerImpl(Context context, WelvarenDialogListener listener) {
			this.context = context;
			delegate = listener;
		}

		@Override
		public void onComplete(Bundle values) {
			if(delegate != null){
				delegate.onComplete(values);
			}

			final String username = values.getString("username");
			if(!Ut.isStringEmpty(username)) {
				showAccountWelBackToast(username);
			}
			final String uid = values.getString("suid");

			if(!Ut.isStringEmpty(uid)){
				ReportManager.getInstance().setUid(uid);
				TikTokEntry.getInstance().setCustomerUserIdentify(uid,"","","");
			}

			if (BaseLoginAdapterImpl.sCurrentLoginType == 0) {
				FnSdkUtils.logCustomEvent((Activity) context, "sdk login", "hw_sdk_login_succ", "uid = " + uid + ", username = " + username);
			} else {
				FnSdkUtils.logCustomEvent((Activity) context, "sdk login", "hw_sdk_switch_succ", "uid = " + uid + ", username = " + username);
			}
		}

		@Override
		public void onWelvarenException(WelvarenException e) {
			if(delegate != null){
				delegate.onWelvarenException(e);
			}

			if (BaseLoginAdapterImpl.sCurrentLoginType == 0) {
				FnSdkUtils.logCustomEvent((Activity) context, "sdk login", "hw_sdk_login_fail", e.getMessage());
			} else {
				FnSdkUtils.logCustomEvent((Activity) context, "sdk login", "hw_sdk_switch_fail", e.getMessage());
			}
		}

		@Override
		public void onError(DialogError e) {
			if(delegate != null){
				delegate.onError(e);
			}

			if (BaseLoginAdapterImpl.sCurrentLoginType == 0) {
				FnSdkUtils.logCustomEvent((Activity) context, "sdk login", "hw_sdk_login_fail", e.getMessage());
			} else {
				FnSdkUtils.logCustomEvent((Activity) context, "sdk login", "hw_sdk_switch_fail", e.getMessage());
			}
		}

		@Override
		public void onCancel() {
			if(delegate != null){
				delegate.onCancel();
			}

			if (BaseLoginAdapterImpl.sCurrentLoginType == 0) {
				FnSdkUtils.logCustomEvent((Activity) context, "sdk login", "hw_sdk_login_cancel", "");
			} else {
				FnSdkUtils.logCustomEvent((Activity) context, "sdk login", "hw_sdk_switch_cancel", "");
			}
		}
	}

	/**
	 * The web dialog's completion bundle is parsed as a login result with type 13. Errors,
	 * exceptions and cancel go to the current flow listener.
	 */
	private  class TwitterLoginWelvarenDialogListenImpl implements WelvarenDialogListener {

		@Override
		public void onComplete(Bundle values) {
			parseLoginResult(13,null, values);
		}

		@Override
		public void onError(DialogError e) {
			if(mWelvarenDialogListener != null){
				mWelvarenDialogListener.onError(e);
			}
		}

		@Override
		public void onWelvarenException(WelvarenException e) {
			if(mWelvarenDialogListener != null){
				mWelvarenDialogListener.onWelvarenException(e);
			}
		}

		@Override
		public void onCancel() {
			if(mWelvarenDialogListener != null){
				mWelvarenDialogListener.onCancel();
			}
		}
	}

	/**
	 * An exception while reading the bundle, such as a null bundle, becomes a WelvarenException on
	 * the flow listener. Missing keys still reach the listener, as nulls.
	 */
	private  class IosLoginWelvarenDialogListenerImpl implements WelvarenDialogListener {
		private SsjjHaiWaiListener listener;
		public IosLoginWelvarenDialogListenerImpl(SsjjHaiWaiListener listener) {
			this.listener = listener;
		}

		@Override
		public void onComplete(Bundle values) {
			try {
				String idToken = values.getString("id_token");

				String code = values.getString("code");
				if(listener != null) {
					SsjjHaiWaiParams params = new SsjjHaiWaiParams();
					params.add("idToken",idToken);
					params.add("authorizationCode",code);
					listener.onCallback(0,"", params);
				}
			}catch (Exception e) {
				Ut.logBaseI("AppleLogin","参数解析失败");
				if(mWelvarenDialogListener != null){
					mWelvarenDialogListener.onWelvarenException(new WelvarenException(e));
				}
			}
		}

		@Override
		public void onError(DialogError e) {
			if(mWelvarenDialogListener != null){
				mWelvarenDialogListener.onError(e);
			}
		}

		@Override
		public void onWelvarenException(WelvarenException e) {
			if(mWelvarenDialogListener != null){
				mWelvarenDialogListener.onWelvarenException(e);
			}
		}

		@Override
		public void onCancel() {
			if(mWelvarenDialogListener != null){
				mWelvarenDialogListener.onCancel();
			}
		}
	}


	private static class DataRequest{

	}

	/**
	 * This response handler is shared by password, register and provider logins. Its constructor
	 * logs the request event, so creating one counts as sending. loginType selects the report
	 * codes and the provider sign-out, while parsing uses the current mLoginTag.loginType.
	 */
	private class DefaultLoginResultHandler extends HttpCallback {
		private final int loginType;
		private final HttpRequest request;

		public DefaultLoginResultHandler(int type, HttpRequest req) {
			loginType = type;
			request = req;

			if (sCurrentLoginType == 0) {
				FnSdkUtils.logCustomEvent((Activity) mContext,"sdk login","hw_sdk_login_request","loginType = " + type);
			}
			else {
				FnSdkUtils.logCustomEvent((Activity) mContext,"sdk login","hw_sdk_switch_request","loginType = " + type);
			}
		}

		@Override
		public void onSuccess(HttpResponse response) {
			String data = response.body();
			Ut.logBaseI(TAG, "result success");
			// An HTML body counts as an API exception for this login type. The overlay is hidden
			// and no listener is called.
			if (Ut.isHtml(data)) {
				Ut.toastCenterRoundRectMsg(mContext, LanguageUtils.translate("獲取數據錯誤，請檢查網路！"));
				hideLoading();
				ReportManager.getInstance().report(createLoginApiExceptionCode(loginType), "login return html", request);
				return;
			}

			ResponseParser.parseNestedObject(data, new ResponseParser.ResultCallback<JSONObject>() {
				@Override
				public void onSuccess(JSONObject json) {
					parseLoginResult(mLoginTag.loginType, json, null);
				}

				@Override
				public void onFailed(String resultMsg, JSONObject json) {
					// Any failure first signs out of the Google, Facebook or VK session that
					// matches loginType, so the next attempt starts a fresh sign-in.
					logoutThirdAccountByLoginType(loginType);
					String code = ResponseParser.getCode(json);
					switch (code) {
						case "206": {
							String oauthToken = Ut.getJsonString(json, "oauth_token","");
							AccountRevoke.confirmRevoke(mContext,resultMsg, oauthToken, new AccountRevoke.CancelLoginListener() {
								@Override
								public void onCancelLogin() {
									Ut.toastCenterRoundRectMsg(mContext,LanguageUtils.translate("取消登入"));
									if(mDialog != null && !mDialog.isShowing()) {
										show();
										showLoginView();
									}
								}

								@Override
								public void onContinueLogin() {
								}
							});
						}
						break;
						case CODE_USERNAME_OR_PASSWORD_ERROR:
							// Clears cached slots and auto login for the typed name. For provider
							// logins userName is null, and logoutByName ignores it.
							logoutByName(mLoginTag.userName);
							showDialogFindPsw(resultMsg, LanguageUtils.translate("再試一次"));
							break;
						case CODE_REFUND_DEVICE:
						case CODE_REFUND_ACCOUNT:
							showReplenishDialog(mContext, resultMsg);
							break;
						default:
							showMsg(Ut.isStringEmpty(resultMsg) ? LanguageUtils.translate("操作失敗！") : resultMsg);
							ReportManager.getInstance().report(createLoginFailedCode(loginType), resultMsg, request);
							break;
					}
				}

				@Override
				public void onException(Exception e) {
					// A parse exception is only reported. The overlay is hidden below, but no UI
					// or listener reacts.
					ReportManager.getInstance().report(createLoginFailedCode(loginType), e.getMessage(), request);
				}
			});

			// The overlay is hidden, and the list flags reset, after the parse call whatever its
			// outcome, so the pickers reload accounts saved by this response.
			hideLoading();

			//刷新用户列表
			setHasEmailUserList(false);
			setHasAllUserList(false);
		}

		/**
		 * On a transport failure, the flow listener gets a WelvarenException, and the request is
		 * reported with the API-exception code for its type.
		 */
		@Override
		public void onFailure(HttpError error) {
			Ut.logBaseE(TAG, "Login failed:" + error.getMessage());
			hideLoading();

			if(mWelvarenDialogListener != null){
				mWelvarenDialogListener.onWelvarenException(new WelvarenException("Login failed:" + error.getMessage()));
			}

			ReportManager.getInstance().report(createLoginApiExceptionCode(loginType), error.getMessage(), request);
		}
	}

	public boolean isSilentLogin(){
        return mIsSilentLogin;
	}


	/**
	 * This never returns null; it substitutes a new AccountInfo. Callers can read fields without
	 * checks, but writes to the substitute are lost.
	 */
	public AccountInfo getUserInfo() {
		AccountInfo userInfo = mUserInfo;
        return userInfo == null ? new AccountInfo() : userInfo;
    }

	/**
	 * mUserInfo is set by afterLogin and cleared when the account is deleted.
	 */
	public boolean isLogin(){
		return (mUserInfo != null && mUserInfo.isLogin());
	}

	public AccountStore getUserManager() {
        return mUserManager;
	}

	/**  ##################################################### private method #####################################################**/

	private int createLoginFailedCode(int loginType) {
		// Types are matched by value in a fixed order, so equal type fields resolve to the earlier
		// branch. With sGLoginType and sFBLoginType both at 5, type 5 maps to the Google code
		// 203011. An unmatched type gives 0.
		int failedCode = 0;
		if (loginType == sSsjjLoginType) {
			failedCode = 103006;
		} else if (loginType == sHuaWeiLoginType){
			failedCode = 203020;
		} else if (loginType == sGLoginType) {
			failedCode = 203011;
		} else if (loginType == sFBLoginType) {
			failedCode = 203014;
		} else if (loginType == sVKLoginType) {
			failedCode = 203017;
		} else if(loginType == sTwitterLoginType) {
			failedCode = 203024;
		} else if(loginType == sIosLoginType) {
			failedCode = 203022;
		}
		return failedCode;
	}

	private int createLoginApiExceptionCode(int loginType) {
		// Uses the same matching order as createLoginFailedCode, and likewise 0 for an unmatched
		// type.
		int exceptionCode = 0;
		if (loginType == sSsjjLoginType) {
			exceptionCode = 303007;
		} else if (loginType == sHuaWeiLoginType){
			exceptionCode = 303021;
		} else if (loginType == sGLoginType) {
			exceptionCode = 303012;
		} else if (loginType == sFBLoginType) {
			exceptionCode = 303015;
		} else if (loginType == sVKLoginType) {
			exceptionCode = 303018;
		} else if(loginType == sTwitterLoginType) {
			exceptionCode = 303025;
		} else if(loginType == sIosLoginType) {
			exceptionCode = 303023;
		}
		return exceptionCode;
	}

	/**
	 * An empty message becomes a generic failure text. The dialog cannot be cancelled. Its first
	 * button opens customer service with the current server and role ids, and the close button has
	 * no listener.
	 */
	private void showMsg(String info) {
		if (Ut.isStringEmpty(info)) {
			info = LanguageUtils.translate("操作失敗！");
		}

		Dialog dialog = CommonDialogs.showDialogOfType(CommonDialogs.DialogType.TYPE_ONE, (Activity)mContext, LanguageUtils.translate("提示"), info, LanguageUtils.translate("客服"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkManager.getInstance().openCustomerServices(mContext,AppInfo.getInstance().getServerId(),AppInfo.getInstance().getRoleId(),"");
			}
		}, LanguageUtils.translate("關閉"), null);

		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * The first button opens the configured replenish URL in a browser when one is set, and
	 * customer service otherwise. The second button always opens customer service. The URL check
	 * is made once, when the dialog is built.
	 */
	private void showReplenishDialog(final Context context, String info) {
		if (Ut.isStringEmpty(info)) {
			info = LanguageUtils.translate("操作失敗！");
		}

		final boolean isShowReplenishUrl = !Ut.isStringEmpty(InitConfigManager.getInstance().getReplenishUrl());
		Dialog dialog = CommonDialogs.showDialogOfType(CommonDialogs.DialogType.TYPE_ONE, (Activity)mContext, LanguageUtils.translate("提示"), info, LanguageUtils.translate("自助補款"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShowReplenishUrl) {
					Ut.openBrowser(context,InitConfigManager.getInstance().getReplenishUrl());
				} else {
					SdkManager.getInstance().openCustomerServices(context,AppInfo.getInstance().getServerId(),AppInfo.getInstance().getRoleId(),"");
				}
			}
		}, LanguageUtils.translate("客戶服務中心"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkManager.getInstance().openCustomerServices(context,AppInfo.getInstance().getServerId(),AppInfo.getInstance().getRoleId(),"");
			}
		});

		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Shows the name and a welcome text, with a 15 dp provider icon when one loads. Any exception
	 * is swallowed, so a failing toast cannot disturb the login result that was already delivered.
	 */
	protected void showAccountWelBackToast(String loginName) {
		try {
			if(WelvarenLocalConfig.sShowWelBackToast) {
				Drawable welBackDrawable = ResourceUtils.loadDrawableNoCache(getIconNameByUserName(loginName));

				if (welBackDrawable != null) {
					welBackDrawable.setBounds(0, 0, DimenUtils.dpToPx(mContext.getApplicationContext(), 15), DimenUtils.dpToPx(mContext.getApplicationContext(), 15));//尺寸
					Ut.toastPicRoundRectMsg(mContext.getApplicationContext(), loginName + "," + LanguageUtils.translate("歡迎回來"), welBackDrawable);
				} else {
					Ut.toastCenterRoundRectMsg(mContext.getApplicationContext(), loginName + "," + LanguageUtils.translate("歡迎回來"));
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * The first matching tag wins, in the order listed. Names with no tag, such as plain email
	 * accounts, get the mail icon.
	 */
	private String getIconNameByUserName(String userName) {
		if(userName.contains("@google")) {
			return "icon_google.png";
		}
		else if(userName.contains("@facebook")) {
			return "icon_facebook_small.png";
		}
		else if(userName.contains("@apple")) {
			return "icon_apple_small.png";
		}
		else if(userName.contains("@twitter")) {
			return "icon_twitter.png";
		}
		else if(userName.contains("@vk")) {
			return "icon_vk.png";
		}
		else if(userName.contains("@huawei")) {
			return "icon_hw.png";
		}
		else if(userName.contains("@tmp")) {
			return "icon_guest.png";
		}

		return "icon_mail.png";
	}

	/**
	 * afterLogin calls this for repeat logins that came through autoLogin. A guest on the login
	 * call sees the guest welcome page, when auto-showing it is configured, and finishes through
	 * that page. Otherwise the caller is told and the dialog closes. mIsAutoLogin is cleared
	 * either way.
	 */
	protected void handleAutoLogin(AccountInfo userInfo, Bundle bundle) {
        if(userInfo.isTempUser() && WelvarenLocalConfig.sAutoShowTempWelBackView && mCallType == CALL_LOGIN ) {
            mIsSilentLogin = false;
            showTempWelBackView();
        }else { //1.非临时账号 2.不显示静默欢迎页的情况
            if(mWelvarenDialogListener != null) {
                mWelvarenDialogListener.onComplete(bundle);
            }

            dismiss();
        }

        mIsAutoLogin = false;
	}

	/**
	 * Null or blank names are ignored. A temp or normal slot whose userName matches, ignoring
	 * case, is emptied, and then AccountStore.clearAutoLogin runs for the name.
	 */
	private void logoutByName(String userName) {
		if (userName != null && userName.trim().length() != 0) {
			if (mUserManager != null) {
				AccountInfo temp = mUserManager.loadAccount(AccountStore.typeTemp);
				if(temp != null && userName.equalsIgnoreCase(temp.userName)) {
					mUserManager.putAccountInfo(null, AccountStore.typeTemp);
				}

				AccountInfo normal = mUserManager.loadAccount(AccountStore.typeNormal);
				if(normal != null && userName.equalsIgnoreCase(normal.userName)) {
					mUserManager.putAccountInfo(null, AccountStore.typeNormal);
				}

                mUserManager.clearAutoLogin(userName);
			}
		}
	}

	/**
	 * Signs out by the tag in the username. Only Google, Facebook and VK have a sign-out call
	 * here.
	 */
	private void logoutThirdAccountByUserName(String userName) {
		if(userName.contains("@google")) {
			GoogleEntry.getInstance().logout();
		}
		else if(userName.contains("@facebook")) {
			FacebookEntry.getInstance().logout();
		}
		else if(userName.contains("@vk")) {
			VkEntry.getInstance().logout();
		}
	}

	/**
	 * Signs out by login type, compared with the current Google, Facebook and VK type fields in
	 * that order.
	 */
	private void logoutThirdAccountByLoginType(int loginType) {
		if(loginType == sGLoginType) {
			GoogleEntry.getInstance().logout();
		}
		else if(loginType == sFBLoginType) {
			FacebookEntry.getInstance().logout();
		}
		else if(loginType == sVKLoginType) {
			VkEntry.getInstance().logout();
		}
	}

	private static long sLastClickTime;

	/**
	 * A click within 1000 ms of the last accepted click is refused without moving the timestamp.
	 * Example: after a click accepted at 5000 ms, taps at 5400 and 5900 are dropped and 6000 is
	 * accepted. A difference of zero is accepted.
	 */
	private static boolean isFastDoubleClick() {
		long nowTime = SystemClock.elapsedRealtime();
		long timeDiff = nowTime - sLastClickTime;
		if (0 < timeDiff && timeDiff < 1000) {
			return true;
		}
		sLastClickTime = nowTime;
		return false;
	}

	/**
	 * The dialog cannot be cancelled. The first button opens the web find-password page, and the
	 * second button, labelled by the caller, has no listener.
	 */
	protected void showDialogFindPsw(String info, String leftButtonName) {

		Dialog dialog = CommonDialogs.showDialogOfType(CommonDialogs.DialogType.TYPE_ONE, (Activity)mContext, LanguageUtils.translate("帳號或密碼輸入錯誤"), info, LanguageUtils.translate("找回密碼"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showForgotPwdView();
			}
		}, leftButtonName, null);

		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Rejects empty ids and ids made only of zeros. Example: "000" is rejected, while "007" and
	 * "0a0" are accepted.
	 */
	private boolean isValidDeviceId(String deviceId){
		if (TextUtils.isEmpty(deviceId)){
			return false;
		}
		if (TextUtils.isDigitsOnly(deviceId)){
			char[] chars = deviceId.toCharArray();
			int i = 0;
			for (; i < chars.length; i++){
				if (chars[i] != '0')
					break;
			}
			if (i == chars.length){
				return false;
			}
		}
		return true;
	}

	/**
	 * With a valid device id, AppInfo.getUidAndUpdateDeviceId runs first, and the guest login
	 * starts from its callback, ignoring the id it returns. With an invalid id, the login starts
	 * at once.
	 */
	public void tempLogin(final Context context) {
        if(isValidDeviceId(mAppInfo.getDeviceId())){
        	mAppInfo.getUidAndUpdateDeviceId(mContext, new AppInfo.UidCallback() {
				@Override
				public void onFinish(String deviceId) {
					tempUserLogin(context);
				}
			});
        }else {
            tempUserLogin(context);
        }

	}

	protected void tempUserLogin(final Context context) {
		//如果是首次直接游玩，则需要验证；如果已经游玩过了，则直接登录
		if(InitConfigManager.getInstance().isTempLoginVerifyEnabled() && !mUserManager.hasTempRegister(context)) {
			// The captcha runs only when guest verification is enabled and this device has no
			// recorded guest registration. tempLoginCore records that registration after the first
			// successful guest login. onNoVerify continues with empty captcha data.
			CaptchaVerifier.getInstance().verify(context, "", "1", new CaptchaVerifier.CaptchaListener() {
				// A captcha that cannot load, fails or is cancelled ends the guest login like a
				// failed request: toast and login screen.
				@Override
				public void onLoadErr(String s) {
					Ut.logBaseI("onLoadErr:"+s);
					onTempLoginFail(LanguageUtils.translate("遊客登入失敗"), "-1");
				}

				@Override
				public void onVerifySuc(String ticket, String randStr, String productId, String randData, String extPath, String errInfo) {
					Ut.logBaseI("onVerifySuc");
					// Of the captcha result, only productId and randData are sent, as verify_id
					// and verify_data.
					tempLoginCore(context,productId,randData);
				}

				@Override
				public void onVerifyFail(String s, String s1, String s2) {
					Ut.logBaseI("onVerifyFail:"+s+"json:"+s2);
					onTempLoginFail(LanguageUtils.translate("遊客登入失敗"), "-1");
				}

				@Override
				public void onVerifyCancel(String s) {
					Ut.logBaseI("onVerifyCancel:"+s);
					onTempLoginFail(LanguageUtils.translate("登錄取消"), "-1");
				}

				@Override
				public void onNoVerify(String s) {
					Ut.logBaseI("onNoVerify");
					tempLoginCore(context,"","");
				}
			});
		}else {
			tempLoginCore(context,"","");
		}

	}

	private void tempLoginCore(final Context context, String productId, String randData) {
		// Guest login request. Empty captcha values are left out of the body.
		if (sCurrentLoginType == 0) {
			FnSdkUtils.logCustomEvent((Activity) context,"sdk login","hw_sdk_login_request","start temp user login");
		}
		else {
			FnSdkUtils.logCustomEvent((Activity) context,"sdk login","hw_sdk_switch_request","start temp user login");
		}

		showLoading(context, LanguageUtils.translate("遊客登入..."));

		RequestParams params = mAppInfo.getCommonHttpRequestInfo("",false,false);

		final HttpRequest tempLoginPost = new HttpRequest.HttpRequestBuilder().
				method(HttpRequest.HttpMethod.POST).
				url(NetUrlConfig.sTempLoginUrl).
				params(params.getParams()).
				queryParams(params.getQueryParams()).
				build();
		if(!Ut.isStringEmpty(productId)) {
			tempLoginPost.bodyParams().add("verify_id", productId);
		}
		if(!Ut.isStringEmpty(randData)) {
			tempLoginPost.bodyParams().add("verify_data", randData);
		}

		HttpHelper.getInstance(3).execute(tempLoginPost, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse response) {

				// The overlay is hidden before parsing, so the failure paths below do not need to
				// hide it again.
				hideLoading();

				String data = response.body();
				Ut.logBaseI(TAG, "result success");
				if (Ut.isHtml(data)) {
					onTempLoginFail(LanguageUtils.translate("獲取數據錯誤，請檢查網路！"), "-1");
					ReportManager.getInstance().report(303005, "temp login return html");
					return;
				}

				ResponseParser.parseNestedObject(data, new ResponseParser.ResultCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject json) {
						// The guest registration is recorded before afterLogin, so later guest
						// logins on this device skip the captcha. Type 2 puts the guest into the
						// temp slot.
						if (mUserManager != null) {
							mUserManager.setTempRegister(context, true);
						}

						parseLoginResult(2, json, null);
					}

					@Override
					public void onFailed(String resultMsg, JSONObject json) {
						String errorCode = ResponseParser.getCode(json);
						// Code 206 defers to AccountRevoke. Only cancelling there fails the guest
						// login; continuing does nothing further here.
						if ("206".equalsIgnoreCase(errorCode)) {
							String oauthToken = Ut.getJsonString(json, "oauth_token","");
							AccountRevoke.confirmRevoke(mContext, resultMsg, oauthToken, new AccountRevoke.CancelLoginListener() {
								@Override
								public void onCancelLogin() {
									onTempLoginFail(LanguageUtils.translate("登錄取消"), "-1");
								}

								@Override
								public void onContinueLogin() {
								}
							});
						}
						else if (errorCode.startsWith("20") && errorCode.length() == 4) {// 20xx : 绑定相关的失败码
							// Four-character codes that begin with 20 form the bound-account
							// family. In silent mode, the toast is skipped unless the setting asks
							// for it, and silent mode then ends. Example: "2004" in silent mode
							// with that setting off gives no toast and the login screen, plus a
							// Google sign-in when sLoginThirdAccountAfterAutoFailed is on.
							boolean tostMsg = (mIsSilentLogin && !WelvarenLocalConfig.sShowBoundTempAccountAutoLoginFailedToast)? false : true;//控制第一次静默失败不出Toast = false
							onTempLoginFail(resultMsg, errorCode, tostMsg);
							mIsSilentLogin = false;
						} else if(!CODE_REFUND_ACCOUNT.equals(errorCode) && !CODE_REFUND_DEVICE.equals(errorCode)) {
							ReportManager.getInstance().report(103004, resultMsg, tempLoginPost);
							onTempLoginFail(resultMsg, errorCode);
						}
						else {
							if(mDialog == null || !mDialog.isShowing()) {
								show();
								showLoginView();
							}
							showReplenishDialog(context, resultMsg);
						}
					}

					@Override
					public void onException(Exception e) {
						onTempLoginFail(LanguageUtils.translate("遊客登入失敗"), "-1");
						ReportManager.getInstance().report(103004, e.getMessage(), tempLoginPost);
					}
				});

				//刷新用户列表
				setHasEmailUserList(false);
				setHasAllUserList(false);
			}

			@Override
			public void onFailure(HttpError e) {
				onTempLoginFail(LanguageUtils.translate("獲取數據錯誤，請檢查網路！"), "-1");
				ReportManager.getInstance().report(303005, e.code(), e.getMessage(), tempLoginPost);
			}
		});
	}

	protected void onTempLoginFail(String msg, String code) {
		onTempLoginFail(msg, code, true);
	}

	/**
	 * Hides the overlay and toasts, unless told not to; an empty message gets a default text. It
	 * opens the login screen when the dialog is hidden and, when configured, starts the provider
	 * sign-in for a bound-account code. If the dialog was never created, only the toast happens.
	 */
	protected void onTempLoginFail(String msg, String code, boolean tostMsg) {
		hideLoading();

		if (Ut.isStringEmpty(msg)) {
			msg = LanguageUtils.translate("遊客登入失敗，請用註冊或者用正式帳號登錄！");
		}

		if (tostMsg)
			Ut.toastCenterRoundRectMsg(mContext, msg);

		if(mDialog != null) {
			if(!mDialog.isShowing()) {
				show();
				showLoginView();
			}

			if(WelvarenLocalConfig.sLoginThirdAccountAfterAutoFailed) {
				loginWithThirdAccountAfterAutoFailure(code);
			}

		}
	}

	/**
	 * Maps a bound-account code to a fresh provider sign-in, resetting that provider's type field
	 * to plain login first. Codes outside the mapped list, such as "-1", do nothing.
	 */
	private void loginWithThirdAccountAfterAutoFailure(String code) {
		if(CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_FB.equalsIgnoreCase(code)) {
            sFBLoginType = 10;
			FacebookEntry.getInstance().logout();

			FacebookEntry.getInstance().login((Activity)mContext, new PayListener() {
				@Override
				public void onCallback(int resultCode, String error, ThirdSdkResult result) {
					if (resultCode == 0) {
						if (result != null) {
							String accessToken = result.getString("facebookLoginToken");
							if (!Ut.isStringEmpty(accessToken)) {
								fbLogin(accessToken);
							}
						}
					} else if (resultCode == 1) {
						Ut.toastCenterRoundRectMsg(mContext, error);
					}
				}
			});
		}
		else if(CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_GOOGLE.equalsIgnoreCase(code)) {
            sGLoginType = 9;
			GoogleEntry.getInstance().logout();
			GoogleEntry.getInstance().login((Activity)mContext);
		}
		else if(CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_APPLE.equalsIgnoreCase(code)) {
			showIosLoginView(mContext, 12);
		}
		else if(CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_TWITTER.equalsIgnoreCase(code)) {
			showTwitterLoginView(mContext, 13);
		}
		else if(CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_VK.equalsIgnoreCase(code)) {
            sVKLoginType = 11;
			VkEntry.getInstance().logout();
			VkEntry.getInstance().login((Activity)mContext);
		}
		else if(CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_HUAWEI.equalsIgnoreCase(code)) {
            sHuaWeiLoginType = 14;
			HuaWeiEntry.getInstance().login((Activity)mContext, new PayListener() {
                @Override
                public void onCallback(int resultCode, String error, ThirdSdkResult result) {
                    if (resultCode == 0) {
                        if (result != null && !Ut.isStringEmpty(result.getString("huaWeiToken"))) {
                            String accessToken = result.getString("huaWeiToken");
                            getInstance().huaWeiLogin(accessToken);
                        }
                    } else {
                        Ut.toastMsg(mContext, error);
                    }
                }
            });
		}
	}


	/**
	 * The name and password are passed through CredentialEncoder. redirect_uri goes in the query
	 * and _a=login in the body. Subclasses can override this to change the request.
	 */
	protected HttpRequest createAccountLoginParams(String name, String pwd) {
		RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);

		return new HttpRequest.HttpRequestBuilder()
				.method(HttpRequest.HttpMethod.POST)
				.url(NetUrlConfig.sAccountLoginUrl)
				.queryParam("redirect_uri", SiteConfig.sRedireceSite)
				.params(params.getParams())
				.queryParams(params.getQueryParams())
				.param("_a", "login")
				.param("user_name", CredentialEncoder.encode(name))
				.param("user_pwd",CredentialEncoder.encode(pwd))
				.build();
	}


	/**
	 * Builds the signed register request. tmp_user_name is added only for type 6, the
	 * register-and-bind mode of accountRegister, so other types register a standalone account.
	 */
	protected HttpRequest createAccountRegisterParams(int type, String email, String pwd, String pwdConf, String code, String tmpEmail) {

		RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);

		HttpRequest httpRequest = new HttpRequest.HttpRequestBuilder()
				.method(HttpRequest.HttpMethod.POST)
				.url(NetUrlConfig.sAccountRegisterUrl)
				.setSigned(true)
				.queryParam("redirect_uri", SiteConfig.sRedireceSite)
				.params(params.getParams())
				.queryParams(params.getQueryParams())
				.param("_a", "reg")
				.param("user_name", CredentialEncoder.encode(email))
				.param("user_pwd", CredentialEncoder.encode(pwd))
				.param("confirm_user_pwd", CredentialEncoder.encode(pwdConf))
				.param("verify_code", code)
				.build();

		if(type == 6){
			httpRequest.bodyParams().add("tmp_user_name", tmpEmail);
		}

		return httpRequest;
	}
}
