/*
 * Holds the selection logic for the channel dialog. On creation it sets the confirm button's first
 * state from the options; an empty list leaves it disabled. A row tap either flips an option's
 * hidden flag and saves it through PayManager, or makes the tapped option the only visible one and
 * keeps it as the selection. Confirm dismisses the host and, when a callback is set, passes the
 * kept option on; cancel only dismisses.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.dialog.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.listener.ChannelUpdateListener;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupPresenter;
import com.welvaren.net.SsjjHaiWaiParams;

import java.util.List;

class ChannelPresenter extends PopupPresenter<ChannelView> {
    private ChannelUpdateListener callback;
    /**
     * Set only by a non-hide row action; onConfirm passes whatever it holds, null included.
     */
    private PayOption selectedChannel;

    public ChannelPresenter(ChannelView view, PayViewManager manager, List<PayOption> channels) {
        super(view, manager);
        for (PayOption channel : channels) {
            // 只要有一个可见且可选择的选项就启用确定按钮，否则禁用
            if (channel.isVisible() && channel.isSelectable()) {
                view.setConfirmEnabled(true);
                return;
            }
        }
        view.setConfirmEnabled(false);
    }

    public void setCallback(ChannelUpdateListener listener) {
        this.callback = listener;
    }

    public void onItemAction(Context context,
                             List<PayOption> channels, int chosen,
                             int resId, boolean isChecked) {
        // Unchecked events change nothing, neither flags nor selection.
        if (!isChecked) {
            return;
        }
        if (channels != null && chosen < channels.size()) {
            PayOption channel = channels.get(chosen);
            // resId 10004 takes the hide-toggle path; every other value selects the row.
            if(resId == 10004) {
                // 隐藏切换
                boolean isHidden = !channel.isHidden();
                channel.setHidden(isHidden);
                PayManager.getInstance().setChannelHidden(channel.getNote(), isHidden);
            }
            else {
                // 设置可见状态
                for (PayOption setChannel : channels) {
                    setChannel.setVisible(false);
                }
                channel.setVisible(true);
                selectedChannel = channel;
                view.setConfirmEnabled(true);

            }
            view.refreshChannels();
        }
    }

    public void onConfirm() {
        host.dismiss();
        // The host is dismissed before the callback runs; with no callback set, the selection is
        // dropped.
        if (callback != null) {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            params.addObj("updateCurChildChannel", selectedChannel);
            callback.onChannelsUpdated(params);
        }
    }

    public void onCancel() {
        host.dismiss();
    }
}
