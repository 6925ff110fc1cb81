package com.welvaren.base.plugin.base.pay.third.core.listener;

import com.welvaren.net.SsjjHaiWaiParams;

/**
 * Told when the channel list changes ("updateChannelList": List of PayOption) or a sub-channel is
 * chosen ("updateCurChildChannel": PayOption).
 */
public interface ChannelUpdateListener {

    /**
     * params carries either the new channel list or the chosen sub-channel, under the keys named
     * above.
     */
    void onChannelsUpdated(SsjjHaiWaiParams params);
}
