/*
 * Collects an activity and two optional callbacks. build then creates a LoadingPopup that calls
 * onOutsideClick for taps on its mask outside the content, and calls onBackClick when the back key
 * is released.
 */
package com.welvaren.base.plugin.base.utils.ui.popup;

import android.app.Activity;

import com.welvaren.base.plugin.base.utils.ui.popup.widget.LoadingPopup;

/** Builds a LoadingPopup for an activity with its outside-tap and back-key listeners. */
public class PopupBuilder {

    public interface OnOutsideClickListener {
        void onOutsideClick();
    }

    public interface OnBackClickListener {
        void onBackClick();
    }

    private final Activity activity;
    private OnOutsideClickListener outsideListener;
    private OnBackClickListener backListener;

    private PopupBuilder(Activity activity) {
        this.activity = activity;
    }

    public static PopupBuilder with(Activity activity) {
        return new PopupBuilder(activity);
    }

    public PopupBuilder setOnOutsideClickListener(OnOutsideClickListener listener) {
        outsideListener = listener;
        return this;
    }

    public PopupBuilder setOnBackClickListener(OnBackClickListener listener) {
        backListener = listener;
        return this;
    }

    /**
     * Each build makes a new popup; listeners left unset stay null, and LoadingPopup checks for
     * null before calling them.
     */
    public LoadingPopup build() {
        return new LoadingPopup(activity, outsideListener, backListener);
    }
}
