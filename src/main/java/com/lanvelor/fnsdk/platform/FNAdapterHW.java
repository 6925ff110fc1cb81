/*
 * Adapts the FN SDK's calls onto the Welvaren overseas SDK: account, payment, event logging and
 * activity lifecycle. Subclasses supply the configuration through the abstract getters; the
 * constructor copies game and platform ids into FNConfig, and init then starts Welvaren on the UI
 * thread and ends by calling initThirdSDK. Login and switch callbacks turn the SDK's Bundle into
 * an SsjjFNUser whose ext is a JSON string. The user id and name they store are reused by the log
 * calls and by the same-account check. mActivity is set by init, login and pay, and exit,
 * showPlatformExitDialog and the log methods use it, so init must run before them.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSplashManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.core.util.common.toast.ToastUtils;
import com.welvaren.net.DialogError;
import com.welvaren.net.Plugin;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenLogoutListener;
import com.welvaren.net.WelvarenPluginListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.twitter.sdk.android.tweetcomposer.TwitterShare;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 海外盒子适配器基类
 */
public abstract class FNAdapterHW extends SsjjFNAdapter {
	/**
	 * Assigned in init, login and pay; exit and showPlatformExitDialog call runOnUiThread on it,
	 * so either one throws if neither of those has run yet.
	 */
	protected Activity mActivity;
	protected SsjjFNUserListener mUserListener;
	/**
	 * Set after each successful login or switch and by logLoginFinish; passed as the user id to
	 * SsjjFNLogManager and compared by the switch listener.
	 */
	protected String mUid;
	/**
	 * Only written on login or switch success, and read only by the same-account check in
	 * mSwitchListener.
	 */
	private String mUserName;
	/**
	 * Static role and server ids, overwritten by the role and server log calls so that code
	 * outside this instance can read the latest values.
	 */
	public static String sRoleId = ""; // 角色id
	public static String sServerId = ""; // 服务器id
	/**
	 * Created in init; onActivityResult forwards results to it only when it is non-null.
	 */
	public static CallbackManager mCallbackManager;
	/**
	 * Replaced by toUser on every login or switch, so it holds the autoStr of the most recent
	 * account.
	 */
	public static String sAutoStr = "";
	
	/**
	 * Filled asynchronously by the Firebase callback in init; it stays null when that lookup fails
	 * or returns no id.
	 */
	private String mAppInstanceId;

    // true: 支付前向分发服务器获取订单号
    protected abstract boolean needAccessFNServer();

    // true: 测试模式
    protected abstract boolean isDebug();

    // true: 游戏中使用悬浮助手插件
    protected abstract boolean isUseAssistant();

    // true：同一账号切换时不回调给游戏
    protected abstract boolean isNotCallbackIfAccountSame();

    // true：联运。false：分发
    protected abstract boolean isUnion();

    // clientId
    protected abstract String getClientId();
    // clientKey
    protected abstract String getClientKey();
    // region
    protected abstract String getRegion();
    
    // Google 支付校验公钥
    protected abstract String getGooglePublicKey();

    /**
     * These three values are read in the constructor, before subclass field initialisers have run,
     * so overrides must return constants rather than subclass instance fields.
     */
    protected abstract String getFNConfigClassName();

    protected abstract String getGameId();

    protected abstract String getPlatformId();

    protected abstract String getPlatformTag();
	
	/**
	 * Called on the UI thread as the last step of init in both the union and the distribution
	 * branch; the implementation must report back to il itself.
	 */
	protected abstract void initThirdSDK(final Activity activity, final SsjjFNInitListener il);
	protected abstract void initLang();

    /**
     * Runs when the object is created; initFNPlatInternalMgr receives the config class name before
     * the FNConfig ids are set, and initLang runs last.
     */
    FNAdapterHW() {
        FNPlatInternalMgr.initFNPlatInternalMgr(getFNConfigClassName());
        FNConfig.fn_gameId = getGameId();
        FNConfig.fn_platformId = getPlatformId();
        FNConfig.fn_platformTag = getPlatformTag();
        this.initLang();
    }

