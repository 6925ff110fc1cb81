/*
 * Declares a single no-argument callback, onCancel, for cancel notifications.
 */
package com.welvaren.base.plugin.base.login.ui.listener;

public interface LoginCancelListener {
	/**
	 * 取消
	 */
	void onCancel();
}
