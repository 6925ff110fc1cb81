/*
 * Reaches classes of the com.lanvelor.fnsdk.core package only through reflection. One call sets a
 * static field and then calls FNInfo.refreshInfoData. One reads an FNInfo value as a string. One
 * fills an SsjjFNParams and passes it to the object returned by SsjjFNLogManager.getInstance. The
 * reading and logging calls catch any Exception and pass it to Ut.logBaseException, so a missing
 * class or method does not reach their callers.
 */
package com.welvaren.utils.sdk;

import android.app.Activity;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.log.Logger;

import java.lang.reflect.Method;

public class FnSdkUtils {

	public static void setHwDeviceId(String deviceId) {
		// The field is written before refreshInfoData is invoked, so the refresh runs after the
		// new id is in place.
		Ut.setStaticField("com.lanvelor.fnsdk.core.log2.ChannelEnv", "hwDeviceId", deviceId);
		Ut.invokeStaticMethod("com.lanvelor.fnsdk.core.FNInfo", "refreshInfoData", null);
		Logger.log("更新di到蜂鸟:" + deviceId);
	}

	/**
	 * 获取FNInfo里的信息
	 */
	public static String getFnInfoValue(String key) {
		try {
			Object result = Ut.invokeStaticMethod("com.lanvelor.fnsdk.core.FNInfo", "getValue", "", new Class[]{String.class}, key);
			// String.valueOf turns a null result into the text "null", not ""; only a caught
			// exception yields "".
			return String.valueOf(result);
		} catch (Exception e) {
			Ut.logBaseException(e);
			return "";
		}
	}
	
	/**
	 * 调用FNSDK日志接口记录自定义事件
	 */
	public static void logCustomEvent(Activity activity, String tag,
			String eventName, String msg) {
		try {
			Class<?> params2Class = Class
					.forName("com.lanvelor.fnsdk.core.SsjjFNParams");
			Object params2 = params2Class.newInstance();
			Method put = params2Class
					.getMethod("put", new Class[] { String.class,
							String.class });
			// The three put calls fill the keys event, eventname and eventvalue from tag,
			// eventName and msg, in that order.
			put.invoke(params2, new Object[] { "event", tag });
			put.invoke(params2, new Object[] { "eventname", eventName });
			put.invoke(params2, new Object[] { "eventvalue", msg });

			Class<?> fNLogManagerClass = Class
					.forName("com.lanvelor.fnsdk.core.SsjjFNLogManager");
			Object fNLogManager = Ut.invokeStaticMethod(
					"com.lanvelor.fnsdk.core.SsjjFNLogManager", "getInstance",
					null);
			Method logCustomEvent = fNLogManagerClass
					.getMethod(
							"logCustomEvent",
							new Class[] {
									Activity.class,
									Class.forName("com.lanvelor.fnsdk.core.SsjjFNParams"),
									Class.forName("com.lanvelor.fnsdk.core.SsjjFNListener") });
			// The listener argument is null, so no completion is passed back. An exception thrown
			// inside the invoked method arrives as an InvocationTargetException and is only
			// logged.
			logCustomEvent.invoke(fNLogManager, new Object[] { activity, params2, null });
			Ut.logBaseI("FNSDKUtils", "fn custom log : tag = " + tag + ", eventName = " + eventName + ", eventValue = " + msg);
		}catch (Exception e){
			Ut.logBaseException(e);
		}
	}

}
