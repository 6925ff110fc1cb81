/*
 * Bridges game calls, named by string, to the Welvaren SDK singleton and hands the results back
 * through SsjjFNListener. init fills the static sApiSet, and isSurportApi answers from that set.
 * invoke then moves to the UI thread and routes funcName through an if-else chain to one private
 * handler. Most handlers copy the caller's SsjjFNParams into SsjjHaiWaiParams with
 * convertFnParams, call the SDK, and map its callback back with convertSsjjHaiWaiParams, choosing
 * result codes by the isTransformSpecialApiResultCode config. Two static flags, shared by every
 * instance, make the first payment-log path to report in a process block the other one from then
 * on.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.Welvaren;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract: a subclass must supply getRegion. The API list, the dispatch and every handler are
 * defined here and shared by all subclasses.
 */
public abstract class FNSpecialAdapterHW extends SsjjFNSpecialAdapter {
	private static final String tag = "FNSpecialAdapterHaiwai";
	/**
	 * Static, so every instance and subclass shares one set. It is empty until init runs, and
	 * HashSet ignores the repeated adds that a second init makes.
	 */
	protected static Set<String> sApiSet = new HashSet<String>();
	/**
	 * Passed to showShareAndLike to choose the dialog. Only SHRAE_TYPE is tested there, so any
	 * other value, this one included, opens the like dialog.
	 */
	private static final String LIKE_TYPE = "like";
	private static final String SHRAE_TYPE = "share";
	/**
	 * Set to true by logPaySuccess after it reports; once true, logPayFinish returns at once. It
	 * is static and nothing in this class resets it, so it holds for the whole process.
	 */
	private static boolean isUseLogPaySuc = false;
	/**
	 * The mirror flag: set by logPayFinish after it reports, after which logPaySuccess returns at
	 * once for the rest of the process.
	 */
	private static boolean isUseLogPayFinish = false;

