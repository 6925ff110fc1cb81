/*
 * Media helpers for the tweet composer. getPath turns a Uri into a local file path. getMimeType
 * picks a content type from the file name's extension, defaulting to octet-stream.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

class FileUtils {
    /** Local file path of a file:// or media content:// Uri, or null when it has none. */
    static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Asks the provider for the MediaStore DATA column. Try-with-resources closes the
            // cursor on every return path. A provider that rejects the query throws, which yields
            // null.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Only the text after the last dot counts: "a.tar.JPG" gives "jpg". A name with no dot
        // gets an empty extension.
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        if (ext.equals("jpg") || ext.equals("jpeg")) {
            return "image/jpeg";
        }
        if (ext.equals("png") || ext.equals("gif") || ext.equals("webp")) {
            return "image/" + ext;
        }
        // Types outside the five handled above come from Android's extension table; an unknown
        // extension falls back to octet-stream.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "application/octet-stream" : type;
    }
}
