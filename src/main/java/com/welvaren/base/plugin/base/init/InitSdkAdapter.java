package com.welvaren.base.plugin.base.init;

import android.content.Context;

import com.welvaren.net.SsjjHaiWaiParams;

/** The init plug-in's steps: once per process, once per game activity, and after each login. */
public abstract class InitSdkAdapter {
    public abstract void applicationInit(Context context, SsjjHaiWaiParams params);

    /**
     * May run for each new game activity, so per-process work belongs in applicationInit.
     */
    public abstract void init(Context context, SsjjHaiWaiParams params);

    public abstract void initAfterLoginFinished(Context context);
}
