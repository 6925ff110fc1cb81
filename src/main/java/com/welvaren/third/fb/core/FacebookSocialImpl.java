/*
 * Shares a ShareContent through Facebook's ShareDialog and reports to a PayListener. A missing
 * activity, content or FacebookEntry CallbackManager fails at once with code 1 and no dialog. An
 * image with a scheme other than http or https is decoded from the device and posted as a photo;
 * otherwise a link post is built from the link, falling back to the image address, with the text
 * or title as quote. The dialog's result reaches the listener only after the activity result is
 * fed to that CallbackManager.
 */
package com.welvaren.third.fb.core;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.welvaren.third.bean.ShareContent;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.listener.PayListener;
import com.welvaren.utils.Ut;

/**
 * Shares through the Facebook share dialog (0 posted, 1 error, 2 cancelled): an image on the device
 * as a photo, otherwise the link (or the image's web address) as a link. The result travels through
 * FacebookEntry's CallbackManager.
 */
public class FacebookSocialImpl {

    /**
     * Lets callers check that the share library is packaged before calling share; a missing class
     * is logged and reported as false.
     */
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
        // The image address stands in for an empty link, so content with only a web image still
        // shares a link to that image.
        String link = Ut.isStringEmpty(content.link) ? content.image : content.link;
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        // With neither link nor image the link post carries no URL.
        if (!Ut.isStringEmpty(link)) {
            builder.setContentUrl(Uri.parse(link));
        }
        // The quote falls back to the title when text is empty; both may be null.
        builder.setQuote(Ut.isStringEmpty(content.text) ? content.title : content.text);

        ShareDialog dialog = new ShareDialog(activity);
        // Registered before show so the dialog's outcome, delivered through the manager, reaches
        // this listener.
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
        // A plain file path has no scheme, so it counts as a local image; only http and https
        // addresses take the link branch.
        String scheme = Ut.isStringEmpty(content.image) ? null : Uri.parse(content.image).getScheme();
        if (!Ut.isStringEmpty(content.image) && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            // The whole file is decoded into memory, and BitmapFactory returns null when the path
            // cannot be decoded as an image.
            SharePhoto photo = new SharePhoto.Builder().setBitmap(BitmapFactory.decodeFile(content.image)).build();
            dialog.show(new SharePhotoContent.Builder().addPhoto(photo).build());
        } else {
            dialog.show(builder.build());
        }
    }
}
