package com.welvaren.base.plugin.base.pay.third.core.view;

import android.view.View;

import com.welvaren.base.plugin.base.pay.third.core.constant.PayDisplayMode;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;

/**
 * Owns the pay screen's page stack, dialogs, bottom popup and loading state.
 */
public interface PayViewManager {

    /**
     * Tears down every view, dialog and popup; implementations may also close the host screen.
     */
    void clear();

    /**
     * 结束加载状态并设置当前页面的点击监听
     */
    void setButtonListener(View.OnClickListener listener);

    void dismissDialog(PayDisplayMode mode);

    void pushPage(PopupView page);

    void showDialog(PopupView page, PayDisplayMode mode);

    void popPage();

    void showLoading(PopupView page);

    /**
     * 隐藏加载中的view
     */
    void hideLoading();

    void showPopup(PopupView page);

    void onInterrupt();

    void dismissPopup();

    boolean isPopupShowing();

    boolean isLoading();

    /** Back to the page that was loading: hides the loading view and lets the page reload itself. */
    void cancelLoading();

    /** Closes the topmost layer: the full-screen page, else the popup, else the whole pay screen. */
    void close();

    /** Asks before closing a pay page that may hold an unfinished payment. */
    void confirmClose();

    /** Closes every dialog and the popup, keeping the root page. */
    void closeAll();

    /** True while a full-screen pay page is shown. */
    boolean hasPage();

    void showPayingView();

    default void showDefaultView() {
        hideLoading();
    }

    default void finishPay() {
        closeAll();
    }

    default void dismissLoading() {
        hideLoading();
    }

    default void stopLoading() {
        hideLoading();
    }

    default void show(PopupView page) {
        showLoading(page);
    }

    default void setPopup(PopupView page) {
        showLoading(page);
    }

    default void show(PopupView page, PayDisplayMode mode) {
        showDialog(page, mode);
    }

    default void showView(PopupView page) {
        showPopup(page);
    }

    default void showView(PopupView page, PayDisplayMode mode) {
        showDialog(page, mode);
    }

    default void addView(PopupView page) {
        showDialog(page, PayDisplayMode.TYPE_FULL_SCREEN);
    }

    default void showPage(PopupView page) {
        addView(page);
    }

    default void showWebView(PopupView page) {
        addView(page);
    }

    default void closePage() {
        dismissDialog(PayDisplayMode.TYPE_FULL_SCREEN);
    }

    default void removeWebView(PopupView page) {
        closePage();
    }

    default void removeAllWebViews() {
        closePage();
    }

    /** Ends loading and closes the popup. */
    default void dismiss() {
        hideLoading();
        dismissPopup();
    }

    default void dismiss(PayDisplayMode mode) {
        dismissDialog(mode);
    }

    default void dismissView(PayDisplayMode mode) {
        dismissDialog(mode);
    }

    default void backTo(PayDisplayMode mode) {
        dismissDialog(mode);
    }

    default void closePopup() {
        dismissPopup();
    }

    default void closeView() {
        dismissPopup();
    }

    default void back() {
        dismissPopup();
    }

    default void goBack() {
        dismissPopup();
    }

    /** Ends the pay flow: everything is torn down. */
    default void dismissAll() {
        clear();
    }

    default void reset() {
        clear();
    }

    default boolean isBackDisabled() {
        return isLoading();
    }

    default boolean isBusy() {
        return isLoading();
    }

    default void setRetryAction(View.OnClickListener listener) {
        setButtonListener(listener);
    }

    default void showRetry(View.OnClickListener listener) {
        setButtonListener(listener);
    }
}
