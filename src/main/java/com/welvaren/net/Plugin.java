package com.welvaren.net;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.sdk.assistant.AssistantResources;

/**
 * Float assistant: a round button laid over the game's content view that opens customer service;
 * a red dot on it marks unread customer-service messages.
 */
public class Plugin {
    private static final Plugin sInstance = new Plugin();

    private FrameLayout mButton;
    private View mRedTip;
    private boolean mShowRedTip;

    public static Plugin getInstance() {
        return sInstance;
    }

    /** Shows the button over the activity (role level is not used for the look). */
    public void show(final Activity activity, int level) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                if (content == null) {
                    return;
                }
                if (mButton == null || mButton.getContext() != activity) {
                    if (mButton != null && mButton.getParent() != null) {
                        ((ViewGroup) mButton.getParent()).removeView(mButton);
                    }
                    mButton = createButton(activity);
                }
                if (mButton.getParent() == null) {
                    int size = dp(activity, 48);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    content.addView(mButton, lp);
                }
                mRedTip.setVisibility(mShowRedTip ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** Messages from the SDK to the assistant; "updateAssistantIcon" carries isShowRedTip. */
    public void notifyChanged(String action, Bundle data) {
        if (!"updateAssistantIcon".equals(action) || data == null) {
            return;
        }
        mShowRedTip = data.getBoolean("isShowRedTip");
        final View tip = mRedTip;
        if (tip != null) {
            tip.post(new Runnable() {
                @Override
                public void run() {
                    tip.setVisibility(mShowRedTip ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    private FrameLayout createButton(final Activity activity) {
        FrameLayout button = new FrameLayout(activity);
        button.setId(AssistantResources.Id.btn_showAssistant);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(0xCC1A1A1A);
        button.setBackgroundDrawable(bg);
        TextView label = new TextView(activity);
        label.setText(LanguageUtils.translate("客服"));
        label.setTextColor(Color.WHITE);
        label.setTextSize(12);
        label.setGravity(Gravity.CENTER);
        button.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mRedTip = new View(activity);
        mRedTip.setId(AssistantResources.Id.btn_redTip);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        mRedTip.setBackgroundDrawable(dot);
        int dotSize = dp(activity, 10);
        button.addView(mRedTip, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.RIGHT | Gravity.TOP));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkManager.getInstance().openCustomerServices(activity, AppInfo.getInstance().getServerId(),
                        AppInfo.getInstance().getRoleId(), "");
            }
        });
        return button;
    }

    private static int dp(Activity activity, int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
