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
}
