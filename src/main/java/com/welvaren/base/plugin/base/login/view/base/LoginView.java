/*
 * Base view that adds one RelativeLayout, parentLayout, to the layoutAll container inherited from
 * BaseView, sized to wrap its content. Subclasses build their UI inside parentLayout, can empty it
 * with clearAllViews and can fix its size with setViewSize.
 */
package com.welvaren.base.plugin.base.login.view.base;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.login.ui.BaseView;

public class LoginView extends BaseView {

	protected RelativeLayout.LayoutParams mRelativeParams;
	protected LinearLayout.LayoutParams mLinearParams;
	protected FrameLayout.LayoutParams mFrameParams;
	public final RelativeLayout parentLayout;

	public LoginView(Context context) {
		super(context);

		parentLayout = new RelativeLayout(context);
		mFrameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
			FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutAll.addView(parentLayout, mFrameParams);
	}

	protected void clearAllViews() {
		if (parentLayout != null) {
			parentLayout.removeAllViews();
		}
	}

	/**
	 * 设置父布局的宽高
	 *
	 * @param maxWidth  宽度
	 * @param maxHeight 高度
	 */
	protected void setViewSize(int maxWidth, int maxHeight) {
		// Changes the width and height in parentLayout's current layout params and reapplies them,
		// which requests a new layout; pass pixel values or the LayoutParams size constants.
		ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
		layoutParams.width = maxWidth;
		layoutParams.height = maxHeight;
		parentLayout.setLayoutParams(layoutParams);
	}
}
