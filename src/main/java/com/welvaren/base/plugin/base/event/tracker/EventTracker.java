/*
 * Sends SDK events to the dcs site's sdk/event/track endpoint through one shared instance. track
 * copies each event into a six-slot array. Until start creates the RequestSender, these copies
 * wait in pending, and start flushes them in order. start and track both lock the instance, so an
 * event is either queued before the flush or sent after it. send turns a copy into POST query
 * parameters and only logs the outcome.
 */
package com.welvaren.base.plugin.base.event.tracker;

import android.content.Context;

import com.welvaren.base.plugin.base.event.state.EventState;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.utils.Ut;
import com.welvaren.utils.net.RequestSender;
import com.welvaren.utils.net.engine.base.HttpMethod;
import com.welvaren.utils.net.engine.base.RequestCallback;
import com.welvaren.utils.net.engine.base.Response;
import com.welvaren.utils.sdk.request.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 把打点进度和购买上报到 dcs 站点；登录完成（start）前产生的事件先缓存，start 后一并发送
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    private static final EventTracker INSTANCE = new EventTracker();

    /**
     * Slot order is event, time in seconds, role name, role level, value, order id.
     */
    private final List<String[]> pending = new ArrayList<>();
    /**
     * Null until start runs; track uses it to decide between queueing and sending.
     */
    private RequestSender sender;

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Later calls reuse the first sender and flush whatever was queued since then. The application
     * context is used so the sender does not keep an activity. Queued events keep the time taken
     * when they were tracked.
     */
    public synchronized void start(Context context) {
        if (sender == null) {
            sender = RequestSender.create(context.getApplicationContext());
        }
        for (String[] event : pending) {
            send(event);
        }
        pending.clear();
    }

    public void logPurchase(Context context, String amount, String orderId) {
        track(context, "purchase", amount, orderId);
    }

    public synchronized void track(Context context, String event, String value, String orderId) {
        // Milliseconds become whole seconds, so 12345678 ms gives "12345". Role name and level are
        // copied now, so a later role change does not alter events already queued.
        String[] record = {event, String.valueOf(Ut.getCurrentTime() / 1000), EventState.roleName,
                EventState.roleLevel, value, orderId};
        if (sender == null) {
            pending.add(record);
        } else {
            send(record);
        }
    }

    private void send(final String[] record) {
        RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo(record[1]);
        params.putQueryParam("event", record[0]);
        params.putQueryParam("event_time", record[1]);
        params.putQueryParam("role_name", record[2]);
        params.putQueryParam("role_level", record[3]);
        // Server id and role id are read at send time, unlike the role name and level, which were
        // copied when the event was tracked.
        params.putQueryParam("server_id", AppInfo.getInstance().getServerId());
        params.putQueryParam("role_id", AppInfo.getInstance().getRoleId());
        params.putQueryParam("value", record[4]);
        params.putQueryParam("order_id", record[5]);
        // The callback only logs success or failure; a failed event is not queued again.
        sender.send(SiteConfig.sDcsSite + "sdk/event/track", HttpMethod.POST, params, new RequestCallback() {
            @Override
            public void onResponse(Response<String> response) {
                Ut.logBaseI(TAG, "track " + record[0] + (response.isSuccess() ? " success" : " failed"));
            }
        });
    }
}
