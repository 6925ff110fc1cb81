/*
 * Trampoline activity. onCreate launches a picker once. onActivityResult hands the picker's result
 * code and data straight back to the caller and finishes. If the picker cannot be launched, the
 * activity finishes at once with RESULT_CANCELED.
 */
package com.welvaren.base.plugin.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * 选择媒体文件：extra "type" 为 "image" 时只选图片，否则图片和视频都可选。
 * Android 13 起用系统照片选择器，更早的版本用 ACTION_GET_CONTENT；选中的 Uri 原样返回给调用方。
 */
public class SelMIMEActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the picker launched earlier is still pending; launching again would open a
        // second one.
        if (savedInstanceState != null) {
            return;
        }
        boolean imageOnly = "image".equals(getIntent().getStringExtra("type"));
        Intent intent;
        if (Build.VERSION.SDK_INT >= 33) {
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            if (imageOnly) {
                intent.setType("image/*");
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(imageOnly ? "image/*" : "*/*");
            if (!imageOnly) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            }
        }
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (Exception e) {
            // No app can handle the intent, so a cancel is reported instead of crashing.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Puts read permission on the returned data so the caller can open the chosen Uri.
            data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        setResult(resultCode, data);
        finish();
    }
}
