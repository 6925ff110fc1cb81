/*
 * Declares a single click callback carrying a view id, a click type, an add flag and a params
 * object.
 */
package com.welvaren.base.plugin.base.login.ui.listener;

import com.welvaren.net.SsjjHaiWaiParams;

public interface LoginClickListener {
	/**
	 * 点击事件
	 */
	void onClick(int view, int type,boolean isAdd, SsjjHaiWaiParams params);
}
