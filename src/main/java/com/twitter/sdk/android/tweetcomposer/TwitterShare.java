/*
 * Shares text and an optional local image through the Twitter composer screen, logging in first
 * when no session is active, and separately posts tweets directly through the API. doTwitterShare
 * checks its input, keeps the callback in a static field, authorizes through a login button when
 * needed, then starts ComposerActivity with request code 5000. The host activity must forward its
 * onActivityResult here so that both the login button and the share-result handler see results.
 * uploadTweet uploads an image first when given one, then posts a JSON status update carrying the
 * returned media id; every error path ends in fail.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterApiException;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.Media;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Twitter分享
 */
public class TwitterShare {
    //分享完成回调接口
    private static IShareCallback shareCallback;
    /**
     * Kept across calls so onActivityResult can hand authorization results to it; replaced only
     * when the calling activity differs from the one it was built with.
     */
    private static TwitterLoginButton mTwButton;

    /**
     * 执行twitter分享功能entry
     */
    public static void doTwitterShare(final Activity activity, final String msg, final String shareImgPath, final IShareCallback callback) {
        // These early failures return before the callback is stored, so a pending share result
        // still goes to the previous caller.
        if (activity == null) {
            if (callback != null) {
                callback.onFailed("input param is illegal");
            }
            return;
        }
        if (!Twitter.isInit()) {
            if (callback != null) {
                callback.onFailed("twitter sdk is not init");
            }
            return;
        }

        // Stored statically because the composer result arrives later through onActivityResult
        // rather than through this call; each new call overwrites it, so only the most recent
        // caller hears about a share result.
        shareCallback = callback;

        //twitter 自动管理了session的,通过getActiveSession来判断当前是否登录过
        if (TwitterCore.getInstance().getSessionManager().getActiveSession() == null) {
            //没有登录过调用登录接口
            if (mTwButton == null || mTwButton.getContext() != activity) {
                // Created for the calling activity and reused while that activity stays the same.
                mTwButton = new TwitterLoginButton(activity);
            }
            // On success the share resumes with the same arguments; the button only learns the
            // outcome if the host forwards onActivityResult.
            mTwButton.authorize(new TwitterLoginButton.ILoginListener() {
                @Override
                public void onSuccess(String result) {
                    doTwitterShareEntry(activity, msg, shareImgPath, callback);
                }

                @Override
                public void onFailed(String failedMsg) {
                    if (callback != null) {
                        callback.onFailed("login twitter failed, please try again");
                    }
                    // Clearing the session after a failed login means the next call goes through
                    // authorization again.
                    TwitterCore.getInstance().getSessionManager().clearActiveSession();
                }
            });
        } else {
            //当前已经登录过
            doTwitterShareEntry(activity, msg, shareImgPath, callback);
        }
    }

    /**
     * twitter分享实体方法
     *
     * @param activity     上下文
     * @param content      文本内容
     * @param shareImgPath 图片路径
     * @param callback     回调
     */
    private static void doTwitterShareEntry(Activity activity, String content, String shareImgPath, IShareCallback callback) {
        // The cast assumes the session manager holds TwitterSession objects.
        final TwitterSession session = (TwitterSession) TwitterCore.getInstance().getSessionManager().getActiveSession();
        //session 为空
        if (session == null && callback != null) {
            callback.onFailed("please login before share");
            return;
        }
        Context context = activity;

        // A null text becomes an empty string so the builder always receives a string.
        if (content == null) {
            content = "";
        }
        ComposerActivity.Builder builder = new ComposerActivity.Builder(context)
                .session(session)//填充设置自动登录的session
                .text(content);//文字内容
        //设置图片
        if (!TextUtils.isEmpty(shareImgPath) && new File(shareImgPath).exists()) {
            // The image is attached only when the path is non-empty and the file exists; otherwise
            // the composer opens with text alone.
            builder.image(Uri.fromFile(new File(shareImgPath)));
        }
        Intent intent = builder.createIntent();
        // Request code 5000 is what doShareOnActivityResult matches on when the composer returns.
        activity.startActivityForResult(intent, 5000);
    }

