// Stand-in for Twitter Kit's TwitterCore.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore sInstance = new TwitterCore();
    private final SessionManager mSessionManager = new SessionManager();

    public static TwitterCore getInstance() {
        return sInstance;
    }

    public SessionManager getSessionManager() {
        return mSessionManager;
    }

    public TwitterApiClient getApiClient(TwitterSession session) {
        // Not cached per session, unlike Twitter Kit.
        return new TwitterApiClient(session);
    }
}