	@Override
	public boolean isSurportApi(String funcName) {
		// Answers only from sApiSet, so every name is reported as unsupported before init. Names
		// that invoke still dispatches but init never adds, such as hw_api_logMarry or
		// hw_api_cafe_showCafePage, are also reported as unsupported.
		if (sApiSet.contains(funcName)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void init(Activity activity, SsjjFNAdapter adapter) {
		super.init(activity, adapter);

		// Each name added here makes isSurportApi return true. A call does something only if
		// invoke has a matching branch, because a name that matches no branch falls through every
		// test silently.
		sApiSet.add("hw_api_getRegionInfo");
		sApiSet.add("setCallbackHWCustomerServiceState");
		sApiSet.add("hw_api_openCustomerServices");
		sApiSet.add("hw_api_bindTempAccount");
		sApiSet.add("hw_api_uploadEmail");
		sApiSet.add("hw_api_cancelUser");
		sApiSet.add("hw_api_deleteAccount");
		sApiSet.add("hw_api_uploadHeadImage");
		sApiSet.add("hw_api_pickImageFromLocal");
		sApiSet.add("hw_api_pickImageFromCamera");
		sApiSet.add("hw_api_pickImageFromCrop");
		sApiSet.add("hw_api_getHeadImage");
		sApiSet.add("hw_api_translateContent");
		sApiSet.add("hw_api_translateBatch");
		sApiSet.add("hw_api_invoke");

		sApiSet.add("hw_api_joinVKGroup");
		sApiSet.add("hw_api_getFirebaseToken");

		sApiSet.add("hw_api_showBbs");

		sApiSet.add("hw_api_openSdkWebview");

		sApiSet.add("hw_api_cfgData");
		sApiSet.add("hw_api_getFNDeviceId");
		sApiSet.add("checkUpdateHW");
		sApiSet.add("checkPermissionsHW");

		sApiSet.add("hw_api_getHFGameInfo");
		sApiSet.add("hw_api_showHFGame");
		sApiSet.add("hw_api_getSdkData");

		// 支付日志
		sApiSet.add("hw_api_logPaySuccess");
		// These two payment-log names lead to handlers that block each other through the static
		// flags. Whichever handler reports first in a process wins.
		sApiSet.add("func_logPayFinish");
		// 自定义日志
		sApiSet.add("hw_api_logRoleLoginLog");
		sApiSet.add("hw_api_logEventLog");

		sApiSet.add("hw_api_storePraiseGuide");
		sApiSet.add("storeGuide");

		sApiSet.add("hw_api_storePraise");

		//海外分享点赞
		sApiSet.add("hw_api_fbShowShareDialog");
		sApiSet.add("hw_api_facebookShareAndLike");
		sApiSet.add("hw_api_fbShowLikeDialog");

		//广告视频
		sApiSet.add("hw_api_isRewardedVideoAvailable");
		sApiSet.add("hw_api_showRewardedVideo");

		//重新选择语言
		sApiSet.add("hw_api_selectLanguage");

		// The currency-code API is advertised only when the channel id equals "11", ignoring case.
		// invoke still dispatches hw_api_getPurchaseProductCurrencyCode on any channel.
		if("11".equalsIgnoreCase(FNInfo.getSYChannel())) {
			sApiSet.add("hw_api_getPurchaseProductCurrencyCode");
		}

	}

	@Override
	public void invoke(final Activity activity, final String funcName, final SsjjFNParams params, final SsjjFNListener listener) {
		// Every handler runs inside this Runnable on the UI thread. runOnUiThread runs it at once
		// when invoke is already on that thread and posts it otherwise, so invoke may return
		// before the handler starts. Results reach the caller only through listener.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Branches are tested in order and the first match wins. Most compare with equals,
				// which is case-sensitive; a few use equalsIgnoreCase. A name that matches nothing
				// does nothing and never calls listener.
				if ("hw_api_openCustomerServices".equals(funcName)) {
					openCustomerServices(activity, params, listener);
				} else if ("hw_api_bindTempAccount".equals(funcName)) {
					bindTempAccount(activity, listener);
				} else if ("hw_api_uploadEmail".equals(funcName)) {
					uploadEmail(activity, listener);
				} else if ("hw_api_cancelUser".equals(funcName) || "hw_api_deleteAccount".equals(funcName)) {
					deleteAccount(activity, listener);
				} else if ("hw_api_uploadHeadImage".equals(funcName)) {
					uploadHeadImage(activity, params, listener);
				} else if ("hw_api_pickImageFromCamera".equals(funcName)) {
					pickImageFromCamera(activity, params, listener);
				} else if ("hw_api_pickImageFromLocal".equals(funcName)) {
					pickImageFromLocal(activity, params, listener);
				} else if ("hw_api_pickImageFromCrop".equals(funcName)) {
					pickImageFromCrop(activity, params, listener);
				} else if ("hw_api_getHeadImage".equals(funcName)) {
					getHeadImage(activity, params, listener);
				} else if ("hw_api_storePraiseGuide".equals(funcName)) {
					storePraiseGuide(activity, params, listener);
				} else if ("storeGuide".equals(funcName)) {
					storeGuide(activity, params, listener);
				} else if ("hw_api_storePraise".equals(funcName)) {
					storePraise(activity, params, listener);
				} else if ("hw_api_logPaySuccess".equals(funcName)) {
					logPaySuccess(activity, params, listener);
				} else if ("func_logPayFinish".equals(funcName)) {
					logPayFinish(activity, params, listener);
				} else if ("hw_api_logloadStartBeforeLogin".equals(funcName)) {
					logloadStartBeforeLogin(activity, params, listener);
				} else if ("hw_api_logloadFinishBeforeLogin".equals(funcName)) {
					logloadFinishBeforeLogin(activity, params, listener);
				} else if ("hw_api_logClickEnterLog".equals(funcName)) {
					logClickEnterGame(activity, params, listener);
				} else if ("hw_api_logRoleLoginLog".equals(funcName)) {
					logRoleLogin(activity, params, listener);
				}else if ("hw_api_loginServerLog".equals(funcName)) {
					loginServerLog(activity, params, listener);
				}else if ("hw_api_logFinishGuide".equals(funcName)) {
					logFinishGuide(activity, params, listener);
				}else if ("hw_api_logMarry".equals(funcName)) {
					logMarry(activity, params, listener);
				}else if ("hw_api_logJoinGangs".equals(funcName)) {
					logJoinGangs(activity, params, listener);
				}else if ("hw_api_logSpeakWorld".equals(funcName)) {
					logSpeakWorld(activity, params, listener);
				}else if ("hw_api_logEventLog".equals(funcName)) {
					logEventLog(activity, params, listener);
				}else if ("hw_api_selectLanguage".equals(funcName)) {
					selectLanguage(activity, params, listener);
				}else if ("hw_api_getRegionInfo".equals(funcName)) {
					getRegionInfo(activity, params, listener);
				} else if ("hw_api_isRewardedVideoAvailable".equals(funcName)) {
					isRewardedVideoAvailable(activity, params, listener);
				} else if ("hw_api_showRewardedVideo".equals(funcName)) {
					showRewardedVideo(activity, params, listener);
				}
				else if ("hw_api_fbShowShareDialog".equals(funcName) || "hw_api_facebookShareAndLike".equals(funcName)) {
					showShareAndLike(activity, params, listener, SHRAE_TYPE);
				} else if ("hw_api_fbShowLikeDialog".equalsIgnoreCase(funcName)) {
					showShareAndLike(activity, params, listener, LIKE_TYPE);
				}
				else if ("hw_api_translateContent".equals(funcName)) {
					translateContent(activity, params, listener);
				} else if ("hw_api_translateBatch".equals(funcName)) {
					translateBatch(activity, params, listener);
				} else if ("hw_api_invoke".equals(funcName)) {
					invokeSdk(activity, params, listener);
				}else if ("hw_api_getFirebaseToken".equals(funcName)) {
					getFirebaseToken(activity, params, listener);
				
				} else if ("hw_api_cafe_showCafePage".equals(funcName) || "kr_api_cafe_showCafePage".equals(funcName)) {
					showCafePage(activity, params, listener);
				} else if ("hw_api_showActivityFullBanner".equals(funcName) || "kr_api_showActivityFullBanner".equals(funcName)) {
					showActivityFullBanner(activity, params, listener);
				} else if ("hw_api_joinVKGroup".equals(funcName)) {
					joinVkGroup(activity, params, listener);
				}else if ("hw_api_showBbs".equals(funcName)) {
					openGameBbs(activity, params, listener);
				} else if ("hw_api_openSdkWebview".equals(funcName)) {
					openSdkWebview(activity, params, listener);
				} else if ("setCallbackHWCustomerServiceState".equalsIgnoreCase(funcName)) {
					setCallbackHWCustomerServiceState(activity, params, listener);
				} else if ("hw_api_getHFGameInfo".equalsIgnoreCase(funcName)) {
					getHFGameInfo(activity, params, listener);
				} else if ("hw_api_showHFGame".equalsIgnoreCase(funcName)) {
					showHFGame(activity, params, listener);
				} else if ("hw_api_getSdkData".equals(funcName)) {
					getSdkData(activity, params, listener);
				} else if ("checkPermissionsHW".equals(funcName)) {
					checkPermissions(activity, params, listener);
				} else if ("hw_api_getPurchaseProductCurrencyCode".equals(funcName)) {
					getPurchaseProductCurrencyCode(activity, params, listener);
				} else if ("hw_api_requestGoogleConsentModelDialog".equals(funcName)) {
					// This handler takes no params, only the listener.
					requestGoogleConsentModeDialog(activity,listener);
				} else if ("checkUpdateHW".equals(funcName)) {
					checkUpdate(activity, params, listener);
				}
			}
		});
	}

	/**
	 * Passes every caller param through unchanged. The SDK's code and message reach listener
	 * exactly as sent, with its result map converted back; the config flag is not read.
	 */
	private void checkPermissions(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		SsjjHaiWaiParams ssjjHaiWaiParams = convertFnParams(params);
		Welvaren.getInstance().checkPermissions(activity, ssjjHaiWaiParams, (code, msg, info) -> {
			if (listener != null) {
				listener.onCallback(code, msg, FNSpecialAdapterHW.this.convertSsjjHaiWaiParams(info));
			}
		});
	}

	/**
	 * 请求谷歌同意模式
	 * @param activity
	 * @param listener
	 */
	private void requestGoogleConsentModeDialog(Activity activity,SsjjFNListener listener) {
		// Any non-zero SDK code becomes 1. The SDK's message and data are dropped and replaced by
		// fixed strings and empty params.
		Welvaren.getInstance().showRequestConsentModeDialog(activity, (code, msg, ssjjHaiWaiParams) -> {
			if (code == 0) {
				if (listener != null) {
					listener.onCallback(0,"同意",new SsjjFNParams());
				}
			} else {
				if (listener != null) {
					listener.onCallback(1,"不同意",new SsjjFNParams());
				}
			}
		});
	}

	/**
	 * 根据商品的id去查询商品的货币符号
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void getPurchaseProductCurrencyCode(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// Only a null product id is rejected; an empty string goes on to the SDK.
		String productId = params.get("hw_param_product_id");
		if (productId == null) {
			// A missing product id is reported as a failure, code 1. Unlike the callback, this path
			// calls the listener without a null check.
			listener.onCallback(1,"productId 错误",new SsjjFNParams());
			return;
		}
		Welvaren.getInstance().getPurchaseProductCurrencyCode(activity, productId, (code, msg, ssjjHaiWaiParams) -> {
			if (code == 0) {
				// On success, only price_currency_code is taken from the SDK result, and it is
				// returned renamed to hw_param_product_currency_code. Codes here are fixed, 0 for
				// success and 1 for failure, whatever the config flag says.
				String productCurrency = ssjjHaiWaiParams.get("price_currency_code");
				if (listener != null) {
					SsjjFNParams ssjjFNParams = new SsjjFNParams();
					ssjjFNParams.put("hw_param_product_currency_code",productCurrency);
					listener.onCallback(0,"获取成功",ssjjFNParams);
				}
			} else {
				if (listener != null) {
					listener.onCallback(1,"获取失败",new SsjjFNParams());
				}
			}
		});
	}


	/**
	 * There are three outcomes. An SDK failure passes its message on with code 1. A success whose
	 * info object is missing, or whose hFGameInfo string is empty, gives code 1 and "hf game info
	 * is empty". Only a non-empty string reaches code 0, under hw_param_hFGameInfo. Caller params
	 * are ignored.
	 */
	private void getHFGameInfo(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		Welvaren.getInstance().getHFGameInfo(activity, (code, msg, info) -> {
			if (code == 0) {
				if (info != null) {
					String hfGameInfo = info.get("hFGameInfo");
					if (!TextUtils.isEmpty(hfGameInfo)) {
						SsjjFNParams resultParams = new SsjjFNParams();
						resultParams.put("hw_param_hFGameInfo", hfGameInfo);

						if (listener != null) {
							listener.onCallback(0, msg, resultParams);
						}
					} else {
						if (listener != null) {
							listener.onCallback(1, "hf game info is empty", new SsjjFNParams());
						}
					}
				} else {
					if (listener != null) {
						listener.onCallback(1, "hf game info is empty", new SsjjFNParams());
					}
				}
			} else {
				if (listener != null) {
					listener.onCallback(1, msg, new SsjjFNParams());
				}
			}
		});
	}

	private void showHFGame(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		// The three caller values are renamed into the SDK's keys. Values absent from params are
		// added as get returns them, with no check.
		SsjjHaiWaiParams info = new SsjjHaiWaiParams();
		if (params != null) {
			String gameId = params.get("hw_param_hFGameId");
			String gameMode = params.get("hw_param_hFGameMode");
			String gameChapter = params.get("hw_param_hFGameChapter");

			info.add("hFGameId", gameId);
			info.add("hFGameMode", gameMode);
			info.add("hFGameChapter", gameChapter);

		} else {
			// With no params the SDK is never called. The caller gets code 1 with _keep_ set to
			// "false".
			if (listener != null) {
				SsjjFNParams resultParams = new SsjjFNParams();
				resultParams.put("_keep_", "false");
				listener.onCallback(1, "show hf game failed", resultParams);
			}
			return;
		}
		// This callback may fire more than once. Each time, the SDK's own code and message are
		// passed on untouched, and the extra fields are chosen by the code.
		Welvaren.getInstance().showHFGame(activity, info, (code, msg, data1) -> {
			SsjjFNParams resultParams = new SsjjFNParams();

			/* HW_HF_GAME_EXIT */
			if(code == 109) {
				String hFGameExitInfo = data1.get("hFGameExitInfo");
				resultParams.put("hw_param_hFGameExitInfo", hFGameExitInfo);
				resultParams.put("_keep_", "false");
			} else if(code == 104) {
				String hwData = data1.get("data");
				if (hwData != null) {
					SsjjFNParams fnParams = new SsjjFNParams();
					fnParams.fromJson(hwData);
					LogUtil.i("打点自定义日志：" + hwData);
					FNLog2Manager.getInstance().logCustomEventAdv("hfgame", fnParams);

					resultParams.put("data", hwData);
				}
			} else if (code == 105) {

				// Code 105 returns the role id under role_id.
				String roleId = data1.get("hfGameRoleId");
				resultParams.put("role_id", roleId);

			}

			// Every code except 109 is marked _keep_ "true", so only the exit code carries
			// "false". Example: code 105 yields role_id plus _keep_ "true".
			if(code != 109) {
				resultParams.put("_keep_", "true");
			}

			if (listener != null) {
				listener.onCallback(code, msg, resultParams);
			}
		});
	}

	private void openGameBbs(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		final String url = params.get("hw_param_url");
		String title = params.get("hw_param_title");
		// A null activity or an empty url returns without calling the SDK. listener is never
		// called on any path here, success included.
		if(activity == null || TextUtils.isEmpty(url)) {
			return;
		}
		// A missing title is sent to the SDK as an empty string.
		final String finalTitle = title == null ? "" : title;
		Welvaren.getInstance().openBBS(activity, url, finalTitle);
	}

	private void setCallbackHWCustomerServiceState(Activity activity, SsjjFNParams ssjjFNParams, final SsjjFNListener listener) {
		// Registers a standing callback instead of making a single request. Each later push from
		// the SDK reports code 0 with unreadMessageCount, whatever code the SDK sent.
		Welvaren.getInstance().setCustomerServicesStateCallback((code, msg, data1) -> {
			if (listener != null) {
				String unreadMessageCount = data1.get("unreadMessageCount");
				SsjjFNParams ssjjFNParams1 = new SsjjFNParams();
				ssjjFNParams1.put("unreadMessageCount", unreadMessageCount);
				listener.onCallback(0, "推送成功", ssjjFNParams1);
			}
		});
    }

	private void openSdkWebview(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		SsjjHaiWaiParams ssjjHaiWaiParams = convertFnParams(params);
		// Converts params in both directions in full, and passes the SDK's code to listener as it
		// is, without the config flag.
		Welvaren.getInstance().openSdkWebview(activity, ssjjHaiWaiParams, (code, msg, info) -> {
			SsjjFNParams resultParams = FNSpecialAdapterHW.this.convertSsjjHaiWaiParams(info);
			if (listener != null) {
				listener.onCallback(code, msg, resultParams);
			}
		});
    }

	private void checkUpdate(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// No SDK call is made. Every request is answered with code 1, "no update" and empty
		// params, and the config flag is not read.
		if (listener != null) {
			listener.onCallback(1, "no update", new SsjjFNParams());
		}
	}

	/**
	 * 加入vk群
	 * 
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void joinVkGroup(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		String vkGroupId = params.get("hw_param_vk_group_id");
		// The id must be all digits before Integer.parseInt runs on it. An id with too many digits
		// still passes this check and would overflow int inside parseInt. A missing or empty id
		// is invalid too.
		if (TextUtils.isEmpty(vkGroupId) || !TextUtils.isDigitsOnly(vkGroupId)) {
			LogUtil.e("Invalid groupId: " + vkGroupId);
			if (null != listener) {
				// Result codes follow isTransformSpecialApiResultCode, which defaults to false.
				// With the flag on, 0 means success and 1 means failure; with it off the pair is
				// swapped, so an invalid id here reports 0. Handlers below that read this flag
				// follow the same rule.
				if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
					listener.onCallback(1, "Invail groupId: " + vkGroupId, null);
				}else {
					listener.onCallback(0, "Invail groupId: " + vkGroupId, null);
				}
			}
			return;
		}
		String vkGroupLink = params.get("hw_param_vk_group_link");
		// The checked string is parsed here, so the SDK receives the group id as an int; for
		// example "12345" becomes 12345. The link is passed on as read, null included.
		Welvaren.getInstance().joinVKGroup(activity, Integer.parseInt(vkGroupId), vkGroupLink, (code, msg, data1) -> {
			if (null != listener) {
				if (0 == code) {
					LogUtil.i("Join vk group successful");
					if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
						listener.onCallback(0, "Join vk group success", null);
					}else {
						listener.onCallback(1, "Join vk group success", null);
					}
				} else {
					LogUtil.e("Join vk group fail: " + msg);
					if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
						listener.onCallback(1, msg, null);
					}else {
						listener.onCallback(0, msg, null);
					}
				}
			}
		});
	}

	/**
	 * 获取FireBaseToken
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void getFirebaseToken(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		// A null activity ends the call silently, with no callback.
		if (activity == null) {
			return;
		}
		
		// invoke has already moved to the UI thread, so this inner runOnUiThread runs its body at
		// once rather than posting it again.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Welvaren.getInstance().getFireBaseData(activity, new SsjjHaiWaiListener() {
					
					@Override
					public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
						if (0 == code) {
							// On success, the token is returned under hw_param_firebaseToken and
							// the SDK's message is replaced by a fixed one. Codes for both
							// outcomes follow the config flag.
							String firebaseToken = params.get("firebaseToken");
							SsjjFNParams resultParams = new SsjjFNParams();
							resultParams.put("hw_param_firebaseToken", firebaseToken);
							if (null != listener) {
								if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
									listener.onCallback(0, "FirebaseToken获取成功", resultParams);
								}else {
									listener.onCallback(1, "FirebaseToken获取成功", resultParams);
								}
								LogUtil.i("FirebaseToken获取成功");
							}
						} else {
							if (null != listener) {
								SsjjFNParams resultParams = new SsjjFNParams();
								if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
									listener.onCallback(1, "FirebaseToken获取失败", resultParams);
								}else {
									listener.onCallback(0, "FirebaseToken获取失败", resultParams);
								}
								LogUtil.e("FirebaseToken获取失败");
							}
						}
					}
				});
			}
		});
	}
	
	/**
	 * 显示Cafe页面
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void showCafePage(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// The page address is read from the cafeForumUrl config, not from params, and no result is
		// ever sent to listener.
		String cafeForumUrl = FNPlatInternalMgr.getStringFnConfig("cafeForumUrl");
		Welvaren.getInstance().showCafePage(activity, cafeForumUrl);
	}
	
	private void showActivityFullBanner(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// Nothing is read from params, and nothing is reported back to listener.
		Welvaren.getInstance().showNaverSdkFullBanner(activity);
	}
	
	/**
	 * 联系客服
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void openCustomerServices(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// The four values are forwarded by position to the SDK without checks, and no callback
		// follows.
		String serverId = params.get("hw_param_serverId");
		String roleId = params.get("hw_param_roleId");
		String storyNode = params.get("hw_param_storyNode");
		String ext = params.get("hw_param_ext");
		Welvaren.getInstance().openCustomerServices(activity, serverId, roleId, storyNode, ext);
	}
	
	/**
	 * 绑定临时账号
	 * @param activity
	 * @param listener
	 */
	private void bindTempAccount(final Activity activity, final SsjjFNListener listener) {
		// On success, the four account fields are copied under keys prefixed with hw_param_bind_.
		// On failure only the message is kept, with empty params. Codes follow the config flag.
		Welvaren.getInstance().bindTmpAccount(activity, (code, msg, data1) -> {
			if (0 == code) {
				String username = data1.get("username");
				String timestamp = data1.get("timestamp");
				String suid = data1.get("suid");
				String suidSignStr = data1.get("suidSignStr");

				if (null != listener) {
					SsjjFNParams resultParams = new SsjjFNParams();
					resultParams.put("hw_param_bind_username", username);
					resultParams.put("hw_param_bind_timestamp", timestamp);
					resultParams.put("hw_param_bind_suid", suid);
					resultParams.put("hw_param_bind_suidSignStr", suidSignStr);
					if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
						listener.onCallback(0, msg, resultParams);
					}else {
						listener.onCallback(1, msg, resultParams);
					}
					LogUtil.i("bind temp account successful");
				}
			} else {
				if (null != listener) {
					SsjjFNParams resultParams = new SsjjFNParams();
					if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
						listener.onCallback(1, msg, resultParams);
					}else {
						listener.onCallback(0, msg, resultParams);
					}
					LogUtil.i("bind temp account failed");
				}
			}
		});
	}

	/**
	 * 验证邮箱
	 * @param activity
	 * @param listener
	 */
	private void uploadEmail(final Activity activity, final SsjjFNListener listener) {
		// Codes here are fixed, 0 for success and 1 for failure, and params are null in both
		// cases.
		Welvaren.getInstance().uploadEmail(activity, (code, msg, data1) -> {
			if (0 == code) {
				if (null != listener) {
					listener.onCallback(0, msg, null);
					LogUtil.i("upload email successful");
				}
			} else {
				if (null != listener) {
					listener.onCallback(1, msg, null);
					LogUtil.e("upload email failed");
				}
			}
		});
	}

	/**
	 * 注销账号
	 * @param activity
	 * @param listener
	 */
	private void deleteAccount(final Activity activity, final SsjjFNListener listener) {
		// On success, listener hears first and then FNSDK's logout runs; logout runs even when
		// listener is null. On failure, no logout happens.
		Welvaren.getInstance().cancelUser(activity, (code, msg, params) -> {
			if (0 == code) {
				if (null != listener) {
					listener.onCallback(0, msg, null);
					LogUtil.i("cancel user successful");
				}

				// Logout starts only after the listener call has returned, so the caller sees the
				// success before logout begins.
				FNSDK.invoke("logout");
			} else {
				if (null != listener) {
					listener.onCallback(1, msg, null);
					LogUtil.e("cancel user failed");
				}
			}
		});
	}

	/**
	 * 上传头像
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void uploadHeadImage(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		// The image path is passed on its own and also stays in the full param copy sent with it.
		// On success the whole SDK result is converted back; on failure the SDK message is
		// appended to a fixed prefix.
		String imagePath = params.get("hw_param_imagePath");
		SsjjHaiWaiParams ssjjHaiWaiParams = convertFnParams(params);
		Welvaren.getInstance().uploadHeadImage(imagePath, ssjjHaiWaiParams, (code, msg, data1) -> {
			LogUtil.i("上传结果，code: " + code + " ,msg: " + msg);

			if (0 == code) {
				SsjjFNParams resultParams = FNSpecialAdapterHW.this.convertSsjjHaiWaiParams(data1);
				LogUtil.i("上传成功: " + resultParams.toJson());
				if (null != listener) {
					if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
						listener.onCallback(0, "upload image success", resultParams);
					}else {
						listener.onCallback(1, "upload image success", resultParams);
					}
				}
			} else {
				if (null != listener) {
					SsjjFNParams resultParams = new SsjjFNParams();
					if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
						listener.onCallback(1, "upload image failed: " + msg, resultParams);
					}else {
						listener.onCallback(0, "upload image failed: " + msg, resultParams);
					}
					LogUtil.e("上传失败，code: " + code + " ,msg: " + msg);
				}
			}
		});
	}

	/**
	 * 拍摄图片
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void pickImageFromCamera(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		// The requested output path goes to the SDK. On success, the path returned is the one the
		// SDK reports under the same key, not the one read here.
		String cameraOutputPath = params.get("hw_param_camera_outputPath");
		SsjjHaiWaiParams ssjjHaiWaiParams = convertFnParams(params);
		Welvaren.getInstance().pickImageFromCamera(activity, cameraOutputPath, ssjjHaiWaiParams, (code, msg, data1) -> {
			LogUtil.i("拍照结果，code: " + code + " ,msg: " + msg);

			if (0 == code) {
				String outPutPath = data1.get("hw_param_camera_outputPath");
				if (null != listener) {
					SsjjFNParams resultParams = new SsjjFNParams();
					resultParams.put("hw_param_camera_outputPath", outPutPath);
					if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
						listener.onCallback(0, "pick image from camera success", resultParams);
					}else {
						listener.onCallback(1, "pick image from camera success", resultParams);
					}
					LogUtil.i("pick image from camera successful");
				}
			} else {
				if (null != listener) {
					SsjjFNParams resultParams = new SsjjFNParams();
					if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
						listener.onCallback(1, "pick image from camera failed: " + msg, resultParams);
					}else {
						listener.onCallback(0, "pick image from camera failed: " + msg, resultParams);
					}
					LogUtil.e("pick image from camera failed:" + msg);
				}
			}
		});
	}

	/**
	 * 从相册选取照片
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void pickImageFromLocal(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		// Caller params are not passed to the SDK. The chosen image's path comes back under
		// hw_param_local_outputPath.
		Welvaren.getInstance().pickImageFromLocal(activity, (code, msg, data1) -> {
			LogUtil.i("选择图片结果，code: " + code + " ,msg: " + msg);
			if (0 == code) {
				String outputPath = data1.get("hw_param_local_outputPath");
				if (null != listener) {
					SsjjFNParams resultParams = new SsjjFNParams();
					resultParams.put("hw_param_local_outputPath", outputPath);
					if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
						listener.onCallback(0, "pick image from local success", resultParams);
					}else {
						listener.onCallback(1, "pick image from local success", resultParams);
					}
					LogUtil.i("pick image from local successful");
				}
			} else {
				if (null != listener) {
					SsjjFNParams resultParams = new SsjjFNParams();
					if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
						listener.onCallback(1, "pick image from local failed: " + msg, resultParams);
					}else {
						listener.onCallback(0, "pick image from local failed: " + msg, resultParams);
					}
					LogUtil.e("pick image from local failed:" + msg);
				}
			}
		});
	}

	/**
	 * 裁剪图片
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void pickImageFromCrop(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		// The source path is kept for the callback. Both failure paths return this uncropped path
		// under hw_param_crop_outputPath, so the caller still receives a usable image path.
		final String imagePath = params.get("hw_param_imagePath");
		String cropPath = params.get("hw_param_crop_outputPath");
		SsjjHaiWaiParams ssjjHaiWaiParams = convertFnParams(params);
		Welvaren.getInstance().pickImageFromCrop(activity, imagePath, cropPath, ssjjHaiWaiParams, (code, msg, data1) -> {
			LogUtil.i("裁剪结果，code: " + code + " ,msg: " + msg);
			if (0 == code) {
				if (null != data1) {
					String cropOutputPath = data1.get("hw_param_crop_outputPath");
					if (null != listener) {
						SsjjFNParams resultParams = new SsjjFNParams();
						resultParams.put("hw_param_crop_outputPath", cropOutputPath);
						if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
							listener.onCallback(0, "pick image from crop success", resultParams);
						}else {
							listener.onCallback(1, "pick image from crop success", resultParams);
						}
						LogUtil.i("pick image from crop successful");
					}
				} else {
					if (null != listener) {
						SsjjFNParams resultParams = new SsjjFNParams();
						resultParams.put("hw_param_crop_outputPath", imagePath);
						if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
							listener.onCallback(1, "pick image from crop failed: data = null", resultParams);
						}else {
							listener.onCallback(0, "pick image from crop failed: data = null", resultParams);
						}
						LogUtil.e("pick image from crop failed:" + msg);
					}
				}
			} else {
				if (null != listener) {
					SsjjFNParams resultParams = new SsjjFNParams();
					resultParams.put("hw_param_crop_outputPath", imagePath);
					if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
						listener.onCallback(1, "pick image from crop failed: " + msg, resultParams);
					}else {
						listener.onCallback(0, "pick image from crop failed: " + msg, resultParams);
					}
					LogUtil.e("pick image from crop failed:" + msg);
				}
			}
		});
	}

	/**
	 * 获取头像
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void getHeadImage(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		String imageUrl = params.get("hw_param_imageUrl");
		Welvaren.getInstance().getHeadImage(activity, imageUrl, (code, msg, data1) -> {
			if (0 == code) {
				// Both outcomes are posted to the main looper, so listener runs on the main thread
				// whichever thread the SDK callback uses. Because this method itself runs on that
				// thread, the posted work runs only after it returns.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The image data is passed on as a raw object under hw_param_imageData, of
						// whatever type the SDK stored.
						Object obj = data1.getObj("imageData");
						if (null != listener) {
							SsjjFNParams resultParams = new SsjjFNParams();
							resultParams.putObj("hw_param_imageData", obj);
							if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
								listener.onCallback(0, msg, resultParams);
							}else {
								listener.onCallback(1, msg, resultParams);
							}
							LogUtil.i("get head image successful");
						}
					}
				});
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (null != listener) {
							SsjjFNParams resultParams = new SsjjFNParams();
							if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
								listener.onCallback(1, msg, resultParams);
							}else {
								listener.onCallback(0, msg, resultParams);
							}
							LogUtil.e("get head image failed");
						}
					}
				});
			}
		});
	}

	/**
	 * 应用商店评分
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void storePraiseGuide(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		// All caller params go to the SDK. Its result data is dropped and only its message is
		// returned, with codes following the config flag.
		SsjjHaiWaiParams ssjjHaiWaiParams = convertFnParams(params);
		Welvaren.getInstance().storePraiseGuide(activity, ssjjHaiWaiParams, (code, msg, data1) -> {
			if (0 == code) {
				if (null != listener) {
					SsjjFNParams resultParams = new SsjjFNParams();
					if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
						listener.onCallback(0, msg, resultParams);
					}else {
						listener.onCallback(1, msg, resultParams);
					}
					LogUtil.i("store praise guide successful");
				}
			} else {
				if (null != listener) {
					SsjjFNParams resultParams = new SsjjFNParams();
					if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
						listener.onCallback(1, msg, resultParams);
					}else {
						listener.onCallback(0, msg, resultParams);
					}
					LogUtil.e("store praise guide failed");
				}
			}
		});
	}

	/**
	 * 应用商店评分
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void storeGuide(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		SsjjHaiWaiParams ssjjHaiWaiParams = convertFnParams(params);
		Welvaren.getInstance().storePraiseGuide(activity, ssjjHaiWaiParams, (code, msg, data1) -> {
			if (0 == code) {
				if (null != listener) {
					SsjjFNParams resultParams = new SsjjFNParams();
					// storeGuide calls the same SDK method as storePraiseGuide, but it always uses
					// 0 for success and ignores the result-code config. The success message is
					// always empty; "star" hands back the rating the player gave.
					resultParams.put("star", data1.get("star"));
					listener.onCallback(0, "", resultParams);
					LogUtil.i("store praise guide successful");
				}
			} else {
				if (null != listener) {
					SsjjFNParams resultParams = new SsjjFNParams();
					// Concatenating with "" turns a null message into the text "null" instead of
					// passing null on.
					listener.onCallback(1, "" + msg, resultParams);
					LogUtil.e("store praise guide failed");
				}
			}
		});
	}

	/**
	 * 商店评论接口
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void storePraise(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		// Takes no caller params. Codes follow the config flag, and the result params are always
		// empty.
		Welvaren.getInstance().storePraise(activity, (code, msg, data1) -> {
			if (0 == code) {
				if (null != listener) {
					SsjjFNParams resultParams = new SsjjFNParams();
					if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
						listener.onCallback(0, msg, resultParams);
					}else {
						listener.onCallback(1, msg, resultParams);
					}
					LogUtil.i("store praise successful");
				}
			} else {
				if (null != listener) {
					SsjjFNParams resultParams = new SsjjFNParams();
					if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
						listener.onCallback(1, msg, resultParams);
					}else {
						listener.onCallback(0, msg, resultParams);
					}
					LogUtil.e("store praise failed");
				}
			}
		});
	}

	/**
	 * Facebook / VK 分享与点赞
	 * @param activity
	 * @param params
	 * @param listener
	 * @param type
	 */
	private void showShareAndLike(Activity activity, SsjjFNParams params, final SsjjFNListener listener, String type) {
		LogUtil.i("调用showShareAndLike：" + type);
		// Every share and like setting comes from FN config, not from the caller. The caller
		// supplies only the role and server ids read below.
		SsjjHaiWaiParams ssjjHaiWaiParams = new SsjjHaiWaiParams();
		//点赞
		String pagelId = FNPlatInternalMgr.getStringFnConfig("fbPageId");
		String likeUrl = FNPlatInternalMgr.getStringFnConfig("fbLikeUrl");
		//分享
		String fbShareLink = FNPlatInternalMgr.getStringFnConfig("fbShareLink");
		String fbShareImageUrl =FNPlatInternalMgr.getStringFnConfig("fbShareImageUrl");

		ssjjHaiWaiParams.add("fbPageId", pagelId);
		ssjjHaiWaiParams.add("fbLikeUrl", likeUrl);
		ssjjHaiWaiParams.add("fbShareLink", fbShareLink);
		ssjjHaiWaiParams.add("fbShareImageUrl", fbShareImageUrl);
		//vk分享加群
		ssjjHaiWaiParams.addObj("vkJoinGroupID", FNPlatInternalMgr.getIntFnConfig("vkJoinGroupID"));
		ssjjHaiWaiParams.add("vkJoinGroupLink", FNPlatInternalMgr.getStringFnConfig("vkJoinGroupLink"));
		ssjjHaiWaiParams.add("vkShareTitle", FNPlatInternalMgr.getStringFnConfig("vkShareTitle"));
		ssjjHaiWaiParams.add("vkShareLink", FNPlatInternalMgr.getStringFnConfig("vkShareLink"));
		ssjjHaiWaiParams.add("vkShareImageUrl", FNPlatInternalMgr.getStringFnConfig("vkShareImageUrl"));
		ssjjHaiWaiParams.add("vkShareDescription", FNPlatInternalMgr.getStringFnConfig("vkShareDescription"));

		String roleId = params.get("hw_param_fb_roleId");
		String serverId = params.get("hw_param_fb_serverId");

		/**
		 * 回调 SsjjFNParams
		 *
		 * 	key:type_shared 用户行为类型
		 *	key:msg 返回信息
		 */
		SsjjHaiWaiListener showShareAndLikeListener = new SsjjHaiWaiListener() {
			@Override
			public void onCallback(int code, String msg, SsjjHaiWaiParams ssjjHaiWaiParams) {
				if (null != listener) {
					SsjjFNParams resultParams = new SsjjFNParams();
					// When the SDK gives no params, the fields below stay unset and the message is
					// null.
					if (null != ssjjHaiWaiParams) {
						resultParams.put("type_shared", ssjjHaiWaiParams.get("type_shared"));
						resultParams.put("msg", ssjjHaiWaiParams.get("msg"));
					}

					if (code == 0) {
						//成功
						if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
							// The message passed on is the msg field from the SDK's params, not
							// the callback's msg argument. Codes follow the config flag.
							listener.onCallback(0, resultParams.get("msg"), resultParams);
						}else {
							listener.onCallback(1, resultParams.get("msg"), resultParams);
						}
						LogUtil.i("show share and like successful");
					}else {
						//失败
						if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
							listener.onCallback(1, resultParams.get("msg"), resultParams);
						}else {
							listener.onCallback(0, resultParams.get("msg"), resultParams);
						}
						LogUtil.e("show share and like failed");
					}
				}
			}
		}; 

		// Only the exact share constant opens the share dialog; any other type opens the like
		// dialog.
		if (SHRAE_TYPE.equals(type)) {
			Welvaren.getInstance().showShareDialog(activity, ssjjHaiWaiParams,roleId,  serverId, showShareAndLikeListener);
		} else {
			Welvaren.getInstance().showLikeDialog(activity, ssjjHaiWaiParams, roleId, serverId, showShareAndLikeListener);
		}
	}

	/**
	 * 支付日志，已废弃，请使用 func_logPayFinish
	 * @param activity
	 * @param params
	 * @param listener
	 * hw_param_order_id，orderId
	 * hw_param_log_money，money
	 */
	
	@Deprecated
	private void logPaySuccess(Activity activity, SsjjFNParams params,
			final SsjjFNListener listener) {
		// Returns at once if logPayFinish has ever reported in this process. Example: logPayFinish
		// runs, then logPaySuccess is called, and nothing is sent. listener is never called on any
		// path here.
		if (isUseLogPayFinish) {
			return;
		}
		// These empty defaults survive only when params is null. With non-null params, each value
		// becomes whatever get returns.
		String payPrice = "";
		String orderId = "";
		if (null != params) {
			payPrice = params.get("hw_param_log_money");
			orderId = params.get("hw_param_order_id");
		}

		Map<String, Object> ssjjInfo = new HashMap<String, Object>();
		ssjjInfo.put("event_purchase_amount", payPrice); // 付款金额
		ssjjInfo.put("event_purchase_orderId", orderId); // 订单号
		//需要传order_id上报
		ssjjInfo.put("event_order_id", orderId); // 订单号

		Welvaren.getInstance().purchaseEvent(activity, ssjjInfo);
		// Set after the SDK call. From here on logPayFinish is skipped, while repeated
		// logPaySuccess calls keep reporting.
		isUseLogPaySuc = true;
		LogUtil.i("logPaySuccess：price=" + payPrice + ",orderId=" + orderId);
	}
	
	/**
	 * 支付日志
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void logPayFinish(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		// The mirror check: once logPaySuccess has reported, this path sends nothing. listener is
		// never called here.
		if (isUseLogPaySuc) {
			return;
		}

		String payPrice = "";
		String orderId = "";
		if (null != params) {
			// This handler reads other keys, param_pay_money and param_pay_orderid, and sends the
			// order id only under event_order_id.
			payPrice = params.get("param_pay_money");
			orderId = params.get("param_pay_orderid");
		}

		Map<String, Object> ssjjInfo = new HashMap<String, Object>();
		ssjjInfo.put("event_purchase_amount", payPrice); // 付款金额
		ssjjInfo.put("event_order_id", orderId); // 订单号

		Welvaren.getInstance().purchaseEvent(activity, ssjjInfo);
		isUseLogPayFinish = true;

		LogUtil.i("logPayFinish：price=" + payPrice + ",orderId=" + orderId);
	}
	/**
	 * 
	 * @param activity
	 * @param params
	 * @param listener
	 * 调用时机：初始化完成之后
	 */
	private void logloadStartBeforeLogin(Activity activity, SsjjFNParams params,final SsjjFNListener listener) {
		LogUtil.i("logloadStartBeforeLogin");
		// No event data is sent, and params and listener are not read.
		Welvaren.getInstance().loadStartBeforeLoginLog(activity, null);
	}
	
	/**
	 * 
	 * @param activity
	 * @param params
	 * @param listener
	 * 调用时机：登录回调之前
	 */
	private void logloadFinishBeforeLogin(Activity activity, SsjjFNParams params,final SsjjFNListener listener) {
		LogUtil.i("logloadFinishBeforeLogin");
		// No event data is sent and no result is reported.
		Welvaren.getInstance().loadFinishBeforeLoginLog(activity, null);
	}
	
	/**
	 * 
	 * @param activity
	 * @param params
	 * @param listener
	 * 调用时机：登录回调之后
	 */
	private void logClickEnterGame(Activity activity, SsjjFNParams params,final SsjjFNListener listener) {
		LogUtil.i("logClickEnterGame");
		// No event data is sent and no result is reported.
		Welvaren.getInstance().clickEnterLog(activity, null);
	}
	
	/**
	 * 
	 * @param activity
	 * @param params
	 * @param listener
	 * 创角进入游戏，选角进入游戏功能
	 */
	private void logRoleLogin(Activity activity, SsjjFNParams params,final SsjjFNListener listener) {
		LogUtil.i("logRoleLogin");
		//roleName,角色名
		String roleName = params.get("hw_param_log_roleName");
		//roleId,角色ID
		String roleId =params.get("hw_param_log_roleId");

		Map<String, Object> ssjjInfo = new HashMap<String, Object>();
		// The two role values are renamed to event_role_name and event_role_id. No callback
		// follows.
		ssjjInfo.put("event_role_name", roleName);
		ssjjInfo.put("event_role_id", roleId);

		Welvaren.getInstance().roleLoginLog(activity, ssjjInfo);
	}
	
	/**
	 * 
	 * @param activity
	 * @param params
	 * @param listener
	 * 进入服务器
	 */
	private void loginServerLog(Activity activity, SsjjFNParams params,final SsjjFNListener listener) {}
	
	/**
	 * 
	 * @param activity
	 * @param params
	 * @param listener
	 * 完成新手引导
	 */
	private void logFinishGuide(Activity activity, SsjjFNParams params,final SsjjFNListener listener) {
		// Only the content id is forwarded, as an empty string when params is null.
		String contentId = "";
		if (null != params) {
			contentId = params.get("hw_param_logFinishGuide_contentId");
		}
		Map<String, Object> ssjjInfo = new HashMap<String, Object>();
		ssjjInfo.put("event_finish_guide_content_id", contentId);

		Welvaren.getInstance().finishGuideEvent(activity, ssjjInfo);
	}
	
	/**
	 * 
	 * @param activity
	 * @param params
	 * @param listener
	 * 结婚
	 */
	private void logMarry(Activity activity, SsjjFNParams params,final SsjjFNListener listener) {
		// An empty map is sent, caller params are not forwarded, and no callback follows.
		Welvaren.getInstance().marryEvent(activity, new HashMap<>());
	}
	
	/**
	 * 
	 * @param activity
	 * @param params
	 * @param listener
	 * 加入公会（社团）
	 */
	private void logJoinGangs(Activity activity, SsjjFNParams params,final SsjjFNListener listener) {
		// An empty map is sent and nothing is reported back.
		Welvaren.getInstance().joinGangsEvent(activity, new HashMap<>());
	}
	
	/**
	 * 
	 * @param activity
	 * @param params
	 * @param listener
	 * 世界发言
	 */
	private void logSpeakWorld(Activity activity, SsjjFNParams params,final SsjjFNListener listener) {
		// An empty map is sent and nothing is reported back.
		Welvaren.getInstance().speakWorld(activity, new HashMap<>());
	}
	
	/**
	 * 
	 * @param activity
	 * @param params
	 * @param listener
	 * 自定义事件点
	 */
	private void logEventLog(Activity activity, SsjjFNParams params,final SsjjFNListener listener) {
		String eventName = params.get("hw_param_logEventName");

		// The event name is the only data sent, and no callback follows.
		Welvaren.getInstance().eventLog(activity, eventName);
	}

	/**
	 *
	 * @param activity
	 * @param params
	 * @param listener
	 * 重新选择语言
	 */
	private void selectLanguage(Activity activity, SsjjFNParams params,final SsjjFNListener listener) {
		String languageType = params.get("hw_param_language_type");

		// The SDK answers at once with a boolean. The switch is attempted even when listener is
		// null; a null listener only skips the report.
		boolean isSuccess = Welvaren.getInstance().selectLanguage(activity, languageType);
		if(null == listener) {
			return;
		}

		if(isSuccess) {
			if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
				listener.onCallback(0, "Switch success", null);
			}else {
				listener.onCallback(1, "Switch success", null);
			}
		}else {
			if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
				listener.onCallback(1, "Switch fail", null);
			}else {
				listener.onCallback(0, "Switch fail", null);
			}
		}
	}

	/**
	 * 判断激励视频广告是否可用
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void isRewardedVideoAvailable(Activity activity, SsjjFNParams params,final SsjjFNListener listener) {
		// With no listener there is nothing to report, so the SDK is not asked at all.
		if(null == listener) {
			return;
		}

		boolean isAvailable = Welvaren.getInstance().isRewardedVideoAdAvailable();
		// The SDK is queried at once. A false answer is reported as still loading rather than as
		// an error, with codes following the config flag.
		if(isAvailable) {
			if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
				listener.onCallback(0, "广告加载成功", null);
			}else {
				listener.onCallback(1, "广告加载成功", null);
			}
		}else {
			if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
				listener.onCallback(1, "广告正在加载", null);
			}else {
				listener.onCallback(0, "广告正在加载", null);
			}
		}
	}

	/**
	 * 播放广告
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void showRewardedVideo(Activity activity, SsjjFNParams params,final SsjjFNListener listener) {
		if(null == listener) {
			return;
		}

		// A listener is required first, then a logged-in user. A user who is not logged in gets
		// the failure code and "Please login first", and no ad is requested.
		boolean isLogin = Welvaren.getInstance().isLogin();
		if(!isLogin) {
			if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
				listener.onCallback(1, "Please login first", null);
			}else {
				listener.onCallback(0, "Please login first", null);
			}
			return;
		}

		String placementName = params.get("hw_param_video_placementName");
		// The position value is handed to the SDK as its extra callback data.
		String extraCallback = params.get("hw_param_video_position");

		Welvaren.getInstance().showRewardedVideoAd(placementName, extraCallback, (code, msg, result) -> {
			if (code == 0) {
				// On success, the four reward fields come back renamed with the hw_param_video_
				// prefix. Failure carries null params and a fixed message; both follow the config
				// flag.
				SsjjFNParams resultParams = new SsjjFNParams();
				resultParams.put("hw_param_video_placementId", result.get("placementId"));
				resultParams.put("hw_param_video_placementName", result.get("placementName"));
				resultParams.put("hw_param_video_rewardName", result.get("rewardName"));
				resultParams.put("hw_param_video_rewardAmount", result.get("rewardAmount"));

				if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
					listener.onCallback(0, "Play video success", resultParams);
				}else {
					listener.onCallback(1, "Play video success", resultParams);
				}
			} else {
				if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
					listener.onCallback(1, "Play video fail", null);
				}else {
					listener.onCallback(0, "Play video fail", null);
				}
			}
		});

	}

	private void getRegionInfo(Activity activity, SsjjFNParams params,final SsjjFNListener listener) {}
	
	/**
	 * Each concrete subclass must supply this.
	 */
	abstract String getRegion();

	/**
	 * 单个文本翻译
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void translateContent(Activity activity, SsjjFNParams params,final  SsjjFNListener listener) {
		LogUtil.i("调用单个翻译接口...");
		// The whole caller param set goes to the SDK. On success the SDK result is converted back
		// in full, and codes follow the config flag.
		Welvaren.getInstance().translateContent(activity, convertFnParams(params), (code, msg, info) -> {
			if (0 == code) {
				SsjjFNParams resultParams = FNSpecialAdapterHW.this.convertSsjjHaiWaiParams(info);
				if (null != listener) {
					if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
						listener.onCallback(0, msg, resultParams);
					}else {
						listener.onCallback(1, msg, resultParams);
					}
				}

				LogUtil.i("翻译成功：" + msg);
			} else {
				if (null != listener) {
					if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) { //是否正常处理接入返回结果码
						listener.onCallback(1, msg, new SsjjFNParams());
					}else {
						listener.onCallback(0, msg, new SsjjFNParams());
					}
				}

				LogUtil.e("翻译失败：" + msg);
			}
		});
	}

	/**
	 * 批量文本翻译
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void translateBatch(Activity activity, SsjjFNParams params,final SsjjFNListener listener) {
		LogUtil.i("调用批量翻译接口...");

		// Turns an FNParam list into a JSON array string before the call. Example: a list of two
		// items becomes "[" + first.toJson() + "," + second.toJson() + "]"; a comma follows every
		// item except the last.
		StringBuilder jsonReal = new StringBuilder();
		try {
			List<FNParam> tempList = (List<FNParam>) params.getObj("hw_param_translate_content");

			if(null != tempList && !tempList.isEmpty()) {
				jsonReal = new StringBuilder("[");

				for (int i = 0; i < tempList.size(); i++) {
					jsonReal.append(tempList.get(i).toJson());
					if(i < tempList.size() - 1) {
						jsonReal.append(",");
					}
				}

				jsonReal.append("]");

			}

		}catch(Throwable e) {
			// Any failure in the cast or during serializing drops the partial text, so the finally
			// block takes the fallback branch.
			jsonReal = new StringBuilder();
		}finally {
			// 列表转换失败或为空时沿用原始字符串内容
			if(TextUtils.isEmpty(jsonReal.toString())) {
				// For an empty list, a failed cast or a non-list value, the existing string value
				// is kept; a missing value is sent as empty content.
				String content = params.get("hw_param_translate_content");
				params.put("hw_param_translate_content", content == null ? "" : content);
			}else {
				// The JSON text is written back into the caller's params under the same key before
				// the params are converted.
				params.put("hw_param_translate_content", jsonReal.toString());
			}
		}

		// Codes here are fixed, 0 for success and 1 for failure, and the config flag is not read.
		Welvaren.getInstance().translateBatch(activity, convertFnParams(params), (code, msg, info) -> {
			if (0 == code) {
				SsjjFNParams resultParams = FNSpecialAdapterHW.this.convertSsjjHaiWaiParams(info);

				if (null != listener) {
					listener.onCallback(0, msg, resultParams);
				}
			} else {
				if (null != listener) {
					listener.onCallback(1, msg, new SsjjFNParams());
				}
			}
		});
	}

	/**
	 * 获取sdk数据
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void getSdkData(final Activity activity, SsjjFNParams params,final SsjjFNListener listener) {
		// A null activity ends the call without a callback. Codes are fixed, and fixed messages
		// replace the SDK's own.
		if(null == activity) {
			return;
		}

		SsjjHaiWaiParams ssjjHaiWaiParams = convertFnParams(params);
		Welvaren.getInstance().getSdkData(activity, ssjjHaiWaiParams, (code, msg, info) -> {
			if (0 == code) {
				SsjjFNParams resultParams = FNSpecialAdapterHW.this.convertSsjjHaiWaiParams(info);

				if (null != listener) {
					listener.onCallback(0, "获取成功", resultParams);
				}
			} else {
				if (null != listener) {
					listener.onCallback(1, "获取失败", new SsjjFNParams());
				}
			}
		});
	}

	/**
	 * 调用SDK的特殊接口，由 SDK 使用方自行解析传入以及返回的数据。
	 *
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void invokeSdk(Activity activity, SsjjFNParams params,final SsjjFNListener listener) {
		// A null activity or a null listener ends the call silently. Because of this check, the
		// failure branch below can call listener without testing it.
		if(null == activity) {
			return;
		}

		if(null == listener) {
			return;
		}

		String methodName = params.get("hw_param_invoke_method_name");
		// The nested params must be stored as an SsjjFNParams object. If they are absent,
		// convertFnParams turns the null into empty params.
		SsjjFNParams methodParams = (SsjjFNParams) params.getObj("hw_param_invoke_method_params");


		SsjjHaiWaiParams ssjjHaiWaiParams = convertFnParams(methodParams);

		// The SDK's boolean return says whether methodName exists. On success, the result maps are
		// copied whole into a nested SsjjFNParams under hw_param_invoke_method_result.
		boolean isSurport = Welvaren.getInstance().invoke(activity, methodName, ssjjHaiWaiParams, (code, msg, info) -> {
			if (0 == code) {
				if (null != listener) {
					SsjjFNParams resultParams = new SsjjFNParams();

					SsjjFNParams resultValue = new SsjjFNParams();
					resultValue.map().putAll(info.toStrMap());
					resultValue.mapObj().putAll(info.toObjMap());

					resultParams.putObj("hw_param_invoke_method_result", resultValue);

					listener.onCallback(0, msg, resultParams);
				}
			} else {
				listener.onCallback(1, msg, new SsjjFNParams());
			}
		});

		// An unknown method gets a failure report from here, code 1, naming the method.
		if(!isSurport) {
			listener.onCallback(1, "method：" + methodName + " is not exist", new SsjjFNParams());
		}
	}

	/**
	 * Builds a new SsjjHaiWaiParams and puts every object and string entry of params into the
	 * matching map. Null params give an empty instance rather than null, so handlers can pass
	 * caller params without their own null check.
	 */
	private SsjjHaiWaiParams convertFnParams(SsjjFNParams params) {
		SsjjHaiWaiParams ssjjHaiWaiParams = new SsjjHaiWaiParams();

		if(params != null) {
			ssjjHaiWaiParams.toObjMap().putAll(params.mapObj());
			ssjjHaiWaiParams.toStrMap().putAll(params.map());
		}

		return ssjjHaiWaiParams;
	}

	/**
	 * Builds a JSON object with four keys. On JSONException the stack trace is printed, and the
	 * object is returned with whatever keys were set before the failure.
	 */
	private JSONObject transformJson(String funcType,String apiName,String apiDescription,
									 boolean needEditText){
		JSONObject obj=new JSONObject();
		try {
			obj.put("funcType", funcType);
			obj.put("apiName", apiName);
			obj.put("apiDescription", apiDescription);
			obj.put("needEditText",needEditText);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * The reverse of convertFnParams. A null SDK result yields empty SsjjFNParams, so listeners
	 * always receive a non-null object from this path.
	 */
	private SsjjFNParams convertSsjjHaiWaiParams(SsjjHaiWaiParams info) {
		SsjjFNParams resultParams = new SsjjFNParams();

		if(info != null) {
			resultParams.map().putAll(info.toStrMap());
			resultParams.mapObj().putAll(info.toObjMap());
		}

		return resultParams;
	}
}
