/*
 * Arranges the pay screen's views in four places: one page view at a time in a container, backed
 * by a page stack (pushPage and popPage); a full-screen dialog; one centre dialog shared by both
 * centre modes; and a bottom popup that is built once and then reused. Loading state is kept in
 * `loading` and `currentPage`: showPageWithMessage swaps a page's root frame to the loading view
 * and remembers that page, and hideLoading swaps the content back and forgets it. clear() tears
 * every place down. setContainer must be called before pushPage, popPage or showPopup, since those
 * use the container without a null check.
 */
package com.welvaren.base.plugin.base.pay.third.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.constant.PayDisplayMode;
import com.welvaren.base.plugin.base.pay.third.core.request.RequestManager;
import com.welvaren.base.plugin.base.pay.third.core.view.common.CommonDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
import com.welvaren.base.plugin.base.utils.dialog.OverlayDialog;
import com.welvaren.base.plugin.base.utils.dialog.ViewDialog;
import com.welvaren.base.plugin.base.utils.ui.popup.PopupBuilder;
import com.welvaren.base.plugin.base.utils.ui.popup.widget.LoadingPopup;

import java.util.LinkedList;

class PayViewManagerImpl implements PayViewManager {

    private Activity activity;
    private ViewGroup container;
    private PopupView currentPage;
    private Dialog fullScreenDialog;
    private Dialog centerDialog;
    private LoadingPopup popup;

    private LinkedList<PopupView> pageStack;
    private boolean loading = false;

