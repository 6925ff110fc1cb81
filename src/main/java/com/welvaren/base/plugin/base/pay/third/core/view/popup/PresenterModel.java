package com.welvaren.base.plugin.base.pay.third.core.view.popup;

/***
 * 展示型view反向通知presenter处理逻辑
 */
public interface PresenterModel {
}
