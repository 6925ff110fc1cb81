/*
 * Wraps a `ProtocolView` in an overlay dialog. The view is chosen once, in the constructor, by
 * reflection over the candidate classes, with the factory as fallback. `setAgreeListener` wraps
 * the caller's callback so that either choice first dismisses the dialog. When no view could be
 * made, `show` does nothing and `setAgreeListener` reports agreement immediately.
 */
package com.welvaren.base.plugin.base.login.view.protocol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.welvaren.base.plugin.base.login.protocol.ProtocolCallback;
import com.welvaren.base.plugin.base.login.view.LoginViewClasses;
import com.welvaren.base.plugin.base.login.view.base.LoginViewContainer;
import com.welvaren.base.plugin.base.login.view.base.LoginViewFactory;
import com.welvaren.base.plugin.base.login.view.protocol.view.ProtocolView;
import com.welvaren.base.plugin.base.utils.dialog.OverlayDialog;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.FnSdkUtils;

import java.lang.reflect.Constructor;
import java.util.List;

public class ProtocolDialog extends LoginViewContainer {

    private Dialog dialog;

    private ProtocolView protocolView;

    public ProtocolDialog(Context context) {
        protocolView = createProtocolView(context);
    }

    /**
     * Overrides the base container's hook with the protocol view class-name list.
     */
    @Override
    protected List<String> candidateClassNames() {
        return LoginViewClasses.protocolViewClasses;
    }

    public void show(Activity activity) {
        if (protocolView == null) return;

        // The dialog is created lazily on the first `show` and reused by later calls, so repeated
        // shows keep the same window.
        if (dialog == null) {
            dialog = OverlayDialog.createOverlayDialog(activity, protocolView.getView(), true);
            dialog.setCancelable(true);
        }
        dialog.show();
        FnSdkUtils.logCustomEvent(activity, "sdk login", "hw_sdk_show_protocol_view", "");
    }

    public void setAgreeListener(ProtocolCallback callback) {
        if (protocolView != null) {
            protocolView.setProtocolListener(new ProtocolCallback() {
                @Override
                public void onAgree() {
                    // Dismisses the dialog created in `show`; clicks only come from that shown
                    // dialog.
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onAgree();
                    }
                }

                @Override
                public void onDisAgree() {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onDisAgree();
                    }
                }
            });
        } else {
            // With no protocol view there is nothing to ask, so the caller proceeds as if the
            // terms were accepted.
            if (callback != null) {
                callback.onAgree();
            }
        }
    }

    /**
     * The chosen class needs a public constructor taking a single `Context`; any reflection or
     * cast failure is logged and the factory's default protocol view is returned.
     */
    private ProtocolView createProtocolView(Context context) {
        Class<?> clazz = findViewClass();
        if (clazz != null) {
            try {
                Constructor<?> constructor = clazz.getConstructor(Context.class);
                ProtocolView view = (ProtocolView) constructor.newInstance(context);
                return view;
            } catch (Exception e) {
                Ut.logBaseException(e);
            }
        }
        return LoginViewFactory.getInstance().createProtocolView(context);
    }

}
