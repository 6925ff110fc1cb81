/*
 * Checks byte-size limits for WeChat share payloads. The constructor keeps the context and calls
 * regToAttachmentBar, and shareWeb first checks the thumbnail through checkThumbData, returning
 * false when it fails.
 */
package com.welvaren.plugin.assistant.sdk.share;

import android.content.Context;
import android.util.Log;

public class ShareWeixin {
	/**
	 * 32768 bytes is 32 KiB and 10485760 bytes is 10 MiB, the limits the check methods below
	 * hard-code.
	 */
	public static final int SIZE_32K = 32768;
	public static final int SIZE_10M = 10485760;
	
	public static String APP_KEY = "";
	private static final String TAG = "ShareWeixin";
	private static String lastTransaction = "123";
	
	private Context mContext;

	public ShareWeixin(Context pContext) {
		mContext = pContext;
		this.regToAttachmentBar();
	}
	
	public static String getLastTransaction() {
		return lastTransaction;
	}
	
	public boolean regToAttachmentBar() {
		return false;
	}

	public boolean shareWeb(boolean shareToTimeLine, String title, String desc, String url, byte[] thumbData) {
		if (!this.checkThumbData(thumbData)) {
			return false;
		}
		return false;
	}

	private String buildTransaction(String type) {
		// Appends the current millisecond time to the type, so type "web" at time 1234 gives
		// "web1234"; a null type gives just "1234".
		return type==null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private boolean checkThumbData(byte[] thumbData) {
		if (thumbData == null) {
			Log.e(TAG, "#### thumbData = null!");
			return false;
		} else if (thumbData.length > 32768) {
			Log.e(TAG, "#### thumbData.length must less than 32k!, " + thumbData.length + "B");
			return false;
		}
		return true;
	}

	private boolean checkImageData(byte[] imageData) {
		if (imageData == null) {
			Log.e(TAG, "#### imageData = null!");
			return false;
		} else if (imageData.length >= 10485760) {
			Log.e(TAG, "#### imageData.length must less than 10M!, " + imageData.length + "B");
			return false;
		}
		return true;
	}

	private boolean checkFileData(byte[] fileData) {
		if (fileData == null) {
			Log.e(TAG, "#### fileData = null!");
			return false;
		} else if (fileData.length >= 10485760) {
			Log.e(TAG, "#### fileData.length must less than 10M!, " + fileData.length + "B");
			return false;
		}
		return true;
	}

	public void unregFromAttachmentBar() {
	}
}
