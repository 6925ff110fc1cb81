/*
 * Lazily reads the static TYPE string of a class named by string and caches it; while that read
 * yields an empty value, it is retried on every call.
 */
package com.welvaren.base.plugin.base;

import com.welvaren.utils.Ut;

public class SdkType {
	
	private static String sdkType = "";

	public static String getSdkType() {
		if (Ut.isStringEmpty(sdkType)) {
			sdkType = Ut.getStaticStringField("com.welvaren.plugin.base.PlatSdkType", "TYPE", "");
		}
		return sdkType;
	}
	
}
