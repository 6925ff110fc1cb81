/*
 * Base for popup presenters, holding the view they update and the PayViewManager host they
 * dismiss.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.popup;

import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;

public abstract class PopupPresenter<T extends PresenterModel> {
    protected T view;
    protected PayViewManager host;

    public PopupPresenter(T view, PayViewManager host) {
        this.host = host;
        this.view = view;
    }
}
