/*
 * A guest binds Twitter from the bind view through the web page and keeps its uid.
 */
package com.welvaren.third;

import org.junit.Test;


public class TwitterBindTest extends ThirdTestBase {
    @Test
    public void bindWithTheWebPageFromGuestBindView() throws Exception {
        String guest = openBindView();
        clickProvider("twitter");
        // No choice is added to the page's query.
        browse("");
        assertBound(guest, "/api/user/twitter/login_with_token", "twitter_oauth_token", "twitter:1001", "1001@twitter");
    }
}
