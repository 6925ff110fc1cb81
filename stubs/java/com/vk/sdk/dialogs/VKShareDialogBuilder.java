// Stand-in for the legacy VK SDK's com.vk.sdk.dialogs.VKShareDialogBuilder.
package com.vk.sdk.dialogs;

import android.app.FragmentManager;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKUploadImage;

/**
 * Showing the dialog posts at once (the user confirms); a post needs a signed-in user.
 */
public class VKShareDialogBuilder {
    private String text;
    private String link;
    private VKUploadImage[] images;
    private VKShareDialog.VKShareDialogListener listener;

    public VKShareDialogBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public VKShareDialogBuilder setAttachmentLink(String linkUrl, String linkTitle) {
        this.link = linkUrl;
        return this;
    }

    public VKShareDialogBuilder setAttachmentImages(VKUploadImage[] images) {
        this.images = images;
        return this;
    }

    public VKShareDialogBuilder setShareDialogListener(VKShareDialog.VKShareDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(FragmentManager manager, String tag) {
        // Without a listener nothing happens; the VK SDK still opens the dialog.
        if (listener == null) {
            return;
        }
        if (VKShareDialog.cancelShare) {
            listener.onVkShareCancel();
        } else if (VKAccessToken.currentToken() == null) {
            listener.onVkShareError(new VKError(5, "User authorization failed"));
        } else {
            VKShareDialog.posts.add(text + "|" + link + "|" + (images == null ? 0 : images.length));
            // The post id is the recorded-post count, not a VK id.
            listener.onVkShareComplete(VKShareDialog.posts.size());
        }
    }
}
