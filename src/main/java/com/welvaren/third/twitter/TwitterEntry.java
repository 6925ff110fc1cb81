package com.welvaren.third.twitter;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.ThirdEntryBase;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.twitter.core.TwitterLoginImpl;

/**
 * Twitter login runs as a web OAuth flow; this entry reads the tokens from its callback url.
 */
public class TwitterEntry extends ThirdEntryBase {
    /**
     * Created lazily by getInstance, since the constructor is private.
     */
    private static TwitterEntry instance;

    private final TwitterLoginImpl loginImpl = new TwitterLoginImpl();

    public static TwitterEntry getInstance() {
        // Double-checked: the lock is taken only while instance is still null.
        if (instance == null) {
            synchronized (TwitterEntry.class) {
                if (instance == null) {
                    instance = new TwitterEntry();
                }
            }
        }
        return instance;
    }

    private TwitterEntry() {
    }

    /**
     * twitterToken and twitterVerifyToken from the callback url; null when either is missing or
     * Twitter login is switched off.
     */
    public ThirdSdkResult getTokens(String url) {
        // Callers must handle null: it comes back here when the SDK or its login function is off,
        // before the url is read. The cast requires sdkInfo to be a TwitterSdkInfo.
        if (sdkInfo == null || !sdkInfo.useSdk || !((TwitterSdkInfo) sdkInfo).useLogin) {
            return null;
        }
        return loginImpl.getTokens(url);
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean hasLibs() {
        // True only when the Twitter login library classes are linked into the app.
        return loginImpl.hasLib();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, PayListener listener) {
    }

    @Override
    public void release() {
    }
}
