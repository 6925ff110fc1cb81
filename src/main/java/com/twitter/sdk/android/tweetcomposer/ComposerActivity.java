/*
 * Builder packs the text and image Uri into a launch intent. It refuses to build without a
 * session, yet never puts the session in the intent. onCreate builds the whole view in code from
 * those two extras. The Tweet button passes text and image to tweet. The upload callback, Back and
 * Cancel all converge on finishWith, which sets the result and closes the activity.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Tweet composer: the text (editable) and the optional image, posted through TwitterShare.uploadTweet
 * with the active session. It always finishes with RESULT_SHARE and EXTRA_IMAGE_RESULT: 1 posted,
 * -502 cancelled, -1 failed (EXTRA_IMAGE_RESULT_MSG holds the error, "401" for a bad token).
 */
public class ComposerActivity extends Activity {
    /**
     * Passed to setResult on every finish in place of RESULT_OK or RESULT_CANCELED; the outcome
     * travels in EXTRA_IMAGE_RESULT.
     */
    static final int RESULT_SHARE = 5001;
    static final String EXTRA_TEXT = "EXTRA_TEXT";
    static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";
    static final String EXTRA_IMAGE_RESULT = "EXTRA_IMAGE_RESULT";
    static final String EXTRA_IMAGE_RESULT_MSG = "EXTRA_IMAGE_RESULT_MSG";

    private EditText mText;
    private Button mTweet;

    public static class Builder {
        private final Context mContext;
        private TwitterSession mSession;
        /**
         * Defaults to "", so a builder with no text() call still yields a non-null text extra.
         */
        private String mText = "";
        private Uri mImage;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder session(TwitterSession session) {
            mSession = session;
            return this;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Builder image(Uri image) {
            mImage = image;
            return this;
        }

        public Intent createIntent() {
            // The session is only checked here; tweet uses whichever session TwitterCore has
            // active at tap time, not this one.
            if (mSession == null) {
                throw new IllegalStateException("must set a TwitterSession");
            }
            Intent intent = new Intent(mContext, ComposerActivity.class);
            intent.putExtra(EXTRA_TEXT, mText);
            // A null image is stored as a null extra; onCreate reads it back as null and adds no
            // preview.
            intent.putExtra(EXTRA_IMAGE_URI, mImage);
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mText = new EditText(this);
        mText.setText(getIntent().getStringExtra(EXTRA_TEXT));
        root.addView(mText);
        // Final so the click listener can hand this same Uri, possibly null, to tweet.
        final Uri image = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
        if (image != null) {
            ImageView preview = new ImageView(this);
            preview.setImageURI(image);
            root.addView(preview);
        }
        mTweet = new Button(this);
        mTweet.setText("Tweet");
        mTweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tweet(image);
            }
        });
        root.addView(mTweet);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        root.addView(cancel);
        setContentView(root);
    }

    private void tweet(Uri image) {
        // Disabled before the upload so a second tap cannot start a second post. It is never
        // re-enabled, because both callback outcomes finish the activity.
        mTweet.setEnabled(false);
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        TwitterShare.uploadTweet(this, session, mText.getText().toString(), image, new IShareCallback() {
            @Override
            public void onSuccess(String result) {
                finishWith(1, result);
            }

            @Override
            public void onFailed(String result) {
                finishWith(-1, result);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back and the Cancel button both end here, so a cancellation always reports -502 with the
        // message "cancel".
        finishWith(-502, "cancel");
    }

    private void finishWith(final int result, final String msg) {
        // runOnUiThread lets the upload callback call this from any thread; on the UI thread it
        // runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra(EXTRA_IMAGE_RESULT, result);
                data.putExtra(EXTRA_IMAGE_RESULT_MSG, msg);
                // setResult must come before finish for the caller to receive this data.
                setResult(RESULT_SHARE, data);
                finish();
            }
        });
    }
}
