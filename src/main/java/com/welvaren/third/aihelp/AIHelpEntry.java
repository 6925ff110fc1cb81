/*
 * Wraps the AIHelp customer-service SDK as a lazily created singleton. init only reads the three
 * meta-data values, and initAIHelpByLanguage must come after it to start the SDK with them. The
 * other calls pass the language, user data, unread-count listener and show request straight to
 * AIHelpSupport. Each call is skipped unless sdkInfo is set with useSdk true and the AIHelp
 * classes are packaged.
 */
package com.welvaren.third.aihelp;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.ThirdEntryBase;
import com.welvaren.third.listener.PayListener;
import com.welvaren.utils.Ut;

import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

import org.json.JSONObject;

/**
 * AIHelp customer service; the app key, domain and app id come from the meta-data
 * com.welvaren.aihelp.appKey / domain / appId.
 */
public class AIHelpEntry extends ThirdEntryBase {
    private static AIHelpEntry instance;

    private String appKey;
    private String domain;
    private String appId;

    public interface UnreadCountCallback {
        void onUnreadCountChanged(int count);
    }

    /**
     * The lock is taken only while instance is null, and the second test inside it stops two
     * threads that both passed the first one from creating two entries.
     */
    public static AIHelpEntry getInstance() {
        if (instance == null) {
            synchronized (AIHelpEntry.class) {
                if (instance == null) {
                    instance = new AIHelpEntry();
                }
            }
        }
        return instance;
    }

    private AIHelpEntry() {
    }

    @Override
    public void init(Context context) {
        appKey = Ut.getMetaDataString(context, "com.welvaren.aihelp.appKey");
        domain = Ut.getMetaDataString(context, "com.welvaren.aihelp.domain");
        appId = Ut.getMetaDataString(context, "com.welvaren.aihelp.appId");
    }

    /**
     * Hands the SDK the appKey, domain and appId read by init; if init has not run they are still
     * null.
     */
    public void initAIHelpByLanguage(Context context, String language) {
        if (isUse()) {
            AIHelpSupport.init(context, appKey, domain, appId, language);
        }
    }

    public void updateAiHelpLanguage(String language) {
        if (isUse()) {
            AIHelpSupport.updateSDKLanguage(language);
        }
    }

    /**
     * vipLevel goes to the SDK as the user tags.
     */
    public void updateAIHelpSDKInfo(String uid, String userName, String vipLevel, String pushToken, String serverId, JSONObject customData) {
        if (!isUse()) {
            return;
        }
        AIHelpSupport.updateUserInfo(new UserConfig.Builder()
                .setUserId(uid)
                .setUserName(userName)
                .setServerId(serverId)
                .setUserTags(vipLevel)
                .setPushToken(pushToken)
                .setCustomData(customData)
                .build());
    }

    /**
     * A null callback returns before touching the SDK, so any listener set earlier stays
     * registered.
     */
    public void setUnReadMessageCountCallback(final UnreadCountCallback callback) {
        if (!isUse() || callback == null) {
            return;
        }
        AIHelpSupport.setOnMessageCountArrivedCallback(new OnMessageCountArrivedCallback() {
            @Override
            public void onMessageCountArrived(int count) {
                callback.onUnreadCountChanged(count);
            }
        });
    }

    public void showAIHelpCustomer(String serviceType, String storyNode, String extra) {
        if (isUse()) {
            AIHelpSupport.show(serviceType, storyNode, extra);
        }
    }

    /**
     * Evaluated on every call rather than cached, so a change to sdkInfo.useSdk takes effect on
     * the next call.
     */
    private boolean isUse() {
        return sdkInfo != null && sdkInfo.useSdk && hasLibs();
    }

    /**
     * Probes for the class by name, so the entry reports false instead of failing when the AIHelp
     * library is not packaged.
     */
    @Override
    public boolean hasLibs() {
        try {
            Class.forName("net.aihelp.init.AIHelpSupport");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, PayListener listener) {
    }

    @Override
    public void release() {
    }
}
