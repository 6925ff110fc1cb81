// Stand-in for Kakao SDK v2's FeedTemplate.
package com.kakao.sdk.template.model;

import java.util.List;

public class FeedTemplate {
    public final Content content;
    public final Social social;
    public final List<Button> buttons;

    public FeedTemplate(Content content, Social social, List<Button> buttons) {
        this.content = content;
        this.social = social;
        this.buttons = buttons;
    }
}
