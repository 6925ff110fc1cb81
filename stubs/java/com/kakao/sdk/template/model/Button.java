// Stand-in for Kakao SDK v2's template Button.
package com.kakao.sdk.template.model;

public class Button {
    public final String title;
    public final Link link;

    public Button(String title, Link link) {
        this.title = title;
        this.link = link;
    }
}