    public PayViewManagerImpl(Activity activity) {
        this.activity = activity;
        initState();
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    private void initState() {
        pageStack = new LinkedList<>();
    }

    @Override
    public void clear() {
        if (container != null) {
            container.removeAllViews();
        }
        if (pageStack != null) {
            pageStack.clear();
        }
        if (fullScreenDialog != null && fullScreenDialog.isShowing()) {
            fullScreenDialog.dismiss();
        }
        fullScreenDialog = null;
        if (centerDialog != null && centerDialog.isShowing()) {
            centerDialog.dismiss();
        }
        centerDialog = null;
        if (popup != null) {
            popup.destroy();
            popup = null;
        }
    }

    @Override
    public void pushPage(PopupView page) {
        if (page == null) {
            return;
        }
        addPage(page);
        pageStack.add(page);
        page.setHost(this);
    }

    @Override
    public void popPage() {
        // The size must be greater than 1 so the root page is never popped: with [A, B], B is
        // removed and A's body is put back in the container; with [A] nothing happens.
        if (pageStack != null && pageStack.size() > 1) {
            pageStack.removeLast();
            addPage(pageStack.getLast());
        }
    }


    @Override
    public void showLoading(PopupView page) {
        showPageWithMessage(page, LanguageUtils.translate("載入中..."));
    }

    public void showPageWithMessage(PopupView page, String message) {
        // The page must be non-null; its root frame loses its content view, which hideLoading
        // restores from getContentLayout().
        loading = true;
        currentPage = page;
        currentPage.getRootFrame().removeAllViews();
        currentPage.getRootFrame().addView(currentPage.getCommonHelper().getLoadingView());
        currentPage.getCommonHelper().setLoadingText(message);
    }

    @Override
    public void hideLoading() {
        loading = false;
        if (currentPage != null) {
            currentPage.getCommonHelper().stopLoading();
            currentPage.getRootFrame().removeAllViews();
            currentPage.getRootFrame().addView(currentPage.getContentLayout());
            currentPage = null;
        }
    }

    @Override
    public void onInterrupt() {
        RequestManager.getInstance().cancel();
        if (loading) {
            hideLoading();
        }
    }

    /**
     * 设置按钮状态点击
     */
    @Override
    public void setButtonListener(View.OnClickListener listener) {
        loading = false;
        if (currentPage != null) {
            currentPage.getCommonHelper().stopLoading();
            currentPage.getCommonHelper().setButtonListener(listener);
        }
    }

    @Override
    public void showDialog(PopupView page, PayDisplayMode mode) {
        // FULL_SCREEN sets fullScreenDialog, the two CENTER modes share centerDialog; a dialog
        // already shown in that place is dismissed first.
        dismissDialog(mode);
        if (mode == PayDisplayMode.TYPE_FULL_SCREEN) {
            fullScreenDialog = ViewDialog.createViewDialog(activity, page.getBodyLayout());
            fullScreenDialog.show();
        } else if (mode == PayDisplayMode.TYPE_CENTER) {
            centerDialog = OverlayDialog.createOverlayDialog(activity, page.getBodyLayout(), true);
            centerDialog.show();
        } else if (mode == PayDisplayMode.TYPE_CENTER_WITHOUT_MASK) {
            centerDialog = OverlayDialog.createOverlayDialog(activity, page.getBodyLayout(), false);
            centerDialog.show();
        }
        page.setHost(this);
    }

    @Override
    public void dismissDialog(PayDisplayMode mode) {
        if (mode == PayDisplayMode.TYPE_FULL_SCREEN) {
            if (fullScreenDialog != null && fullScreenDialog.isShowing()) {
                fullScreenDialog.dismiss();
            }
        } else {
            if (centerDialog != null && centerDialog.isShowing()) {
                centerDialog.dismiss();
            }
        }
    }

    @Override
    public void showPopup(PopupView page) {
        if (popup == null) {
            popup = PopupBuilder.with(activity)
                    .setOnOutsideClickListener(new PopupBuilder.OnOutsideClickListener() {
                        @Override
                        public void onOutsideClick() {
                            if (!isLoading()) {
                                dismissPopup();
                            }
                        }
                    })
                    .setOnBackClickListener(new PopupBuilder.OnBackClickListener() {
                        @Override
                        public void onBackClick() {
                            if (isLoading()) {
                                if (currentPage != null) {
                                    currentPage.onReady();
                                }
                            } else {
                                dismissPopup();
                            }
                        }
                    })
                    .build();
        }
        // The page body is anchored at the bottom of the container, then the page gets this
        // manager as host and plays its enter animation.
        popup.show(page.getBodyLayout(), container, Gravity.BOTTOM);
        page.setHost(this);
        page.startEnterAnimation();
    }

    @Override
    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public boolean isPopupShowing() {
        if (popup != null) {
            return popup.isShowing();
        }
        return false;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void cancelLoading() {
        // The page is picked before hideLoading, because hideLoading nulls currentPage. If no page
        // is loading, the top of the stack gets onReady.
        PopupView page = currentPage != null ? currentPage : (pageStack.isEmpty() ? null : pageStack.getLast());
        hideLoading();
        if (page != null) {
            page.onReady();
        }
    }

    @Override
    public void close() {
        if (fullScreenDialog != null && fullScreenDialog.isShowing()) {
            fullScreenDialog.dismiss();
        } else if (isPopupShowing()) {
            dismissPopup();
        } else {
            clear();
        }
    }

    @Override
    public void confirmClose() {
        // Both buttons first dismiss this centre dialog. Confirm then runs close(), which closes
        // the full-screen page or the popup if one is shown, and otherwise tears everything down.
        CommonDialog dialog = new CommonDialog.CommonDialogBuilder()
                .setTitle(LanguageUtils.translate("溫馨提示"))
                .setMessage(LanguageUtils.translate("本次支付未完成，確認退出本次支付？"))
                .setCancelText(LanguageUtils.translate("繼續支付"))
                .setConfirmText(LanguageUtils.translate("確認"))
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog(PayDisplayMode.TYPE_CENTER);
                    }
                })
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog(PayDisplayMode.TYPE_CENTER);
                        close();
                    }
                })
                .build(activity);
        showDialog(dialog, PayDisplayMode.TYPE_CENTER);
    }

    @Override
    public void closeAll() {
        dismissDialog(PayDisplayMode.TYPE_FULL_SCREEN);
        dismissDialog(PayDisplayMode.TYPE_CENTER);
        dismissPopup();
    }

    @Override
    public boolean hasPage() {
        return fullScreenDialog != null && fullScreenDialog.isShowing();
    }

    @Override
    public void showPayingView() {
        if (currentPage != null) {
            showLoading(currentPage);
        }
    }

    /**
     * True when a page sits above the root, so a back press can pop it.
     */
    public boolean hasPages() {
        return pageStack != null && pageStack.size() > 1;
    }

    public PopupView currentPageView() {
        return currentPage;
    }

    private void addPage(PopupView page) {
        // A body without layout params gets full width and wrap-content height.
        ViewGroup.LayoutParams params = page.getBodyLayout().getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        addPageView(page, params);
    }

    private void addPageView(PopupView page, ViewGroup.LayoutParams params) {
        // Old views are removed, so the container only ever holds the newest page.
        container.removeAllViews();
        container.addView(page.getBodyLayout(), params);
    }

}
