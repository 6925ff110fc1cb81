// Stand-in for Twitter Kit's StatusesService (the modified kit's update(RequestBody) with a JSON body): a session
// is needed (401 without), and the tweet needs text or media (400 without); posted tweets are kept for tests.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.TwitterApiException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.RequestBody;
import okio.Buffer;

public class StatusesService {
    public static final List<String> posted = new CopyOnWriteArrayList<>();
    private static final AtomicLong sNextId = new AtomicLong(1000);
    private final TwitterSession mSession;

    public StatusesService(TwitterSession session) {
        mSession = session;
    }

    public Call<Tweet> update(RequestBody body) {
        if (mSession == null || mSession.token == null || mSession.token.isEmpty()) {
            return new Call<>(null, new TwitterApiException(401, "Invalid or expired token"));
        }
        try {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            String json = buffer.readUtf8();
            JSONObject o = new JSONObject(json);
            String text = o.optString("text");
            if (text.isEmpty() && o.optJSONObject("media") == null) {
                return new Call<>(null, new TwitterApiException(400, "Tweet needs text or media"));
            }
            posted.add(json);
            // Nothing reaches Twitter: the id counts up from 1001 across all sessions and the text
            // is echoed back rather than returned by the server.
            return new Call<>(new Tweet(sNextId.incrementAndGet(), text), null);
        } catch (Exception e) {
            return new Call<>(null, new TwitterApiException(400, "Bad request: " + e.getMessage()));
        }
    }
}
