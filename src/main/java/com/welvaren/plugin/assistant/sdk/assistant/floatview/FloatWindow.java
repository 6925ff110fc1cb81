/*
 * Base for a floating panel. It wraps the subclass's content view in a FrameLayout container that
 * a WindowViewManager adds to or removes from the window, using params from
 * WindowViewManager.createLayoutParams. The constructor runs in a fixed order: layout params, then
 * the container, then onInit, then createContentView. Position and state live here, and refresh
 * pushes the params to the window while the panel is showing.
 */
package com.welvaren.plugin.assistant.sdk.assistant.floatview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class FloatWindow {
	protected final Context context;
	protected final WindowViewManager manager;
	private WindowManager.LayoutParams layoutParams = null;
	private FrameLayout container = null;
	private FloatController.TouchListener touchListener;
	protected int state = -1;

	public FloatWindow(Context context, WindowViewManager manager) {
		this.context = context;
		this.manager = manager;
		layoutParams = WindowViewManager.createLayoutParams();
		// Each event the container intercepts goes to touchListener first, even when a child would
		// consume it; the listener does not change the interception result.
		container = new FrameLayout(context) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				if(touchListener != null){
					touchListener.onTouch(ev, this);
				}
				return super.onInterceptTouchEvent(ev);
			};
		};

		// These hooks run inside the superclass constructor, so a subclass's own field
		// initializers have not run yet when onInit and createContentView are called.
		onInit();
		View contentView = createContentView();
		// A null content view aborts construction with IllegalArgumentException.
		if (contentView == null) {
			throw new IllegalArgumentException(
					getClass().getSimpleName()+"必须初始化不为空的View");
		}
		container.addView(contentView,new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
	}

	public final FrameLayout getContainer() {
		return container;
	};

	/**
	 * 是否显示出来
	 */
	public boolean isShowing() {
		if (manager == null) {
			return false;
		}
		// Showing means the manager still has the container in its tracked list.
		return manager.contains(container);
	}

	public final String getFloatDir() {
		// The key comes from the runtime class, e.g. a subclass named Ball gives "Ball_float_dir".
		return getClass().getSimpleName() + "_float_dir";
	}

	public WindowManager.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		// The listener is only called on a real change; the first state set always differs from
		// the initial -1.
		if (this.state != state) {
			int oldState = this.state;
			this.state = state;
			onStateChanged(oldState, state);
		}
	}

	protected abstract void onStateChanged(int oldState, int state);

	public void hide() {
		if (isShowing()) {
			manager.removeView(container);
			getAnimView().clearAnimation();
		}
	}

	public void refresh(){
		if(isShowing()){
			manager.updateViewLayout(getContainer(), layoutParams);
		}
	}
	
	public final void setX(int x) {
		if (layoutParams == null) {
			return;
		}
		// This only edits the params; call refresh to move a window that is already shown.
		layoutParams.x = x;
	}

	public final void setY(int y) {
		if (layoutParams == null) {
			return;
		}
		layoutParams.y = y;
	}

	public final int getWidth() {
		int width = container.getMeasuredWidth();
		// An unmeasured container reports 0, so it is measured on demand with the MATCH_PARENT
		// constants passed as measure specs.
		if (width <= 0) {
			container.measure(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
			width = container.getMeasuredWidth();
		}
		return width;
	}

	public final int getHeight() {
		int height = container.getMeasuredHeight();
		if (height <= 0) {
			container.measure(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
			height = container.getMeasuredHeight();
		}
		return height;
	}
	
	public void setTouchListener(FloatController.TouchListener touchListener){
		this.touchListener = touchListener;
	}

	protected void onInit() {
		
	}
	/**
	 * 创建主要内容View
	 */
	protected abstract View createContentView();
	
	/**
	 * 隐藏时需要清除动画的View
	 */
	protected abstract View getAnimView();
}
