/*
 * Wraps a WindowManager and records which views it has added, so repeated adds or removes of the
 * same view are skipped and contains can report visibility. The tracking list is guarded by
 * synchronizing on itself.
 */
package com.welvaren.plugin.assistant.sdk.assistant.floatview;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class WindowViewManager implements ViewManager {
	WindowManager windowManager = null;
	List<View> views = null;

	WindowViewManager(WindowManager windowManager) {
		views = new ArrayList<View>();
		this.windowManager = windowManager;
	}

	@Override
	public void addView(View view, ViewGroup.LayoutParams params) {
		if (windowManager != null && view != null) {
			synchronized (views) {
				// A view already in the list is not added again, so adding twice never reaches
				// WindowManager.
				if (!views.contains(view)) {
					windowManager.addView(view, params);
					views.add(view);
				}
			}
		}
	}

	@Override
	public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
		if (windowManager != null && view != null) {
			// Unlike add and remove, this is not checked against the tracked list.
			windowManager.updateViewLayout(view, params);
		}
	}

	@Override
	public void removeView(View view) {
		if (windowManager != null && view != null) {
			synchronized (views) {
				// Only views this manager added are removed from the window.
				if (views.contains(view)) {
					windowManager.removeView(view);
					views.remove(view);
				}
			}
		}
	}

	public boolean contains(View view) {
		synchronized (views) {
			return views.contains(view);
		}
	}

	public void removeAllViews() {
		synchronized (views) {
			for (View view : views)
				try {
					windowManager.removeView(view);
				} catch (Exception e) {
					e.printStackTrace();
				}
			views.clear();
		}
	}

	/**
	 * 创建一个悬浮窗口的默认参数
	 */
	public static WindowManager.LayoutParams createLayoutParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		// The window does not take focus, so key input stays with the window beneath it.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// With left/top gravity, x=100 and y=200 are pixel offsets from the top-left corner.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 100;
		params.y = 200;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSLUCENT;
		return params;
	}

}
