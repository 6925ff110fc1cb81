// Stand-in for Twitter Kit's TwitterLoginButton (the modified kit's authorize(ILoginListener)): signing in makes a new
// active session with a fresh token at once.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

/**
 * Unlike Twitter Kit's, which extends Button, this stub is no view.
 */
public class TwitterLoginButton {
    public interface ILoginListener {
        void onSuccess(String result);

        void onFailed(String msg);
    }

    private final Activity activity;

    public TwitterLoginButton(Activity activity) {
        this.activity = activity;
    }

    /** The activity the button was made for, as a button's context. */
    public Context getContext() {
        return activity;
    }

    public void authorize(ILoginListener listener) {
        String token = UUID.randomUUID().toString();
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(token, "twitter_user"));
        listener.onSuccess(token);
    }

    /** The sign-in above needs no activity result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
