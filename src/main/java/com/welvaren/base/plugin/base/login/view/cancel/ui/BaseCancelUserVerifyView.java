package com.welvaren.base.plugin.base.login.view.cancel.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.login.view.cancel.listener.CancelUserVerifyListener;

/**
 * Base user verify cancel view.
 */
public class BaseCancelUserVerifyView extends RelativeLayout {

	/**
	 * Left null until a listener is set. Subclasses must null-check it before every call, because
	 * the view can be clicked before the setter runs.
	 */
	protected CancelUserVerifyListener verifyListener;

	public BaseCancelUserVerifyView(Context context) {
		super(context);
	}
	
	/**
	 * Set cancel user verify listener.
	 * 
	 * @param verifyListener listener
	 */
	public void setCancelUserVerifyListener(CancelUserVerifyListener verifyListener) {
		// Read at click time, so setting or replacing it after construction takes effect
		// immediately.
		this.verifyListener = verifyListener;
	}

}
