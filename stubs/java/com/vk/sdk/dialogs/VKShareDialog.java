// Stand-in for the legacy VK SDK's com.vk.sdk.dialogs.VKShareDialog.
package com.vk.sdk.dialogs;

import com.vk.sdk.api.VKError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Posts made through the share dialog ("text|link|image count") are kept for tests; while
 * {@link #cancelShare} is set the user backs out of the dialog.
 */
public class VKShareDialog {
    public static volatile boolean cancelShare;
    public static final List<String> posts = new CopyOnWriteArrayList<>();

    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();

        void onVkShareError(VKError error);
    }
}
