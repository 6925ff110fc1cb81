/*
 * A CommonDialog with only the right button, made through Builder because the constructor is
 * private. create uses any given context, while build uses the activity set by setActivity, so
 * setActivity must come first.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * One-button notice of a finished or failed payment; shown in the pay screen's centre dialog, or
 * (built for an activity) on its own overlay after the pay screen has closed.
 */
public class PayDialog extends CommonDialog {

    private PayDialog(Context context, String title, String message, String positiveText, View.OnClickListener positiveListener) {
        // Null left text and listener leave the right button as the only one.
        super(context, title, message, null, null, positiveText, positiveListener);
    }

    public static class Builder {
        private String title;
        private String message;
        private String positiveText;
        private View.OnClickListener positiveListener;
        private Activity activity;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setPositiveListener(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public PayDialog create(Context context) {
            return new PayDialog(context, title, message, positiveText, positiveListener);
        }

        public PayDialog build() {
            // Without setActivity the context passed on is null.
            return create(activity);
        }
    }
}
