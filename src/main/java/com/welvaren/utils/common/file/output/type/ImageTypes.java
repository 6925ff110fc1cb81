package com.welvaren.utils.common.file.output.type;

public class ImageTypes {
    public static String getDefault() {
        return "jpg";
    }
}
