// Stand-in for Kakao SDK v2's LinkResult: the intent that opens KakaoTalk.
package com.kakao.sdk.link.model;

import android.content.Intent;

public class LinkResult {
    private final Intent mIntent;

    public LinkResult(Intent intent) {
        mIntent = intent;
    }

    public Intent getIntent() {
        return mIntent;
    }
}
