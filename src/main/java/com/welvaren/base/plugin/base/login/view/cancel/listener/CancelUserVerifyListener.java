/*
 * Callbacks for the verify view: submit verification parameters, or close.
 */
package com.welvaren.base.plugin.base.login.view.cancel.listener;

import com.welvaren.net.SsjjHaiWaiParams;

public interface CancelUserVerifyListener {
	public void onVerify(SsjjHaiWaiParams params);
	public void onClose();
}
