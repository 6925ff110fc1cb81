/*
 * Marker type that lets the pay screen reach the presenter.
 */
package com.welvaren.base.plugin.base.pay.third.core.view;

import com.welvaren.base.plugin.base.pay.third.core.view.popup.PresenterModel;

interface PayPage extends PresenterModel {

}
