// Stand-in for Twitter Kit's SessionManager: the one active session.
package com.twitter.sdk.android.core;

public class SessionManager {
    /**
     * Held in memory only; Twitter Kit keeps the active session across restarts.
     */
    private volatile TwitterSession mActive;

    public TwitterSession getActiveSession() {
        return mActive;
    }

    public void setActiveSession(TwitterSession session) {
        mActive = session;
    }

    public void clearActiveSession() {
        mActive = null;
    }
}
