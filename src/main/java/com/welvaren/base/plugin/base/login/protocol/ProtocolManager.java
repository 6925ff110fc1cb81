/*
 * Shows the user-protocol dialog until it is accepted and reports the outcome through
 * ProtocolCallback. checkProtocol reads a stored flag, and when it is unset opens the dialog via
 * showProtocolDialog; the wrapping callback logs agreement, records the choice with
 * setProtocolShown and forwards it to the caller.
 */
package com.welvaren.base.plugin.base.login.protocol;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.login.view.protocol.ProtocolDialog;
import com.welvaren.utils.Ut;

/**
 * <PRE>
 *    协议管理类
 * </PRE>
 */
public class ProtocolManager {
    
    /**
     * One dialog instance is kept and reused; each show replaces its listener with the latest
     * callback.
     */
    private static ProtocolDialog dialog = null;

    /**
     * 已展示过协议则直接回调同意，否则弹出协议框
     * @param context
     * @param callback
     */
    public static void checkProtocol(final Context context, final ProtocolCallback callback) {
        if (!hasShownProtocol(context)) {
            showProtocolDialog(context, new ProtocolCallback() {

                @Override
                public void onDisAgree() {
                    // Disagreeing stores false, so the dialog appears again on the next check.
                    setProtocolShown(context, false);
                    if (callback != null) {
                        callback.onDisAgree();
                    }
                }

                @Override
                public void onAgree() {
                    Ut.logBaseI("同意协议...");
                    SdkManager.getInstance().logAgreeUserProtocol(context);
                    setProtocolShown(context, true);
                    if (callback != null) {
                        callback.onAgree();
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onAgree();
            }
            // The flag is rewritten as true here too, which also re-ticks the protocol box on the
            // login view.
            setProtocolShown(context, true);
        }
    }

    /**
     * 记录当前是否已同意协议
     */
    public static void setProtocolShown(Context context, boolean isAgree) {
        Ut.setBooleanParam(context, "ssjj_protocol", "has_show", isAgree);
        if (isAgree) {
            // 如果同意了 之后进入到登录页面默认帮勾选
            Ut.setBooleanParam(context, "sp_file_login_view", "sp_key_protocol_check", true);
        }
    }

    /**
     * 是否已展示过协议弹框
     */
    private static boolean hasShownProtocol(Context context) {
        return Ut.getBooleanParam(context, "ssjj_protocol", "has_show", false);
    }

    public static void showProtocolDialog(Context context, ProtocolCallback callback) {
        // The dialog needs an Activity; any other context is reported as disagreement without
        // showing anything.
        if (!(context instanceof Activity)) {
            if (callback != null) {
                callback.onDisAgree();
            }
            return;
        }
        if (dialog == null) {
                dialog = new ProtocolDialog(context);
        }
        dialog.setAgreeListener(callback);
        dialog.show((Activity)context);
    }

}
