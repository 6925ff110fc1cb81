/*
 * Reports three version strings: a fixed base version, and two that are read by reflection from
 * classes named by string and cached once non-empty.
 */
package com.welvaren.base.plugin.base;

import com.welvaren.utils.Ut;

public class Version {
	
	private static final String BASE_FUNCTION_VERSION = "1.0.12.2";
	
	private static String sSdkVersion = "";
	private static String sSdkShellVersion = "";
	
	/**
	 * An empty result is not cached, so the lookup repeats on each call until it yields a value.
	 */
	public static String getPlatSdkVersion() {
		if (Ut.isStringEmpty(sSdkVersion)) {
			sSdkVersion = Ut.getStaticStringField("com.welvaren.plugin.base.Version", "SDK_VERSION", "");
		}
		return sSdkVersion;
	}
	
	public static String getSdkShellVersion() {
		if (Ut.isStringEmpty(sSdkShellVersion)) {
			sSdkShellVersion = Ut.getStaticStringField("com.welvaren.net.Welvaren", "VERSION", "");
		}
		return sSdkShellVersion;
	}
	
	public static String getBaseCommonVersion() {
		return BASE_FUNCTION_VERSION;
	}

}
