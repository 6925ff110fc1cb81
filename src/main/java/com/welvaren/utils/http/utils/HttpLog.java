/*
 * Writes logcat messages under the tag "ssjj_http" only after init has found, at the external
 * storage root, a file whose name is decoded from Base64. A null context leaves the flag
 * unchanged.
 */
package com.welvaren.utils.http.utils;

import android.content.Context;
import android.util.Log;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.file.FileUtils2;

import java.io.File;

public class HttpLog {
	private static boolean debugEnabled;
	public static boolean init(Context context) {
		if (context != null) {
			debugEnabled = FileUtils2.exists(Ut.getExStorageRootPath(context) + File.separator + Ut.decodeBase64ToString("c3Nqal9kZWJ1Zy5qcGc="));
		}
		return true;
	}

	public static void debug(String str) {
		if (debugEnabled) {
			Log.i("ssjj_http", str);
		}
	}
	public static void error(String str) {
		if (debugEnabled) {
			Log.e("ssjj_http", str);
		}
	}
}
