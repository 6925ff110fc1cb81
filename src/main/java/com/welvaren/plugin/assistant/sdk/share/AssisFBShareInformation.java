/*
 * Holds one shared set of Facebook share inputs. FBShareInit stores the activity and share doc,
 * shareToFB passes the stored activity to onClickLogin, and shareInit builds the description and
 * passes the doc to showDialogWithoutNotificationBar. FBShareInit must run before the other two,
 * since they read the stored fields.
 */
package com.welvaren.plugin.assistant.sdk.share;

import android.app.Activity;
import android.os.Bundle;

/**
 * facebook分享相关属性信息
 */
public class AssisFBShareInformation {
	
	private static AssisFBShareInformation mFBShareInformation = null;
	
	/**
	 * 对话名称
	 */
	public String dialogAction = null;

	/**
	 * 对话参数
	 */
	public Bundle dialogParams = null;
	
	/**
	 * Activity
	 */
	public Activity activity = null;
	
	/**
	 * facebook分享信息Bean
	 */
	public AssisFBShareDoc doc = null;
	
	
	private AssisFBShareInformation() {
		super();
	}
	
	/**
	 * 获取AssisFBShareInformation单利实体
	 * 
	 * @return AssisFBShareInformation
	 */
	public static synchronized AssisFBShareInformation getInstance() {
		// Synchronized on the class, so concurrent first calls create just one instance.
		if (null == mFBShareInformation) {
			mFBShareInformation = new AssisFBShareInformation();
		}
		return mFBShareInformation;
	}
	
	/**
	 * 分享信息初始化
	 * 
	 * @param _activity
	 * @param _doc
	 */
	public void FBShareInit(Activity _activity,AssisFBShareDoc _doc) {
		activity = _activity;
		doc = _doc;
	}
	
	/**
	 * facebook分享
	 */
	public void shareToFB() {
		onClickLogin(activity);
	}

	/**
	 * 根据facebook分享的bean对象设置内容
	 */
	public void shareInit() {
		
		// Needs a non-null doc and description. Every "{}" is replaced, so "Code: {}" with invite
		// code "AB12" becomes "Code: AB12".
		if (doc.getDescription().contains("{}")) {
			
			// 分享的内容
			AssisFBShareDoc.description = 
					doc.getDescription().replace("{}", AssisFBShareDoc.getInviteCode());
		} else {
			AssisFBShareDoc.description = doc.getDescription();
		}
		
		// 发送分享信息
		showDialogWithoutNotificationBar(doc);
	}
	
	/**
	 * login facebook
	 * @param _activity
	 */
	public void onClickLogin(Activity _activity) {
	}

	/**
	 * 分享内容
	 * @param _doc
	 */
	public void showDialogWithoutNotificationBar(AssisFBShareDoc _doc) {
	}
}
