// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Showing starts the share screen for a result; the screen hands its intent back as the result
 * data. A link is posted (and kept in {@link #posted}) unless {@link #cancelShare} was set or no
 * data comes back; content without a link fails.
 */
public class ShareDialog {
    public static volatile boolean cancelShare;
    public static final List<ShareLinkContent> posted = new CopyOnWriteArrayList<>();

    private static final String EXTRA_POST = "com.facebook.share.post_id";
    private static final AtomicLong nextPostId = new AtomicLong(1);

    private final Activity activity;
    private ShareLinkContent pending;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String postId = data == null ? null : data.getStringExtra(EXTRA_POST);
                if (resultCode != Activity.RESULT_OK || postId == null) {
                    callback.onCancel();
                } else if (pending == null || pending.getContentUrl() == null) {
                    callback.onError(new FacebookException("nothing to share"));
                } else {
                    posted.add(pending);
                    callback.onSuccess(new Sharer.Result(postId));
                }
            }
        });
    }

    public void show(ShareLinkContent content) {
        pending = content;
        Intent intent = new Intent("com.facebook.SHARE");
        if (!cancelShare) {
            intent.putExtra(EXTRA_POST, String.valueOf(nextPostId.getAndIncrement()));
        }
        activity.startActivityForResult(intent, CallbackManagerImpl.SHARE_REQUEST_CODE);
    }
}
