/*
 * Adds no methods; lets the pay dialog serve as a PresenterModel view.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.payment.dialog;

import com.welvaren.base.plugin.base.pay.third.core.view.popup.PresenterModel;

interface PayDialogContract extends PresenterModel {
}
