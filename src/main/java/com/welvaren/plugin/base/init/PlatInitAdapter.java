/*
 * Adds this platform's steps to the shared SDK setup. init runs the parent setup first, then
 * fetches the email config and calls ExitUi.init with the context. After login has finished, the
 * parent hook runs and then the exit UI is fetched.
 */
package com.welvaren.plugin.base.init;

import android.content.Context;

import com.welvaren.base.plugin.base.init.FullInitSdkAdapter;
import com.welvaren.base.plugin.base.login.view.exit.ExitUi;
import com.welvaren.net.SsjjHaiWaiParams;

/**
 * Welvaren 平台初始化
 */
public class PlatInitAdapter extends FullInitSdkAdapter {

    @Override
    public void init(Context context, SsjjHaiWaiParams params) {
        super.init(context, params);
        getEmailConfig(context);
        ExitUi.init(context);
    }

    @Override
    public void applicationInit(Context context, SsjjHaiWaiParams params) {
        super.applicationInit(context, params);
    }

    @Override
    public void initAfterLoginFinished(Context context) {
        super.initAfterLoginFinished(context);
        ExitUi.fetchExitUi();
    }

}
