// Stand-in for Kakao SDK v2's ImageUploadResult.
package com.kakao.sdk.link.model;

public class ImageUploadResult {
    private final ImageInfos mInfos;

    public ImageUploadResult(ImageInfos infos) {
        mInfos = infos;
    }

    public ImageInfos getInfos() {
        return mInfos;
    }
}
