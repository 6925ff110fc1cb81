/*
 * Builds a round 48dp button with a 10dp dot in its top-right corner. The button serves the
 * FloatWindow base as both content and animated view, and show adds the base's container to the
 * activity's window manager. The dot follows the state given to onStateChanged. Clicks and shows
 * each log an "assistant" event and send the queue right away.
 */
package com.welvaren.plugin.assistant.sdk.assistant.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.plugin.assistant.sdk.net.EventLogger;
import com.welvaren.sdk.assistant.AssistantResources;

/**
 * The assistant's round float button over the game window; state STATE_RED_TIP shows the red dot of
 * unread customer-service messages. Showing and clicking are logged as assistant events and sent.
 */
public class AssistantFloatWindow extends FloatWindow {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RED_TIP = 1;

    // Set in createContentView, which runs inside the super constructor: no initializers here.
    private View button;
    private View redTip;

    public AssistantFloatWindow(final Activity activity, final View.OnClickListener onOpen) {
        // The super constructor runs createContentView, so button is already set when the listener
        // is attached below.
        super(activity, new WindowViewManager(activity.getWindowManager()));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging and sending come before onOpen, so the click is recorded even if onOpen
                // throws.
                EventLogger.logEvent(context, "assistant", "click", "");
                EventLogger.sendEvents(context);
                onOpen.onClick(v);
            }
        });
    }

    public void show(int roleLevel) {
        manager.addView(getContainer(), getLayoutParams());
        // The role level is sent as the event's text value, e.g. 35 becomes "35".
        EventLogger.logEvent(context, "assistant", "show", String.valueOf(roleLevel));
        EventLogger.sendEvents(context);
    }

    @Override
    protected View createContentView() {
        int size = dp(48);
        FrameLayout view = new FrameLayout(context);
        view.setId(AssistantResources.Id.btn_showAssistant);
        view.setMinimumWidth(size);
        view.setMinimumHeight(size);
        view.setBackgroundDrawable(oval(0xCC1A1A1A));
        TextView label = new TextView(context);
        label.setText(LanguageUtils.translate("客服"));
        label.setTextColor(Color.WHITE);
        label.setTextSize(12);
        label.setGravity(Gravity.CENTER);
        view.addView(label, new FrameLayout.LayoutParams(size, size));
        redTip = new View(context);
        redTip.setId(AssistantResources.Id.btn_redTip);
        redTip.setBackgroundDrawable(oval(Color.RED));
        // The dot is added after the label, so it draws over it.
        view.addView(redTip, new FrameLayout.LayoutParams(dp(10), dp(10), Gravity.RIGHT | Gravity.TOP));
        button = view;
        return view;
    }

    @Override
    protected View getAnimView() {
        return button;
    }

    @Override
    protected void onStateChanged(int oldState, int state) {
        // Any state other than STATE_RED_TIP, including STATE_NORMAL, hides the dot with GONE.
        redTip.setVisibility(state == STATE_RED_TIP ? View.VISIBLE : View.GONE);
    }

    private static GradientDrawable oval(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        return d;
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: at density 2.75, 48dp gives 132.0 + 0.5, cast to 132, and
        // 10dp gives 27.5 + 0.5, cast to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
