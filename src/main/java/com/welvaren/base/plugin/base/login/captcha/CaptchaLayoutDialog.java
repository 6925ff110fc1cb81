/*
 * Builds the captcha dialog's view tree in code. A full-size FrameLayout is the dialog's content
 * and centers a white, rounded RelativeLayout card. The card is sized from the landscape constants
 * and limited to the screen minus 10 dp on each side. Inside the card are a close button in the
 * top-right corner, a hidden refresh button to its left, a bold title in the top-left and an empty
 * content area below the title. These views go into the inherited fields btnClose, btnRefresh and
 * mLayoutContent, and both buttons share the inherited onClick listener.
 */
package com.welvaren.base.plugin.base.login.captcha;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.common.fromfn.web.base.ui.Config;
import com.lanvelor.common.fromfn.web.captcha.ui.CaptchaDialog;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;

class CaptchaLayoutDialog extends CaptchaDialog {
    @Override
    public void initView(Context context) {
        // Config.init(context) comes before every Config.dpiToPx call and every Config.screenWidth
        // and screenHeight read in this method.
        Config.init(context);
        FrameLayout layoutFrame = new FrameLayout(context);
        // The outer FrameLayout fills the dialog and only serves to center the card through the
        // gravity set below.
        mDiaLog.setContentView(layoutFrame);
        RelativeLayout frameLayout = new RelativeLayout(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                boolean onTouch = super.onTouchEvent(event);
                return onTouch;
            }
        };
        // Starts as WRAP_CONTENT, but both dimensions are replaced right below with the landscape
        // constants.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity = Gravity.CENTER;
        int widthMaxSize, heightMaxSize;
        frameLayoutParams.width = Config.dpiToPx(FRAME_WIDTH_LANDSCAPE);
        frameLayoutParams.height = Config.dpiToPx(FRAME_HEIGHT_LANDSCAPE);

        // Each bound is the screen size minus 10 dp on both sides. For example, on a 720 px wide
        // screen where 10 dp is 30 px, widthMaxSize is 720 - 60 = 660, so a 900 px width is cut to
        // 660 while a 600 px width is kept.
        widthMaxSize = Config.screenWidth - (2 * Config.dpiToPx(10.0F));
        heightMaxSize = Config.screenHeight - (2 * Config.dpiToPx(10.0F));

        if (frameLayoutParams.width > widthMaxSize) {
            frameLayoutParams.width = widthMaxSize;
        }

        if (frameLayoutParams.height > heightMaxSize) {
            frameLayoutParams.height = heightMaxSize;
        }

        frameLayout.setLayoutParams(frameLayoutParams);
        frameLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        int cornerRadius = Config.dpiToPx(13.0F);

        // Two identical white stops make a solid white fill, and the 13 dp corner radius rounds
        // the card.
        GradientDrawable drFrame = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
        drFrame.setCornerRadius(cornerRadius);
        frameLayout.setBackground(drFrame);

        layoutFrame.addView(frameLayout);

        ImageButton closeButton = new ImageButton(context);
        Drawable closeDrawable = ResourceUtils.loadDrawable("icon_close.png");
        closeButton.setImageDrawable(closeDrawable);
        int padding = Config.dpiToPx(12);
        closeButton.setPadding(padding, padding, padding, padding);
        // The MATCH_PARENT/WRAP_CONTENT arguments are replaced by a square of BTN_CLOSE_SIZE plus
        // 12 dp per side. This matches the 12 dp padding, so the icon itself keeps BTN_CLOSE_SIZE.
        RelativeLayout.LayoutParams paramsClose = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsClose.width = Config.dpiToPx(BTN_CLOSE_SIZE + 12 * 2);
        paramsClose.height = Config.dpiToPx(BTN_CLOSE_SIZE + 12 * 2);
        paramsClose.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The margins are FRAME_PADDING_LEFT minus the 12 dp padding, so the visible icon sits
        // FRAME_PADDING_LEFT from the card's top and right edges.
        paramsClose.topMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 12);
        paramsClose.rightMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 12);
        closeButton.setLayoutParams(paramsClose);
        // Removing the default button background leaves only the icon, and FIT_XY stretches it
        // over the area inside the padding.
        closeButton.setBackground(null);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        closeButton.setOnClickListener(onClick);
        // The id has to be set before the refresh button's LEFT_OF rule reads closeButton.getId().
        // Without it, the rule would get View.NO_ID and would not anchor to the close button.
        closeButton.setId(83922945);
        btnClose = closeButton;
        frameLayout.addView(btnClose);

        ImageButton refreshButton = new ImageButton(context);
        // Laid out like the close button but placed to its left with no right margin. It is added
        // and then set to GONE, so it takes no space.
        refreshButton.setImageDrawable(closeDrawable);
        refreshButton.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams paramsRefresh = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsRefresh.width = Config.dpiToPx(BTN_CLOSE_SIZE + 12 * 2);
        paramsRefresh.height = Config.dpiToPx(BTN_CLOSE_SIZE + 12 * 2);
        paramsRefresh.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsRefresh.addRule(RelativeLayout.LEFT_OF, closeButton.getId());
        paramsRefresh.topMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 12);
        refreshButton.setLayoutParams(paramsRefresh);
        refreshButton.setBackground(null);
        refreshButton.setScaleType(ImageView.ScaleType.FIT_XY);
        refreshButton.setOnClickListener(onClick);
        btnRefresh = refreshButton;
        frameLayout.addView(btnRefresh);
        btnRefresh.setVisibility(View.GONE);

        TextView title = new TextView(context);
        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsTitle.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The title's top margin is FRAME_PADDING_LEFT - 3, which puts it 3 dp above the close
        // icon's inset, and it is FRAME_PADDING_LEFT from the left edge.
        paramsTitle.topMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 3);
        paramsTitle.leftMargin = Config.dpiToPx(FRAME_PADDING_LEFT);
        title.setLayoutParams(paramsTitle);
        title.getPaint().setFakeBoldText(true);

        // COMPLEX_UNIT_PX is needed because Config.dpiToPx(20.0F) already gives pixels; the
        // default SP unit would scale the value a second time.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20.0F));
        title.setTextColor(0xFF333333);
        title.setText(LanguageUtils.translate("安全驗證"));
        // Set so that the content area's BELOW rule can refer to the title.
        title.setId(83922946);
        frameLayout.addView(title);

        // The content area fills the rest of the card under the title, inset FRAME_PADDING_LEFT on
        // the left, right and bottom and 0 on top. It is kept in the inherited mLayoutContent
        // field and is left empty here.
        RelativeLayout frameLayoutContent = new RelativeLayout(context);
        RelativeLayout.LayoutParams frameLayoutContentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        frameLayoutContentParams.addRule(RelativeLayout.BELOW, title.getId());
        frameLayoutContentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        frameLayoutContentParams.setMargins(Config.dpiToPx(FRAME_PADDING_LEFT),
                Config.dpiToPx(0.0F),
                Config.dpiToPx(FRAME_PADDING_LEFT),
                Config.dpiToPx(FRAME_PADDING_LEFT));
        frameLayoutContent.setLayoutParams(frameLayoutContentParams);
        frameLayout.addView(frameLayoutContent);
        mLayoutContent = frameLayoutContent;
    }

    // 不使用计时器
    @Override
    public void initTimer() {

    }
}
