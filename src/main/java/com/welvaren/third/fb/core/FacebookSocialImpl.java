package com.welvaren.third.fb.core;

import android.app.Activity;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.welvaren.third.bean.ShareContent;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.listener.PayListener;
import com.welvaren.utils.Ut;

/**
 * Shares a link through the Facebook share dialog (0 posted, 1 error, 2 cancelled). The result
 * travels through FacebookEntry's CallbackManager.
 */
public class FacebookSocialImpl {

    public boolean hasLib() {
        try {
            Class.forName("com.facebook.share.widget.ShareDialog");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logCommonException(e);
            return false;
        }
    }

    public void share(Activity activity, ShareContent content, final PayListener listener) {
        CallbackManager callbackManager = FacebookEntry.getInstance().getCallbackManager();
        if (activity == null || content == null || callbackManager == null) {
            if (listener != null) {
                listener.onCallback(1, "facebook share is not ready", null);
            }
            return;
        }
        String link = Ut.isStringEmpty(content.link) ? content.image : content.link;
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        if (!Ut.isStringEmpty(link)) {
            builder.setContentUrl(Uri.parse(link));
        }
        builder.setQuote(Ut.isStringEmpty(content.text) ? content.title : content.text);

        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (listener != null) {
                    listener.onCallback(0, "facebook share success", null);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCallback(2, "facebook share cancel", null);
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (listener != null) {
                    listener.onCallback(1, error.getMessage(), null);
                }
            }
        });
        dialog.show(builder.build());
    }
}
