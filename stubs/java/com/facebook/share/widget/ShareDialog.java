// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Showing starts the share screen for a result; the screen hands its intent back as the result
 * data. A link is posted (kept in {@link #posted}) and photos are posted (kept in {@link #postedPhotos})
 * unless {@link #cancelShare} was set or no data comes back; content without a link fails. As in the
 * SDK, content is checked when shown and refused content comes back as an error: a link that is not
 * an http(s) address, a photo without its bitmap.
 */
public class ShareDialog {
    public static volatile boolean cancelShare;
    public static final List<ShareLinkContent> posted = new CopyOnWriteArrayList<>();
    public static final List<SharePhotoContent> postedPhotos = new CopyOnWriteArrayList<>();

    private static final String EXTRA_POST = "com.facebook.share.post_id";
    private static final AtomicLong nextPostId = new AtomicLong(1);

    private final Activity activity;
    private Object pending;
    private String refusal;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String postId = data == null ? null : data.getStringExtra(EXTRA_POST);
                if (refusal != null) {
                    callback.onError(new FacebookException(refusal));
                } else if (resultCode != Activity.RESULT_OK || postId == null) {
                    callback.onCancel();
                } else if (pending instanceof SharePhotoContent) {
                    postedPhotos.add((SharePhotoContent) pending);
                    callback.onSuccess(new Sharer.Result(postId));
                } else if (pending == null || ((ShareLinkContent) pending).getContentUrl() == null) {
                    callback.onError(new FacebookException("nothing to share"));
                } else {
                    posted.add((ShareLinkContent) pending);
                    callback.onSuccess(new Sharer.Result(postId));
                }
            }
        });
    }

    public void show(ShareLinkContent content) {
        Uri url = content.getContentUrl();
        boolean web = url == null || "http".equalsIgnoreCase(url.getScheme()) || "https".equalsIgnoreCase(url.getScheme());
        start(content, web ? null : "Content Url must be an http:// or https:// url");
    }

    public void show(SharePhotoContent content) {
        String refused = null;
        // An empty photo list passes here, though the SDK refuses photo content with no photo.
        for (SharePhoto photo : content.getPhotos()) {
            if (photo.getBitmap() == null) {
                refused = "SharePhoto does not have a Bitmap or ImageUrl specified";
            }
        }
        start(content, refused);
    }

    private void start(Object content, String refused) {
        pending = content;
        refusal = refused;
        Intent intent = new Intent("com.facebook.SHARE");
        if (!cancelShare) {
            intent.putExtra(EXTRA_POST, String.valueOf(nextPostId.getAndIncrement()));
        }
        activity.startActivityForResult(intent, CallbackManagerImpl.SHARE_REQUEST_CODE);
    }
}
