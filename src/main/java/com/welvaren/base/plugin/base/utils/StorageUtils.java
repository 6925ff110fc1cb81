package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.os.Environment;

public class StorageUtils {

    /**
     * The external storage root when it is mounted, else the app's files dir, followed by the
     * given sub-path (which should begin with a separator when not empty).
     */
    public static String getRootPath(Context context, String subPath) {
        String root;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            root = context.getFilesDir().getAbsolutePath();
        }
        // No separator is added: a null subPath gives just the root, and "x" gives the root with
        // "x" appended directly.
        return root + (subPath == null ? "" : subPath);
    }
}
