/*
 * Builds a channel picker that slides up from below: a header with a title and close icon, a list
 * of PayOption rows, and a confirm button, all inside the rounded body that PopupView asks for.
 * The dialog only draws. Taps on the close icon, the confirm button and list rows go to a
 * ChannelPresenter, which changes PayOption flags and calls back refreshChannels and
 * setConfirmEnabled. The presenter exists only after setHost, so setHost must run before any click
 * or setChannelCallback. The dialog and the presenter hold the same channels list, so the
 * presenter's edits show up on the next adapter refresh.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.dialog.channel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfigLoader;
import com.welvaren.base.plugin.base.pay.third.core.listener.ChannelUpdateListener;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.accountitem.ChannelAdapter;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
import com.welvaren.base.plugin.base.utils.ViewStyles;

import java.util.List;

public class ChannelDialog extends PopupView implements ChannelView {
    private ChannelPresenter presenter;
    /**
     * Shared with the presenter, which changes these PayOption objects; refreshChannels hands the
     * list back to the adapter.
     */
    private List<PayOption> channels;
    private ChannelAdapter adapter;
    /**
     * Scratch holder reused by each build method. Every step assigns a fresh instance, so views
     * built earlier keep their own params.
     */
    private RelativeLayout.LayoutParams layoutParams;

    private TextView titleView;
    private ImageView closeButton;
    private Button confirmButton;

    /**
     * Field initialisers run after PopupView's constructor but before the constructor body below,
     * so this listener exists when the build methods attach it. presenter is used without a null
     * check, so a click needs setHost to have run first.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == confirmButton) {
                presenter.onConfirm();
            }
            else if (v == closeButton) {
                presenter.onCancel();
            }
        }
    };

    /**
     * bodyLayout already exists here, created by PopupView's constructor, and the build methods
     * add into it. buildListView must come before refreshChannels, because refreshChannels uses
     * the adapter that buildListView creates.
     */
    public ChannelDialog(Context context, List<PayOption> channels) {
        super(context);
        this.channels = channels;

        buildHeader(context);
        buildConfirmButton(context);
        buildListView(context);
        buildAnimations(context);
        refreshChannels();
    }

    @Override
    public void setHost(PayViewManager host) {
        super.setHost(host);
        // Created here because it needs the host. Its constructor sets the confirm button's state
        // straight away, so the button must already be built.
        presenter = new ChannelPresenter(this, host, channels);
    }

    @Override
    protected void onInitView(Context context) {

    }

    @Override
    protected RelativeLayout createBodyLayout(Context context) {
        // Called from PopupView's constructor before this class's fields are assigned, so it can
        // only use the context argument.
        RelativeLayout mRlBox = new RelativeLayout(context);
        mRlBox.setId(1002);
        mRlBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(context, 360)));
        // The first four radius values get 12dp and the last four get zero.
        ViewStyles.setCornerRadiiBackground(mRlBox, "#FFFFFFFF",
                new float[]{DimenUtils.dp2px(context, 12),DimenUtils.dp2px(context, 12),DimenUtils.dp2px(context, 12),DimenUtils.dp2px(context, 12),0,0,0,0});
        return mRlBox;
    }

    @Override
    public void onReady() {
    }

    private void buildHeader(Context context) {
        RelativeLayout headerLayout = new RelativeLayout(context);

        // buildListView refers to this id, and to the confirm button's id, to place the list
        // between them.
        headerLayout.setId(0x27D9);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DimenUtils.dp2px(context, 48));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        headerLayout.setLayoutParams(layoutParams);
        bodyLayout.addView(headerLayout);

        closeButton = new ImageView(context);
        closeButton.setOnClickListener(clickListener);
        closeButton.setImageDrawable(ResourceUtils.loadDrawable("ic_close.png"));
        layoutParams = new RelativeLayout.LayoutParams(DimenUtils.dp2px(context, 12),DimenUtils.dp2px(context, 12));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = DimenUtils.dp2px(context, 24);
        closeButton.setLayoutParams(layoutParams);
        headerLayout.addView(closeButton);

        titleView = new TextView(context);
        titleView.setText(LanguageUtils.translate("支付管道"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp2px(context, 18));
        titleView.setTextColor(Color.BLACK);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        headerLayout.addView(titleView, layoutParams);
    }

    @Override
    public void refreshChannels() {
        adapter.setChannels(channels);
    }

    private void buildConfirmButton(Context context) {
        confirmButton = new Button(context);
        ViewStyles.setGradientBackground(confirmButton,PayUiConfigLoader.COLOR_THEME,PayUiConfigLoader.COLOR_V2_THEME,DimenUtils.dp2px(context, 24));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp2px(context, 18));
        confirmButton.setText(LanguageUtils.translate("確定"));
        confirmButton.setId(0x27DA);
        confirmButton.setTextColor(Color.parseColor(PayUiConfigLoader.COLOR_VIEW_BTN_POSITIVE_TEXT));
        confirmButton.setOnClickListener(clickListener);
        // Zero width with both ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT makes the button span the
        // body, less 48dp on each side.
        layoutParams = new RelativeLayout.LayoutParams(0,
                DimenUtils.dp2px(context, 44));
        layoutParams.bottomMargin = DimenUtils.dp2px(context, 24);
        layoutParams.leftMargin = DimenUtils.dp2px(context, 48);
        layoutParams.rightMargin = DimenUtils.dp2px(context, 48);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        confirmButton.setLayoutParams(layoutParams);
        bodyLayout.addView(confirmButton);
    }

    @Override
    public void setConfirmEnabled(boolean enable) {
        // Only the background changes. Enabled uses the flat theme colour instead of the gradient
        // set at build time, and the button's enabled flag is left as it is.
        if (enable) {
            ViewStyles.setRoundBackground(confirmButton, PayUiConfigLoader.COLOR_V2_THEME,
                    DimenUtils.dp2px(context, 24));
        } else {
            ViewStyles.setRoundBackground(confirmButton, PayUiConfigLoader.COLOR_V2_BTN_UNABLE,
                    DimenUtils.dp2px(context, 24));
        }
    }

    private void buildListView(Context context) {
        ListView channelListView = new ListView(context);
        channelListView.setDividerHeight(0);
        channelListView.setFooterDividersEnabled(false);
        channelListView.setAnimationCacheEnabled(false);
        channelListView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
        channelListView.setVerticalScrollBarEnabled(true);
        channelListView.setScrollbarFadingEnabled(false);

        adapter = new ChannelAdapter(context);
        adapter.setOnChannelClickListener(new ChannelAdapter.OnChannelClickListener() {
            @Override
            public void onChannelClick(List<PayOption> channels, int chosen, int resId, boolean isChecked) {
                // Passes the dialog's own context field, which PopupView set from the constructor
                // argument.
                presenter.onItemAction(ChannelDialog.this.context, channels, chosen, resId, isChecked);
            }
        });
        channelListView.setAdapter(adapter);

        // Height 0 with BELOW the header and ABOVE the button makes the list fill the gap. Worked
        // example: 360dp body minus 48dp header, 44dp button, 24dp button margin and this 16dp
        // margin leaves 228dp.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.addRule(RelativeLayout.BELOW, 0x27D9);
        layoutParams.addRule(RelativeLayout.ABOVE, 0x27DA);
        layoutParams.leftMargin = DimenUtils.dp2px(context, 6);
        layoutParams.rightMargin = DimenUtils.dp2px(context, 6);
        layoutParams.bottomMargin = DimenUtils.dp2px(context, 16);
        channelListView.setLayoutParams(layoutParams);
        bodyLayout.addView(channelListView);
    }

    private void buildAnimations(Context context) {
        // Starts 360dp down, the body's full height, and slides to its laid-out position in 200
        // ms. fillAfter keeps the final offset applied.
        enterAnimation = new TranslateAnimation(0, 0,DimenUtils.dp2px(context, 360),0);
        enterAnimation.setFillAfter(true);
        enterAnimation.setRepeatCount(0);
        enterAnimation.setDuration(200);

        // The reverse of the enter animation: it moves the body 360dp down over 200 ms and stays
        // there.
        exitAnimation = new TranslateAnimation(0, 0,0,DimenUtils.dp2px(this.context, 360));
        exitAnimation.setFillAfter(true);
        exitAnimation.setRepeatCount(0);
        exitAnimation.setDuration(200);

    }

    public void setChannelCallback(ChannelUpdateListener callback) {
        // presenter is null until setHost runs, so this must come after it.
        presenter.setCallback(callback);
    }
}
