/*
 * Lazily creates one shared helper. After loadAppInfo(), it holds the AppInfo class and the object
 * returned by that class's getInstance, and calls methods on that object through reflection.
 * loadAppInfo must run first: the other calls read appInfoClass, and any exception they raise is
 * caught, so they then return an empty RequestParams or an empty client key.
 */
package com.welvaren.utils.sdk.info;

import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.request.RequestParams;

/**
 * 现用来获取请求信息
 */
public class AppInfoHelper {
	
	private static AppInfoHelper instance;
	private Class<?> appInfoClass;
	private Object appInfo;
	
	private AppInfoHelper() {
		
	}
	
	/**
	 * 获取实例
	 */
	public static AppInfoHelper getInstance() {
		// Double-checked locking: the outer test skips the lock once created, and the inner test
		// stops two threads that both saw null from making two helpers.
		if (instance == null) {
			synchronized (AppInfoHelper.class) {
				if (instance == null) {
					instance = new AppInfoHelper();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 加载AppInfo
	 */
	public void loadAppInfo() {
		try {
			appInfoClass = Class.forName("com.welvaren.base.plugin.base.init.data.AppInfo");
			Object info = appInfoClass.newInstance();
			// appInfo is the value returned by getInstance, not the instance created on the line
			// above.
			appInfo = appInfoClass.getMethod("getInstance").invoke(info);
		} catch (Exception e) {
			Ut.logCommonException(e);
		}
	}
	
	/**
	 * 获取通用请求信息
	 */
	public RequestParams getCommonRequest() {
		// Common requests are built with an empty abroadKey.
		return buildRequestInfo("");
	}
	
	/**
	 * 构建请求信息
	 */
	public RequestParams buildRequestInfo(String abroadKey) {
		// This empty object is what callers receive if the reflective call fails.
		RequestParams requestParams = new RequestParams();
		
		// 调用com.welvaren.base.plugin.base.init.data.AppInfo的getCommonHttpRequestInfo(abroadKey)方法
		try {
			requestParams = (RequestParams) appInfoClass.getMethod("getCommonHttpRequestInfo", String.class).invoke(appInfo, abroadKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return requestParams;
	}
	
	/**
	 * 获取客户端key
	 */
	public String getClientKey() {
		String clientKey = "";
		
		try {
			clientKey = (String) appInfoClass.getMethod("getClientKey").invoke(appInfo);
		} catch (Exception e) {
		}
		
		return clientKey;
	}
	
}
