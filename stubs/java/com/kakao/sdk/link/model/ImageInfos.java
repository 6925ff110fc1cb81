// Stand-in for Kakao SDK v2's ImageInfos.
package com.kakao.sdk.link.model;

public class ImageInfos {
    private final ImageInfo mOriginal;

    public ImageInfos(ImageInfo original) {
        mOriginal = original;
    }

    public ImageInfo getOriginal() {
        return mOriginal;
    }
}
