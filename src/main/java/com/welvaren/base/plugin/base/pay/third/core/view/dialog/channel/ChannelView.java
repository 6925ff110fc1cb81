package com.welvaren.base.plugin.base.pay.third.core.view.dialog.channel;

import com.welvaren.base.plugin.base.pay.third.core.view.popup.PresenterModel;

/**
 * 展示型view反向通知presenter处理逻辑
 */
interface ChannelView extends PresenterModel{
    /** 刷新子渠道显示 */
    void refreshChannels();
    /** 设置确定按钮是否可用 */
    void setConfirmEnabled(boolean enable);
}
