/*
 * Keeps one mask FrameLayout for its whole life. show detaches the mask from any former container,
 * puts the content in it at the given gravity and attaches it full-size to the new container.
 * dismiss detaches it again. destroy empties it and drops the mask and the listeners, after which
 * show does nothing and isShowing is false.
 */
package com.welvaren.base.plugin.base.utils.ui.popup.widget;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvaren.base.plugin.base.utils.ui.popup.PopupBuilder;

/**
 * A popup laid over a container: a dimmed mask filling it, with the content placed at a gravity.
 * A tap on the mask outside the content and the back key go to the builder's listeners.
 */
public class LoadingPopup {

    private FrameLayout mask;
    private PopupBuilder.OnOutsideClickListener outsideListener;
    private PopupBuilder.OnBackClickListener backListener;

    public LoadingPopup(Activity activity, PopupBuilder.OnOutsideClickListener outside, PopupBuilder.OnBackClickListener back) {
        outsideListener = outside;
        backListener = back;
        mask = new FrameLayout(activity);
        mask.setBackgroundColor(0x80000000);
        // Focusable in touch mode so that requestFocus in show can give the mask key focus;
        // without that, the key listener would not receive the back key.
        mask.setFocusableInTouchMode(true);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (outsideListener != null) {
                    outsideListener.onOutsideClick();
                }
            }
        });
        mask.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Back is consumed on both key down and key up so it does not reach the activity,
                // but the listener runs only on the up event, once per press.
                if (event.getAction() == KeyEvent.ACTION_UP && backListener != null) {
                    backListener.onBackClick();
                }
                return true;
            }
        });
    }

    public void show(View content, ViewGroup container, int gravity) {
        if (mask == null || container == null) {
            return;
        }
        // Detaching first lets the same popup be shown again, in the same or another container,
        // without the mask being added twice.
        dismiss();
        mask.removeAllViews();
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        // A clickable content view consumes its own taps, so only taps on the bare mask reach the
        // outside-click listener.
        content.setClickable(true);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        // Content without layout params fills the width and wraps its height.
        mask.addView(content, new FrameLayout.LayoutParams(lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT,
                lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        container.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mask.requestFocus();
    }

    public boolean isShowing() {
        return mask != null && mask.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) mask.getParent()).removeView(mask);
        }
    }

    public void destroy() {
        dismiss();
        if (mask != null) {
            mask.removeAllViews();
        }
        mask = null;
        outsideListener = null;
        backListener = null;
    }
}
