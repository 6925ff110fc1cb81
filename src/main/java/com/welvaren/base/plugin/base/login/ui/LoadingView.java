/*
 * Builds a modal loading overlay inside the BaseView frame: a 280 by 100 dp translucent dark panel
 * holding a title line, a logging-in label with a spinning circle icon, and a hidden
 * switch-account button exposed as switchView. The whole frame starts GONE. show and showMessage
 * set the title text and, only when the overlay is not already visible, start the rotation and
 * reveal it; hide reverses both. While visible the frame consumes every touch, so views under it
 * can't be tapped.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.DrawableLayoutUtils;
import com.welvaren.utils.Ut;

public class LoadingView extends BaseView {

    final View loadingIcon;
    final TextView titleView;
    final ViewGroup innerLayout;
    public final View switchView;

    public LoadingView(Context context) {
        super(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        int marginV = dpToPx(20);
        int marginH = dpToPx(20);
        layoutAll.setLayoutParams(layoutParams);
        // 20 dp of padding on every side keeps a gap between the panel and the frame's edges.
        layoutAll.setPadding(marginH, marginV, marginH, marginV);
        layoutAll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the frame.
                return true;
            }
        });

        LinearLayout layout = new LinearLayout(context);
        layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The MATCH_PARENT values are replaced at once by a fixed 280 by 100 dp panel size.
        layoutParams.width = DimenUtils.dpToPx(context, 280);
        layoutParams.height = DimenUtils.dpToPx(context, 100);
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);
        // Both gradient stops use the same translucent black, so the panel gets a flat
        // semi-transparent fill.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x8f000000, 0x8f000000});
        gd.setCornerRadius(DimenUtils.dpToPx(context, 5));
        layout.setBackgroundDrawable(gd);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        layoutAll.addView(layout);
        innerLayout = layout;

        TextView tv = newTextView(16, 0xffffffff);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.leftMargin = dpToPx(10);
        linearLayoutParams.rightMargin = dpToPx(10);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(linearLayoutParams);
        ((LinearLayout) innerLayout).addView(tv);
        // titleView is the first row and receives the text built by setMessage.
        titleView = tv;

        LinearLayout loadingLayout = new LinearLayout(context);
        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.topMargin = dpToPx(3);
        loadingLayout.setLayoutParams(linearLayoutParams);
        loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
        loadingLayout.setGravity(Gravity.CENTER);
        ((LinearLayout) innerLayout).addView(loadingLayout);

        //正在登入
        tv = newTextView(16, 0xffffffff);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setText(LanguageUtils.translate("正在登入"));
        loadingLayout.addView(tv);

        //圆圈
        View view = new View(context);
        int iconWidth = dpToPx(16);
        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.width = iconWidth;
        linearLayoutParams.height = iconWidth;
        view.setLayoutParams(linearLayoutParams);
        // The circle is the view's background, so rotating the view spins it; setLoadingDrawable
        // swaps it.
        view.setBackgroundDrawable(ResourceUtils.loadDrawableNoCache("base_login_loading_circle.png"));
        loadingIcon = view;
        loadingLayout.addView(loadingIcon);

        //切换账号按钮
        View switchView = createSwitchView(context, new int[]{FixedSizeView.colorOrange, FixedSizeView.colorOrange});
        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.topMargin = dpToPx(10);
        switchView.setLayoutParams(linearLayoutParams);
        ((LinearLayout) innerLayout).addView(switchView);
        // Kept GONE here; callers reach it through the public switchView field to show it and
        // attach a click handler.
        switchView.setVisibility(View.GONE);
        this.switchView = switchView;

        // Starting GONE lets the visibility check in show detect the first call and start the
        // spinner.
        layoutAll.setVisibility(View.GONE);
    }

    /**
     * Builds a rounded horizontal button with an icon and a label; color[0] fills the normal state
     * and color[1] the pressed state, so the array needs at least two entries.
     */
    private View createSwitchView(Context context, int[] color) {
        LinearLayout buttonRoot = new LinearLayout(context);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonRoot.setPadding(dpToPx(10), dpToPx(5), dpToPx(10), dpToPx(5));
        buttonRoot.setLayoutParams(buttonLayoutParams);
        buttonRoot.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable gdNormal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color[0], color[0]});
        GradientDrawable gdPressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color[1], color[1]});
        gdNormal.setCornerRadius(DimenUtils.dpToPx(context, 3));
        gdPressed.setCornerRadius(DimenUtils.dpToPx(context, 3));
        buttonRoot.setBackground(ResourceUtils.createPressedStateDrawable(gdNormal, gdPressed));
        buttonRoot.setGravity(Gravity.CENTER);

        Drawable drawable = ResourceUtils.loadDrawable("base_login_btn_icon_switch.png");
        ImageView iconView = new ImageView(context);
        LinearLayout.LayoutParams iconLayoutParams = DrawableLayoutUtils.createIconLayoutParams(context, drawable, 16);
        iconView.setLayoutParams(iconLayoutParams);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setBackgroundDrawable(drawable);
        buttonRoot.addView(iconView);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the label take the width left in the row after the icon and its 10 dp gap.
        tvLayoutParams.weight = 1;
        tvLayoutParams.leftMargin = DimenUtils.dpToPx(context, 10);
        textView.setLayoutParams(tvLayoutParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 16));
        textView.setTextColor(Color.WHITE);
        textView.setText(LanguageUtils.translate("切換帳號"));
        buttonRoot.addView(textView);

        return buttonRoot;
    }

    /**
     * Composes the title: a non-empty prefix is followed by a line break, and a non-empty keyword
     * is drawn bold in the auto-login highlight color. For example prefix Hi, keyword Bob and
     * suffix ! give Hi, a new line, Bob styled over offsets 3 to 6, then !.
     */
    protected void setMessage(String prefix, String keyword, String suffix) {
        if (!Ut.isStringEmpty(prefix)) {
            prefix += "\n";
        }
        // With no keyword the text stays plain, with no spans.
        if (keyword == null || keyword.length() == 0) {
            titleView.setText(prefix + suffix);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(prefix);
            builder.append(keyword);

            builder.setSpan(new ForegroundColorSpan(Color.parseColor(ColorConfig.sAutoLoginTextColor)), prefix.length(), builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Both spans cover only the keyword: the suffix is appended afterwards, and the
            // exclusive end keeps the spans from growing over it.
            builder.setSpan(new StyleSpan(Typeface.BOLD), prefix.length(), builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            builder.append(suffix);

            titleView.setText(builder);
        }
    }

    /**
     * Passes the message as the keyword, so a non-empty message is shown bold and highlighted.
     */
    public void showMessage(String message) {
        show("", message);
    }

    public void show(String prefix, String keyword) {
        setMessage(prefix, keyword, "");
        // Calls made while the overlay is visible only change the text and leave the running
        // rotation alone.
        if (layoutAll.getVisibility() != View.VISIBLE) {
            // One full turn per second around the icon's center, repeating without end at a
            // constant speed.
            RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            ra.setRepeatCount(Animation.INFINITE);
            ra.setDuration(1000);
            ra.setInterpolator(new LinearInterpolator());
            loadingIcon.clearAnimation();
            loadingIcon.startAnimation(ra);
            layoutAll.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        layoutAll.setVisibility(View.GONE);
        // Clearing the animation stops the endless rotation once the overlay is hidden.
        loadingIcon.clearAnimation();
    }

    public void setLoadingDrawable(Drawable drawable) {
        // Replaces the circle drawable; a rotation already running keeps spinning the new one.
        loadingIcon.setBackground(drawable);
    }


}
