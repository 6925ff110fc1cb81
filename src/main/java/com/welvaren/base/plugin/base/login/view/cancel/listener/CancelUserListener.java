/*
 * Callbacks for the cancel-user view: confirm and close actions.
 */
package com.welvaren.base.plugin.base.login.view.cancel.listener;

public interface CancelUserListener {
	public void onConfirm();
	public void onClose();
}
