/*
 * Marker type tying the card-payment popup to its presenter.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.cardpay;

import com.welvaren.base.plugin.base.pay.third.core.view.popup.PresenterModel;

interface CardPayView extends PresenterModel {}
