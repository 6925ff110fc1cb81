// Stand-in for Kakao SDK v2's uploaded ImageInfo.
package com.kakao.sdk.link.model;

public class ImageInfo {
    private final String mUrl;

    public ImageInfo(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
