// Stand-in for the AIHelp customer-service SDK's net.aihelp.init.AIHelpSupport.
package net.aihelp.init;

import android.content.Context;

import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

/**
 * Keeps the language, the user info and the last entrance shown for tests; calls made before
 * init with an app key are ignored, as no support session exists yet.
 */
public class AIHelpSupport {
    public static volatile String language;
    public static volatile UserConfig userConfig;
    public static volatile String shownEntrance;

    private static volatile boolean initialized;

    public static void init(Context context, String appKey, String domain, String appId, String language) {
        initialized = appKey != null && !appKey.isEmpty();
        if (initialized) {
            AIHelpSupport.language = language;
        }
    }

    public static void updateSDKLanguage(String language) {
        if (initialized) {
            AIHelpSupport.language = language;
        }
    }

    public static void updateUserInfo(UserConfig config) {
        if (initialized) {
            userConfig = config;
        }
    }

    private static volatile OnMessageCountArrivedCallback countCallback;

    public static void setOnMessageCountArrivedCallback(OnMessageCountArrivedCallback callback) {
        countCallback = callback;
    }

    /** Tests: an agent has answered; the player has this many messages not read yet. */
    public static void agentReplied(int unreadCount) {
        if (initialized && countCallback != null) {
            countCallback.onMessageCountArrived(unreadCount);
        }
    }

    public static void show(String entranceId, String storyNode, String extra) {
        if (initialized) {
            shownEntrance = entranceId;
        }
    }
}
