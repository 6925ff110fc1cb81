package com.lanvelor.fnsdk.core.util;

import java.io.File;

public class FileUtils {
    /** "a/b.png" gives "png"; a name without an extension gives "". */
    public static String getFileExt(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // Comparing with the last separator ignores dots in folder names: "a.b/c" gives "".
        int sep = path.lastIndexOf(File.separatorChar);
        return dot > sep ? path.substring(dot + 1) : "";
    }

    /** Creates the folders the given file path lives in. */
    public static boolean makeDirs(String filePath) {
        File parent = new File(filePath).getParentFile();
        // Also true when there is nothing to create.
        return parent == null || parent.exists() || parent.mkdirs();
    }
}
