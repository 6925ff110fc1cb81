/*
 * Lets a caller pick an image through the SDK host activity and receive the chosen content Uri
 * through a ValueCallback. openFileChooser stores the callback in a static field and launches the
 * host with action openFileChooser. When the host is created, this proxy opens a system chooser
 * for an image pick. onActivityResult then delivers the Uri or null, clears the callback and
 * finishes the host. Because the field is static, a second call made before the result arrives
 * replaces the first callback.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

/**
 * @desc 文件选择。
 */
public class FileChooserActivityProxy extends ActivityProxy {

    /**
     * Static, so it is shared across instances; set by openFileChooser before the page starts.
     */
    private static ValueCallback<Uri> filePathCallback;

    public FileChooserActivityProxy(Activity activity) {
        super(activity);
    }

    /**
     * 打开文件选择，选中的图片交给 callback（取消时为 null）
     */
    public static void openFileChooser(Activity activity, ValueCallback<Uri> callback) {
        filePathCallback = callback;
        Intent intent = new Intent();
        intent.putExtra("_ssjj_from_", "base");
        intent.putExtra("_ssjj_action_", "openFileChooser");
        intent.setClassName(activity, "com.welvaren.sdk.SdkActivity");
        activity.startActivity(intent);
    }

    //region Activity

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getActivity().startActivityForResult(Intent.createChooser(intent, "Select Image"), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Neither the request code nor the result code is checked, and null data yields a null
        // Uri. The callback is cleared after delivery, so it fires at most once per open.
        if (filePathCallback != null) {
            Uri uri = null;
            if (data == null) {
                uri = null;
            }else{
                uri = data.getData();
            }
            filePathCallback.onReceiveValue(uri);
            filePathCallback = null;
        }

        // The host is finished whether or not a callback was waiting.
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //endregion

}
