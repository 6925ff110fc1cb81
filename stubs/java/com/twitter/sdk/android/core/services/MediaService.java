// Stand-in for Twitter Kit's MediaService: an upload with a session and a non-empty body gets a new media id.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.TwitterApiException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Media;

import java.util.concurrent.atomic.AtomicLong;

import okhttp3.RequestBody;

public class MediaService {
    private static final AtomicLong sNextId = new AtomicLong(5000);
    private final TwitterSession mSession;

    public MediaService(TwitterSession session) {
        mSession = session;
    }

    /**
     * mediaData and additionalOwners are ignored and nothing is uploaded; ids count up from 5001
     * rather than coming from Twitter.
     */
    public Call<Media> upload(RequestBody media, RequestBody mediaData, RequestBody additionalOwners) {
        if (mSession == null) {
            return new Call<>(null, new TwitterApiException(401, "Invalid or expired token"));
        }
        try {
            if (media == null || media.contentLength() <= 0) {
                return new Call<>(null, new TwitterApiException(400, "Empty media"));
            }
        } catch (Exception e) {
            return new Call<>(null, new TwitterApiException(400, e.getMessage()));
        }
        return new Call<>(new Media(String.valueOf(sNextId.incrementAndGet())), null);
    }
}
