/*
 * RelativeLayout base that holds the CancelUserListener for cancel-user views; subclasses call it
 * when the user confirms or closes.
 */
package com.welvaren.base.plugin.base.login.view.cancel.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.login.view.cancel.listener.CancelUserListener;

/**
 * Base cancel user view.
 */
public class BaseCancelUserView extends RelativeLayout {

	/**
	 * Null until setCancelUserListener is called, so callers must null-check before invoking.
	 */
	protected CancelUserListener mListener;

	public BaseCancelUserView(Context context) {
		super(context);
	}
	
	public void setCancelUserListener(CancelUserListener listener) {
		this.mListener = listener;
	}
}