    /**
     * twitter回调
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The login button gets every result first; the share handler then ignores anything that
        // is not request 5000 with result 5001.
        if (mTwButton != null) mTwButton.onActivityResult(requestCode, resultCode, data);
        //分享回调
        doShareOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * twitter分享结束回调处理
     */
    private static void doShareOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request and result pair is ignored, so no callback fires for it.
        if (requestCode == 5000 && resultCode == 5001) {
            int imageResult = data.getIntExtra("EXTRA_IMAGE_RESULT", -1);
            String imageResultMsg = data.getStringExtra("EXTRA_IMAGE_RESULT_MSG");
            // A positive image result means success and -502 means the user cancelled. Anything
            // else is a failure, including a missing extra, which defaults to -1, so that case
            // reports "share failed".
            if (imageResult > 0) {
                if (shareCallback != null) {
                    shareCallback.onSuccess("share suc");
                }
            } else if (-502 == imageResult) {
                //用户取消分享
                if (shareCallback != null) {
                    shareCallback.onFailed("share cancel");
                }
            } else {
                //分享失败
                if (shareCallback != null) {
                    shareCallback.onFailed("share failed");
                }
                // A message of "401" is treated as an invalid token; clearing the session forces a
                // fresh login on the next share.
                if (imageResultMsg.equals("401")) {
                    Twitter.getLogger().e("43_twitter", "token invalid");
                    TwitterCore.getInstance().getSessionManager().clearActiveSession();
                }
            }
        }
    }

    /**
     * 发布推文，有图片时先上传图片
     *
     * @param context 上下文
     * @param content 分享内容
     * @param media   图片Uri
     */
    public static void uploadTweet(Context context, final TwitterSession session, final String content, final Uri media, final IShareCallback callback) {
        // With an image, posting waits for the upload callback so the media id is known; without
        // one, the tweet is posted at once with a null id.
        if (media != null) {
            uploadMedia(context, session, media, new Callback<Media>() {
                @Override
                public void success(Result<Media> result) {
                    // The id string from the upload response becomes the single entry in the
                    // status body's media_ids.
                    uploadTweetWithMedia(session, content, result.data.mediaIdString, callback);
                }

                @Override
                public void failure(TwitterException e) {
                    fail(callback, e);
                }
            });
        } else {
            uploadTweetWithMedia(session, content, null, callback);
        }
    }

    /**
     * Builds the body {"text": content, "media": {"media_ids": [mediaId]}}, leaving out "media"
     * when the id is null or empty. Any exception while building or enqueueing is reported through
     * fail.
     */
    private static void uploadTweetWithMedia(final TwitterSession session, final String content, final String mediaId, final IShareCallback callback) {
        final TwitterApiClient apiClient = TwitterCore.getInstance().getApiClient(session);
        try {
            final JSONObject params = new JSONObject();
            params.put("text", content);

            if (!TextUtils.isEmpty(mediaId)) {
                final JSONObject media = new JSONObject();
                final JSONArray mediaIds = new JSONArray();
                mediaIds.put(mediaId);
                media.put("media_ids", mediaIds);
                params.put("media", media);
            }

            // The JSON text is sent as the raw request body with an application/json content type.
            final RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                    params.toString());
            apiClient.getStatusesService().update(body).enqueue(new Callback<Tweet>() {
                @Override
                public void success(Result<Tweet> result) {
                    Twitter.getLogger().e("43_twitter", "Post Tweet suc");
                    if (callback != null) {
                        callback.onSuccess("Post Tweet suc");
                    }
                }

                @Override
                public void failure(TwitterException e) {
                    fail(callback, e);
                }
            });
        } catch (Exception e) {
            fail(callback, e);
        }
    }

    /**
     * Resolves the Uri to a file path, takes the MIME type from the file, and uploads the file as
     * the request body. If the path resolves to null, the callback fails and no request is made.
     */
    private static void uploadMedia(Context context,
                                    TwitterSession session,
                                    Uri media,
                                    Callback<Media> cb) {
        final TwitterApiClient apiClient = TwitterCore.getInstance().getApiClient(session);
        String filePath = FileUtils.getPath(context, media);
        if (filePath == null) {
            if (cb != null) {
                cb.failure(new TwitterException("Uri file path resolved to null"));
            }
            return;
        }
        final File file = new File(filePath);
        String mediaType = FileUtils.getMimeType(file);
        final RequestBody body = RequestBody.create(MediaType.parse(mediaType), file);

        apiClient.getMediaService()
                .upload(body, null, null)
                .enqueue(cb);
    }

    /**
     * Maps an error to the callback message. A null error gives "Post Tweet failed", an API
     * exception gives its error code alone (code 324 yields "324"), and any other exception gives
     * the prefix plus its message.
     */
    private static void fail(IShareCallback callback, Exception e) {
        Twitter.getLogger().e("43_twitter", "Post Tweet failed", e);
        if (callback != null) {
            if (e == null) {
                callback.onFailed("Post Tweet failed");
            } else {
                // The class is compared by exact name, so a subclass of TwitterApiException takes
                // the generic-message branch.
                if (e.getClass().getName().equals("com.twitter.sdk.android.core.TwitterApiException")) {
                    callback.onFailed("" + ((TwitterApiException) e).getErrorCode());
                } else {
                    callback.onFailed("Post Tweet failed:" + e.getMessage());
                }
            }
        }
    }
}
