// Stand-in for Kakao SDK v2's template Link.
package com.kakao.sdk.template.model;

public class Link {
    public final String webUrl;
    public final String mobileWebUrl;

    public Link(String webUrl, String mobileWebUrl) {
        this.webUrl = webUrl;
        this.mobileWebUrl = mobileWebUrl;
    }
}
