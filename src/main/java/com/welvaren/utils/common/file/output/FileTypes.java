package com.welvaren.utils.common.file.output;

import java.util.Locale;

public class FileTypes {
    /** The image file type as an extension ("jpg", "png", "webp"), "" when empty or unknown. */
    public static String normalize(String type) {
        if (type == null) {
            return "";
        }
        String t = type.trim().toLowerCase(Locale.ROOT);
        if (t.startsWith(".")) {
            t = t.substring(1);
        }
        if ("jpeg".equals(t)) {
            return "jpg";
        }
        return "jpg".equals(t) || "png".equals(t) || "webp".equals(t) ? t : "";
    }
}
