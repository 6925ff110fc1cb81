/*
 * Holds one reusable loading view: a centred vertical box with a spinner above a grey text.
 * getLoadingView returns it to the spinning, non-clickable state and detaches it from a
 * FrameLayout parent so it can be added again; setButtonListener turns the same view into the
 * retry prompt. The caller adds the returned view and sets the loading text.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfigLoader;

/**
 * The loading view a pay page shows in place of its content: a spinner with a text. When loading
 * fails it turns into a retry prompt that runs the given listener when tapped.
 */
public class CommonViewHelper {

    private final LinearLayout loadingView;
    private final ProgressBar progressBar;
    private final TextView textView;

    public CommonViewHelper(Context context) {
        loadingView = new LinearLayout(context);
        loadingView.setOrientation(LinearLayout.VERTICAL);
        loadingView.setGravity(Gravity.CENTER);
        loadingView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        loadingView.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextColor(Color.parseColor(PayUiConfigLoader.COLOR_TEXT_LESS_GRAY));
        // Size is in sp, the unit setTextSize(float) uses.
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        loadingView.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public View getLoadingView() {
        // A view can have only one parent, so it is detached first; a parent that is not a
        // FrameLayout is left in place.
        if (loadingView.getParent() instanceof FrameLayout) {
            ((FrameLayout) loadingView.getParent()).removeView(loadingView);
        }
        progressBar.setVisibility(View.VISIBLE);
        // Undoes setButtonListener; the text keeps whatever was last set.
        loadingView.setOnClickListener(null);
        loadingView.setClickable(false);
        return loadingView;
    }

    public void setLoadingText(String text) {
        textView.setText(text);
    }

    public void stopLoading() {
        progressBar.setVisibility(View.GONE);
    }

    /** Shows the retry prompt; a tap runs the listener. */
    public void setButtonListener(View.OnClickListener listener) {
        stopLoading();
        textView.setText(LanguageUtils.translate("網路異常，請重新載入"));
        // setOnClickListener also makes the view clickable again, which getLoadingView had turned
        // off.
        loadingView.setOnClickListener(listener);
    }
}