    /**
     * Returns true only when a file exists at a path built from the external storage directory
     * plus a string expanded by SsjjFNUtility.dd; any exception while building the path or
     * checking it yields false.
     */
    private boolean isShowGameCenter() {
		String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		try {
			File file = new File(externalPath + SsjjFNUtility.dd("L2Zuc2RrLmRlYnVn"));
			return file.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	/*
	 * 判断是否支持该API方法
	 */
	@Override
	public boolean isSurportFunc(String func) {
		// The game center check depends on that file. Otherwise, support is reported only for
		// switchUser, the platform exit dialog and the permission-result action that invoke
		// handles.
		if (SsjjFNTag.FUNC_showGameCenter.equals(func)) {
			return isShowGameCenter();
		} else {
			if (isDebug()) {
				return isIn(func, SsjjFNTag.FUNC_switchUser, SsjjFNTag.FUNC_showPlatformExitDialog,"onRequestPermissionsResult");
			} else {
				return isIn(func, SsjjFNTag.FUNC_switchUser, SsjjFNTag.FUNC_showPlatformExitDialog,"onRequestPermissionsResult");
			}
		}
	}
	
	@Override
	public boolean invoke(final Activity activity, String action, SsjjFNParams params,
			SsjjFNListener listener) {
		// The only action this adapter handles; it returns true for it and false for every other
		// action, so the caller can fall back.
		String requestPermissionResult = "onRequestPermissionsResult";
		if (TextUtils.equals(requestPermissionResult, action)) {
			onRequestPermissionsResult(activity,params,listener);
			return true;
		} 
		return false;
	}
	
	private void onRequestPermissionsResult(final Activity activity,
			final SsjjFNParams params, final SsjjFNListener listener) {
		// requestCode defaults to 0 when absent. A missing permissions or grantResults entry
		// becomes an empty array, but an entry of any other type throws ClassCastException at the
		// cast.
		int requestCode = params.get("requestCode", 0);
		
		Object permissionsObj = params.getObj("permissions");
		String[] permissions = new String[0];
		if (permissionsObj != null) {
			permissions = (String[]) permissionsObj;
		}
		
		Object grantResultsObj = params.getObj("grantResults");
		int[] grantResults = new int[0];
		if (grantResultsObj != null) {
			grantResults = (int[]) grantResultsObj;
		}
		
		Welvaren.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 初始化
	 */
	@Override
	public void init(final Activity activity, final SsjjFNInitListener il) {
		// The whole setup runs on the UI thread: the splash shows first, the Facebook callback
		// manager is created, and Welvaren.init must receive region, client id and key and the
		// Google key before any getInstance call below.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity = activity;
				SsjjFNSplashManager.showSplash(activity);
				mCallbackManager = CallbackManager.Factory.create();

                SsjjHaiWaiParams initParams = new SsjjHaiWaiParams();
                initParams.add("region", getRegion());
                initParams.add("clientId", getClientId());
                initParams.add("clientKey", getClientKey());
                initParams.add("googlePublicKey", getGooglePublicKey());
				Welvaren.init(activity, initParams);

                // Test mode logs the signing-certificate hashes, points Welvaren at its test
                // server and shows a toast; otherwise the normal server is selected.
                if (isDebug()) {
                    logSignParam();
                    Welvaren.getInstance().setSdkServer(activity, true);
                    Toast.makeText(activity, "正使用的是测试模式", Toast.LENGTH_SHORT).show();
                } else {
                    Welvaren.getInstance().setSdkServer(activity, false);
                }
                
                // The Firebase id is looked up asynchronously: appInstanceId is preferred and
                // firebaseAppid is the fallback, and only a non-empty result is stored as the
                // rawlog1 log field.
                Welvaren.getInstance().getFireBaseData(mActivity, new SsjjHaiWaiListener() {
					
					@Override
					public void onCallback(int errCode, String errMsg, SsjjHaiWaiParams extData) {
						if(0 == errCode){
							mAppInstanceId = extData.get("appInstanceId");
							if(TextUtils.isEmpty(mAppInstanceId))
							{
								mAppInstanceId = extData.get("firebaseAppid");
							}
							
							if(!TextUtils.isEmpty(mAppInstanceId))
							{
								FNLog2Manager.getInstance().putExtData("rawlog1", mAppInstanceId);
								LogUtil.i("appInstanceId:" + mAppInstanceId);
							}
						}else{
							LogUtil.i("获取firebase App ID 失败：" + errMsg);
						}
					}
				});
                
                // 海外联运，进入游戏就使用第三方sdk 初始化。
                // 海外分发，先调用 getWelvarenData 回来相关数据，才去初始化第三方sdk
                if(!isUnion()){
                	Welvaren.getInstance().getWelvarenData(activity, new SsjjHaiWaiListener() {
						@Override
						public void onCallback(int resultCode, String msg, SsjjHaiWaiParams data) {
							if (0 == resultCode) {
								if (data != null) {
									String did = data.get("did");
									String gaid = data.get("gaid");
									String afuid = data.get("afuid");
									String sdkVersion = data.get("sdkVersion");
									FNLog2Manager.getInstance().putExtData("did", did);
									FNLog2Manager.getInstance().putExtData("rawlog2", gaid);
									FNLog2Manager.getInstance().putExtData("rawlog3", afuid);
									FNLog2Manager.getInstance().putExtData("sdkver", sdkVersion);
									SsjjFNLogManager.getInstance().logAppOpen(activity);
								} else {
									FNLog2Manager.getInstance().putExtData("sdkver", Welvaren.getBaseVersion());
									SsjjFNLogManager.getInstance().logAppOpen(activity);
								}
							} else {
								FNLog2Manager.getInstance().putExtData("sdkver", Welvaren.getBaseVersion());
								SsjjFNLogManager.getInstance().logAppOpen(activity);
							}
                            initThirdSdk(activity, il);
						}
					});
                } else {
                    // Union path: app open is logged at once with the base version, and
                    // third-party init is posted again to the UI thread instead of waiting for
                    // getWelvarenData.
                    FNLog2Manager.getInstance().putExtData("sdkver", Welvaren.getBaseVersion());
                    SsjjFNLogManager.getInstance().logAppOpen(activity);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initThirdSDK(activity, il);
                        }
                    });
                }
			}
		});
	}

    /**
     * This posts back to the UI thread because the getWelvarenData callback may arrive on another
     * thread.
     */
    private void initThirdSdk(final Activity activity, final SsjjFNInitListener il) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initThirdSDK(activity, il);
            }
        });
    }

    /**
     * 输出签名参数
     */
    private void logSignParam() {
        // Uses mActivity, which init assigns just before calling this. Each signing certificate is
        // hashed with SHA and logged as Base64; lookup or digest errors are only printed and the
        // AppSignUtil listings still run.
        try {
            PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(),
                    PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.i("fnsdk sign", "KeyHash:" + keyHash);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // MD5
        List<String> md5SignInfo = AppSignUtil.getSingInfo(mActivity, mActivity.getPackageName(), "MD5");
        for (String str : md5SignInfo) {
            Log.i("fnsdk sign", "MD5: " + str);
        }

        // SHA1
        List<String> sha1SignInfo = AppSignUtil.getSingInfo(mActivity, mActivity.getPackageName(), "SHA1");
        for (String str : sha1SignInfo) {
            Log.i("fnsdk sign", "SHA1: " + str);
        }

        // SHA256
        List<String> sha256SignInfo = AppSignUtil.getSingInfo(mActivity, mActivity.getPackageName(),
                "SHA256");
        for (String str : sha256SignInfo) {
            Log.i("fnsdk sign", "SHA256: " + str);
        }
    }

	/**
	 * 设置用户监听器
	 */
	@Override
	public void setUserListener(SsjjFNUserListener ul) {
		mUserListener = ul;
	}

	/**
	 * 登录
	 */
	@Override
	public void login(final Activity activity) {
		// logBeforeLogin is recorded before the authorize dialog opens, and the result arrives in
		// mLoginListener.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                SsjjFNLogManager.getInstance().logBeforeLogin();
				mActivity = activity;
				Welvaren.getInstance().authorize(mActivity, mLoginListener);
			}
		});
	}

	/**
	 * 登录回调监听器
	 */
	private WelvarenDialogListener mLoginListener = new WelvarenDialogListener() {
		@Override
		public void onComplete(Bundle values) {
			String username = values.getString("username");
			String timestamp = values.getString("timestamp");
			String signStr = values.getString("signStr");
			String suid = values.getString("suid");
			String suidSignStr = values.getString("suidSignStr");
			String isNewGameUser = values.getString("isNewGameUser");
			String serverLastLogin = values.getString("serverLastLogin");
			// is_tmp_account is optional and becomes an empty string when absent; the other keys
			// are read with getString and may be null.
			String isTempAccount = "";
			if (values.containsKey("is_tmp_account")) {
				isTempAccount = values.getString("is_tmp_account");
			}
			String mailStatus = values.getString("mail_status");
			String accesstoken = values.getString("access_token");
			String autoStr = values.getString("autoStr");
			
			LogUtil.i("username: " + username);
			LogUtil.i("timestamp: " + timestamp);
			LogUtil.i("signStr: " + signStr);
			LogUtil.i("suid: " + suid);
			LogUtil.i("suidSignStr: " + suidSignStr);
			LogUtil.i("isNewGameUser: " + isNewGameUser);
			LogUtil.i("serverLastLogin: " + serverLastLogin);
			LogUtil.i("isTempAccount: " + isTempAccount);
			LogUtil.i("autoStr: " + autoStr);
			LogUtil.i("mailStatus: " + mailStatus);

            SsjjFNUser user = toUser(username, accesstoken, timestamp, signStr, suid, suidSignStr, isNewGameUser, serverLastLogin,
            		isTempAccount, autoStr, mailStatus);

			// Stored before the game is notified, so a later switch can compare against this
			// account.
			mUid = user.uid;
			mUserName = user.name;

			if (mUserListener != null)
				mUserListener.onLoginSucceed(user);
			
			SsjjFNLogManager.getInstance().logLoginFinish(suid);
		}

		@Override
		public void onError(DialogError e) {
			if (mUserListener != null)
				mUserListener.onLoginFailed("登錄錯誤： " + (e == null ? "" : e.getMessage()));
			// 错误码 -999 时结束进程
			if (null != e) {
				if (-999 == e.getErrorCode()) {

					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		}

		@Override
		public void onCancel() {
			if (mUserListener != null)
				mUserListener.onLoginCancel();
		}

		@Override
		public void onWelvarenException(WelvarenException e) {
			if (mUserListener != null)
				mUserListener.onLoginFailed("登錄異常： " + e.getMessage());
		}
	};

    /**
     * Besides building the user, overwrites the static sAutoStr. The access token and mail status
     * go in under both snake_case and camelCase keys. JSONObject.put drops a key whose value is
     * null, so null Bundle entries are missing from ext. A JSONException is only printed, and the
     * user is still returned with what was added so far.
     */
    SsjjFNUser toUser(String username, String accesstoken,
                           String timestamp, String signStr, String suid, String suidSignStr, String isNewGameUser,
                           String serverLastLogin,String isTempAccount, String autoStr, String mailStatus) {

        JSONObject jsobj = new JSONObject();

        sAutoStr = autoStr;
        try {
            // 海外盒子参数
            jsobj.put("username", username);
            jsobj.put("timestamp", timestamp);
            jsobj.put("signStr", signStr);
            jsobj.put("suid", suid);
            jsobj.put("suidSignStr", suidSignStr);
            jsobj.put("isNewGameUser", isNewGameUser);
            jsobj.put("serverLastLogin", serverLastLogin);
            jsobj.put("isTempAccount", isTempAccount);
            jsobj.put("access_token", accesstoken);
            jsobj.put("accessToken", accesstoken);
            jsobj.put("autoStr", autoStr);
            jsobj.put("mail_status", mailStatus);
            jsobj.put("mailStatus", mailStatus);

            // 分发扩展字段
            jsobj.put("fnpid", FNConfig.fn_platformId);
            jsobj.put("fngid", FNConfig.fn_gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // uid comes from suid and name from username; with suid "42" and username "player1", uid
        // is "42" and name "player1".
        SsjjFNUser user = new SsjjFNUser();
        user.uid = suid;
        user.name = username;
        user.ext = jsobj.toString();

        return user;
    }

	/**
	 * 切换用户
	 */
	@Override
	public void switchUser(final Activity activity) {

		// Opens the SDK switch dialog on the UI thread; the result goes to mSwitchListener, which,
		// unlike login, reports errors by toast rather than to the user listener.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Welvaren.getInstance().switchUser(activity,
						mSwitchListener);

			}
		});

	}

	/**
	 * Reads the same Bundle keys as the login listener, but may suppress the callback for an
	 * unchanged account.
	 */
	private WelvarenDialogListener mSwitchListener = new WelvarenDialogListener() {
		@Override
		public void onComplete(Bundle values) {
			String username = values.getString("username");
			String timestamp = values.getString("timestamp");
			String signStr = values.getString("signStr");
			String suid = values.getString("suid");
			String suidSignStr = values.getString("suidSignStr");
			String isNewGameUser = values.getString("isNewGameUser");
			String serverLastLogin = values.getString("serverLastLogin");

			String isTempAccount = "";
			if (values.containsKey("is_tmp_account")) {
				isTempAccount = values.getString("is_tmp_account");
			}

			String accesstoken = values.getString("access_token");
			String autoStr = values.getString("autoStr");
			String mailStatus = values.getString("mail_status");

			LogUtil.i("username: " + username);
			LogUtil.i("timestamp: " + timestamp);
			LogUtil.i("signStr: " + signStr);
			LogUtil.i("suid: " + suid);
			LogUtil.i("suidSignStr: " + suidSignStr);
			LogUtil.i("isNewgGameUser: " + isNewGameUser);
			LogUtil.i("serverLastLogin: " + serverLastLogin);
			LogUtil.i("isTempAccount: " + isTempAccount);
			LogUtil.i("autoStr: " + autoStr);
			LogUtil.i("mailStatus: " + mailStatus);

			// Suppression needs the subclass flag and an unchanged suid and username; then mUid is
			// kept and neither onSwitchUser nor logLoginFinish runs. If either value differs, for
			// example suid "43" after "42", the new user is reported.
			if (isNotCallbackIfAccountSame() && TextUtils.equals(suid, mUid)
					&& TextUtils.equals(username, mUserName)) {
				// 相同帐号，不回调
				LogUtil.i("相同帐号，不回调");
			} else {

				SsjjFNUser user = toUser(username, accesstoken, timestamp,
						signStr, suid, suidSignStr, isNewGameUser,
						serverLastLogin,isTempAccount, autoStr, mailStatus);

				mUid = user.uid;
				mUserName = user.name;

				if (mUserListener != null)
					mUserListener.onSwitchUser(user);

				SsjjFNLogManager.getInstance().logLoginFinish(suid);
			}
		}

		@Override
		public void onError(DialogError e) {
			// Uses mActivity, which switchUser does not set, so an earlier init, login or pay is
			// needed; error code -1000 then ends the process.
			ToastUtils.toastMsg(mActivity.getApplicationContext(),
					"Auth errors : " + (e == null ? "" : e.getMessage()));
			// 错误码 -1000 时结束进程
			if (null != e) {
				if (-1000 == e.getErrorCode()) {

					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWelvarenException(WelvarenException e) {
			ToastUtils.toastMsg(mActivity.getApplicationContext(),
					"Auth errors2 : " + e.getMessage());
		}
	};

	/**
	 * Holds the most recent FN order id joined to the uid by an underscore; it is overwritten by
	 * each pay that fetches an order id.
	 */
	private String mFNSDKOrderId = "";

	/**
	 * 支付充值
	 */
	@Override
	public void pay(final Activity activity, final SsjjFNProduct sp,
			final SsjjFNPayListener spl) {
		// Runs on the UI thread. When the subclass needs the FN server, payment waits for an order
		// id and its callbackInfo gains the prefix; otherwise the product's callbackInfo is passed
		// through unchanged.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity = activity;
				
				 String cbInfo = sp.callbackInfo;
				 if(needAccessFNServer()){
					 SsjjFNLogManager.getInstance().getOrderId(sp.uid, sp.serverId, sp.price, sp.callbackInfo, new SsjjFNOrderListener() {
						 
						@Override
						public void onException(SsjjFNException e) {
							
							Log.d("mFNSDKOrderId", e.getMessage());
							// Without an FN order id the payment cannot be matched, so it is not started.
							if (spl != null)
								spl.onFailed(e.getMessage());
						}
						
						@Override
						public void onCompleted(Bundle values) {
							String orderId = values.getString("orderId");
                        	mFNSDKOrderId  = orderId + "_" + sp.uid;
                        	// The payment starts once the order id is known: with orderId "1001" and
                        	// uid "42", cbInfo becomes "1001_42SSJJ" plus callbackInfo.
                        	startPay(activity, sp, spl, mFNSDKOrderId + "SSJJ" + sp.callbackInfo);
				 		}
					});
				 	// Returns here so that payment starts only from the order callback and is
				 	// never started a second time with the plain callbackInfo.
				 	return;
				 }
				startPay(activity, sp, spl, cbInfo);
			}
		});
	}

	/**
	 * Fills the trade from the product, with cbInfo as callbackInfo and the Google key from the
	 * subclass. The server id is set and the assistant is prepared before the purchase starts, and
	 * the outcome maps to onSucceed or a fixed failure text.
	 */
	private void startPay(final Activity activity, final SsjjFNProduct sp, final SsjjFNPayListener spl, String cbInfo) {
				Welvaren.getInstance().setServerId(sp.serverId);
				WelvarenTradeInfo tradeInfo = new WelvarenTradeInfo();
                tradeInfo.roleLevel = sp.level;
                tradeInfo.roleId = sp.roleId;
				tradeInfo.productName = sp.productName;
				tradeInfo.money = sp.price;
				tradeInfo.serverId = sp.serverId;
				tradeInfo.callbackInfo = cbInfo;
				tradeInfo.sku = sp.productId;
				tradeInfo.GWPublicKey = getGooglePublicKey();
				tradeInfo.productDescription = sp.productDesc;
				tradeInfo.isShowMC = true;

                showFloat(sp.serverId, sp.level);

				Welvaren.getInstance().pay(activity, tradeInfo, new SsjjPurchaseCallBackListener() {
					@Override
					public void onPurchaseSuccess() {
						if (spl != null)
							spl.onSucceed();
					}

					@Override
					public void onPurchaseFailure() {
						if (spl != null)
							spl.onFailed("充值失敗");
					}
				});
	}

	/**
	 * 日志
	 */
	@Override
	public void logLoginFinish(String uid) {
		// A null or blank uid is ignored, so the id stored at login stays in place.
		if (uid != null && uid.trim().length() > 0)
			mUid = uid;
	}

	@Override
	public void logSelectServer(String roleLevel, String userName, String serverId) {
        // Reports to both the FN log manager and Welvaren; mUid is whatever login or
        // logLoginFinish last stored and may still be null.
        SsjjFNLogManager.getInstance().logSelectServer(roleLevel, mUid, userName, serverId);
		sServerId = serverId;
		Welvaren.getInstance().setServerId(serverId);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("event_server_id", serverId);
		Welvaren.getInstance().loginServerLog(mActivity, map);
	}

	@Override
	public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
		// Updates the static ids before logging; the Welvaren event carries only the role name and
		// id, not the server.
		sRoleId = roleId;
		sServerId = serverId;
		SsjjFNLogManager.getInstance().logCreateRole(roleName, mUid, serverId);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("event_role_name", roleName);
		map.put("event_role_id", roleId);
		
		Welvaren.getInstance().createRoleLog(mActivity, map);
	}

	@Override
	public void logRoleLevel(String level, String zoneId) {
		// The zone id is treated as the server id, and the level also drives the assistant
		// display.
		sServerId = zoneId;
		SsjjFNLogManager.getInstance().logRoleLevel(level, mUid, zoneId);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("event_role_level", level);
		Welvaren.getInstance().roleLevelLog(mActivity, map);

        showFloat(zoneId, level);
	}

	@Override
	public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
		// Sends the enter-success event with role and server fields, then a click-enter event with
		// an empty map, then prepares the assistant.
		sRoleId = roleId;
		sServerId = serverId;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("event_role_id", roleId);
		map.put("event_role_name", roleName);
		map.put("event_role_level", roleLevel);
		map.put("event_server_id", serverId);
		Welvaren.getInstance().enterSuccessLog(mActivity, map);
		Welvaren.getInstance().clickEnterLog(mActivity,new HashMap<String , Object>());

        showFloat(serverId, roleLevel);
	}

	@Override
	public void logout(Activity activity) {
		// Only notifies the game listener; Welvaren is not told about the logout.
		if (mUserListener != null)
			mUserListener.onLogout();
	}

	/**
	 * 正常退出接口
	 */
	@Override
	public void exit(final SsjjFNExitListener listener) {
		
		// On the UI thread, Welvaren is destroyed before the exit event is logged with a null map,
		// and the game listener completes last.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Welvaren.getInstance().onDestroy();
				Welvaren.getInstance().exitSuccessLog(mActivity, null);
			
				if (listener != null) {
					listener.onCompleted();
				}
			}
		});
		
	}
	
	/**
     * 显示平台退出框
     */
    @Override
	public void showPlatformExitDialog(final SsjjFNExitDialogListener listener) {

		// The game's onExit runs only when Welvaren reports onLogout; no other outcome of
		// authLogout reaches the listener.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				Welvaren.getInstance().authLogout(mActivity, new WelvarenLogoutListener() {
					
					@Override
					public void onLogout() {
						if (listener != null) {
							listener.onExit();
						}
					}
				});

			}
		});
	}

    /**
     * Always sets the server id. When the assistant is used, a new plugin listener is registered
     * on each call, and once it succeeds the plugin is shown at the role level; a non-numeric
     * level such as "abc" falls back to 1, while "15" gives 15.
     */
    private void showFloat(String serverId, final String roleLevel) {
        Welvaren.getInstance().setServerId(serverId);
        if(isUseAssistant()){
            Welvaren.getInstance().setPluginListener(new WelvarenPluginListener() {

                @Override
                public void onSuccess() {
                    int level = 1;
                    try {
                        level = Integer.valueOf(roleLevel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Plugin.getInstance().show(mActivity, level);
                }

            });
        }
    }

	/**
	 * Each lifecycle hook runs the base behaviour first and then forwards the event to Welvaren;
	 * onRestart only calls the base.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Welvaren.getInstance().onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Welvaren.getInstance().onResume();
	}
	
	@Override
	public void onRestart() {
		// No Welvaren call is made on restart.
		super.onRestart();
	}

	@Override
	public void onPause() {
		super.onPause();
		Welvaren.getInstance().onPause();

	}

	@Override
	public void onStop() {
		super.onStop();
		Welvaren.getInstance().onStop();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK sees the activity result first. The Facebook callback manager receives it only
		// after init has created it, then Twitter.
		Welvaren.getInstance().doOnActivityResult(requestCode, resultCode, data);
		if(mCallbackManager != null){
			FNAdapterHW.mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
		// Twitter login and the tweet composer (share plug-in) report back through here too.
		TwitterShare.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void showGameCenter(Activity activity) {
        try {
            Class.forName("com.lanvelor.fnsdk.demo.FNBaseTestDialog");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
