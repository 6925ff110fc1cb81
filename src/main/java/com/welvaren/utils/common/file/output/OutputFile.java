package com.welvaren.utils.common.file.output;

import android.net.Uri;

/** A created output file: its path and its uri. */
public class OutputFile {
    private final String path;
    private final Uri uri;

    public OutputFile(String path, Uri uri) {
        this.path = path;
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }
}
