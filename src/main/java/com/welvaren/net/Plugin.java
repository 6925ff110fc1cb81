/*
 * Singleton holding at most one AssistantFloatWindow and the red-dot flag. show builds or reuses
 * the window on the UI thread and applies the flag before showing it. notifyChanged updates the
 * flag from SDK messages and, if a window exists, posts the new state to it on its container's
 * thread.
 */
package com.welvaren.net;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.plugin.assistant.sdk.assistant.floatview.AssistantFloatWindow;

/**
 * Float assistant: shows the assistant's float window over the game; its button opens customer
 * service, and its red dot marks unread customer-service messages.
 */
public class Plugin {
    private static final Plugin sInstance = new Plugin();

    private AssistantFloatWindow mWindow;
    private boolean mShowRedTip;

    public static Plugin getInstance() {
        return sInstance;
    }

    public void show(final Activity activity, final int level) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A window built for another activity is hidden and dropped, so a new one is made
                // for this activity.
                if (mWindow != null && mWindow.getContainer().getContext() != activity) {
                    mWindow.hide();
                    mWindow = null;
                }
                if (mWindow == null) {
                    mWindow = new AssistantFloatWindow(activity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The server and role ids are read from AppInfo when the button is
                            // tapped, not when the window is built.
                            SdkManager.getInstance().openCustomerServices(activity, AppInfo.getInstance().getServerId(),
                                    AppInfo.getInstance().getRoleId(), "");
                        }
                    });
                }
                mWindow.setState(mShowRedTip ? AssistantFloatWindow.STATE_RED_TIP : AssistantFloatWindow.STATE_NORMAL);
                mWindow.show(level);
            }
        });
    }

    /** Messages from the SDK to the assistant; "updateAssistantIcon" carries isShowRedTip. */
    public void notifyChanged(String action, Bundle data) {
        if (!"updateAssistantIcon".equals(action) || data == null) {
            return;
        }
        mShowRedTip = data.getBoolean("isShowRedTip");
        // The flag is stored even when there is no window, so the next show applies it; the local
        // copy keeps the posted update on the window that existed at the time of this call.
        final AssistantFloatWindow window = mWindow;
        if (window != null) {
            window.getContainer().post(new Runnable() {
                @Override
                public void run() {
                    window.setState(mShowRedTip ? AssistantFloatWindow.STATE_RED_TIP : AssistantFloatWindow.STATE_NORMAL);
                }
            });
        }
    }
}
