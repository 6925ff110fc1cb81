package com.welvaren.base.plugin.base.pay.third.core.view.recharge;

import com.welvaren.base.plugin.base.pay.third.core.view.popup.PresenterModel;

/**
 * 充值视图
 */
interface CoinRechargeView extends PresenterModel {
}
