/*
 * Persists each tracking step with its time and the current role, then reports the step through
 * EventTracker. init must run first to reload the role name and level saved by the last record
 * call. Each record call saves its data to preferences before it forwards the step.
 */
package com.welvaren.base.plugin.base.event.state;

import android.content.Context;

import com.welvaren.base.plugin.base.event.tracker.EventTracker;
import com.welvaren.utils.Ut;

/**
 * 记录 SDK 打点进度（启动、选服、创角、升级）及当前角色信息，并交给 EventTracker 上报
 */
public class EventState {
    public static final String STATE_SDK_START = "sdk_start";
    public static final String STATE_SELECT_SERVER = "select_server";
    public static final String STATE_CREATE_ROLE = "create_role";
    public static final String STATE_ROLE_LEVEL = "role_level";

    private static final String SP_FILE = "sp_event_state";

    /**
     * Callers set these static fields directly. track reads them when an event is recorded, so
     * update them before calling record.
     */
    public static String roleName = "";
    public static String roleLevel = "";

    public static void init(Context context) {
        roleName = Ut.getStringParam(context, SP_FILE, "role_name", "");
        roleLevel = Ut.getStringParam(context, SP_FILE, "role_level", "");
    }

    /**
     * Preferences are written before tracking. last_state holds the step name, a key named after
     * the step holds its time, and null role values are stored as "" so init never reads null
     * back.
     */
    public static void record(Context context, String state) {
        Ut.setStringParam(context, SP_FILE, "last_state", state);
        Ut.setLongParam(context, SP_FILE, state, Ut.getCurrentTime());
        Ut.setStringParam(context, SP_FILE, "role_name", roleName == null ? "" : roleName);
        Ut.setStringParam(context, SP_FILE, "role_level", roleLevel == null ? "" : roleLevel);
        EventTracker.getInstance().track(context, state, "", "");
    }
}
