/*
 * Builds the view tree of the logout confirmation dialog and returns its transparent, full-screen
 * root. A white rounded card, centred and sized by screen orientation, holds an accent line on its
 * top edge and a vertical column. The column holds a close button, a logo frame and a row with the
 * confirm button. createView stores these three views in the inherited fields btnClose, btnFrame
 * and btnLogout before passing the two buttons to ViewHelper.setupButtons. The str argument names
 * a logo to load from disk; when it is empty or loading yields nothing, a platform fallback image
 * is used.
 */
package com.welvaren.plugin.base.login.logout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.login.ui.FixedSizeView;
import com.welvaren.base.plugin.base.login.ui.TopLineView;
import com.welvaren.base.plugin.base.login.view.exit.view.ExitUiView;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ViewHelper;
import com.welvaren.plugin.base.login.platform.PlatformManager;
import com.welvaren.plugin.base.login.platform.ThemeColors;
import com.welvaren.utils.Ut;

/**
 * Logout view implementation with configurable logo
 */
public class LogoutView extends ExitUiView {
    /**
     * Static, so shared by every instance; each createView call rebuilds both drawables, and the
     * pair built last is what the confirm button receives as its normal and pressed backgrounds.
     */
    private static GradientDrawable normalBackground;
    private static GradientDrawable pressedBackground;
    
    public LogoutView(Context context) {
        super(context);
    }

    /**
     * @return 对话框总布局
     */
    @Override
    public ViewGroup createView(Context context, String str) {
        // The root fills its parent and stays transparent, so only the centred card built below
        // shows as the dialog.
        FrameLayout rootLayout = new FrameLayout(context);
        FrameLayout.LayoutParams rlParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        rootLayout.setLayoutParams(rlParams);

        FrameLayout contentLayout = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // Landscape takes both sizes from FixedSizeView constants, while portrait is 320 dp wide
        // with FixedSizeView.compactDialogWidth as height; Gravity.CENTER centres the card in the
        // root either way.
        if (Ut.isScreenLandscape(context)) {
            layoutParams.width = DimenUtils.dpToPx(context, FixedSizeView.dialogWidth);
            layoutParams.height = DimenUtils.dpToPx(context, FixedSizeView.smallDialogWidth);
        } else {
            layoutParams.width = DimenUtils.dpToPx(context, 320);
            layoutParams.height = DimenUtils.dpToPx(context, FixedSizeView.compactDialogWidth);
        }
        contentLayout.setLayoutParams(layoutParams);

        // One corner radius, already converted to pixels, feeds both the card background and the
        // top line, so their curves match.
        int corner = DimenUtils.dpToPx(context, 5);
        GradientDrawable bg2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE,
                Color.WHITE});
        bg2.setCornerRadius(corner);
        

        TopLineView topLineView = new TopLineView(context);
        topLineView.setConner(corner);
        topLineView.setColor(ThemeColors.getPrimaryColor());
        FrameLayout.LayoutParams topLineLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // corner is already in pixels.
        topLineLP.height = corner / 3;
        // Example: if dpToPx gives corner = 10 px, the line is 10 / 3 = 3 px tall by integer
        // division, and this gravity pins it to the card's top edge.
        topLineLP.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        topLineView.setLayoutParams(topLineLP);

        contentLayout.setBackgroundDrawable(bg2);
        contentLayout.addView(topLineView);

        // The close button uses LinearLayout parameters because its parent is the vertical column
        // ll; gravity RIGHT puts the 40 by 40 dp button at the column's right edge.
        Button closeButton = new Button(context);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                DimenUtils.dpToPx(context, 40), DimenUtils.dpToPx(context, 40));
        closeParams.gravity = Gravity.RIGHT;
        closeParams.topMargin = DimenUtils.dpToPx(context, 2);
        closeButton.setLayoutParams(closeParams);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 20));
        closeButton.setTextColor(0xff8d8d8d);
        closeButton.setPadding(0, 0, 0, 0);

        normalBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xffffffff, 0xffffffff});
        pressedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xffe7e7e7, 0xffe7e7e7});
        normalBackground.setCornerRadius(DimenUtils.dpToPx(context, 3));
        normalBackground.setStroke(DimenUtils.dpToPx(context, 0.5f), 0xff8d8d8d);
        pressedBackground.setCornerRadius(DimenUtils.dpToPx(context, 3));
        pressedBackground.setStroke(DimenUtils.dpToPx(context, 0.5f), 0xff8d8d8d);
        // The platform type from PlatformManager picks one of three images for the close button;
        // the literal is the receiver of equalsIgnoreCase, so a null type falls through to the
        // default image.
        if ("NetFun".equalsIgnoreCase(PlatformManager.getInstance().getPlatformType())) {
        	closeButton.setBackground(ResourceUtils.loadDrawable("logout_blue.png"));
        } else if ("JoyNetGames".equalsIgnoreCase(PlatformManager.getInstance().getPlatformType())
        		|| "Rhinos".equalsIgnoreCase(PlatformManager.getInstance().getPlatformType())) {
        	closeButton.setBackground(ResourceUtils.loadDrawable("logout_blue_less.png"));
        } else {
        	closeButton.setBackground(ResourceUtils.loadDrawable("logout.png"));
        }
        
        // Stored in the inherited field before setupButtons runs at the end of this method.
        btnClose = closeButton;

        FrameLayout btnFrameLayout = new FrameLayout(context);
        LinearLayout.LayoutParams btnLayoutParams;
        // The logo frame is 180 dp tall in both orientations; its width, 360 dp in landscape or
        // 300 dp in portrait, matches the confirm button below so the two line up.
        if (Ut.isScreenLandscape(context)) {
            btnLayoutParams = new LinearLayout.LayoutParams(DimenUtils.dpToPx(context, 360), DimenUtils.dpToPx(context, 180));
            btnLayoutParams.topMargin = DimenUtils.dpToPx(context, 4);
        } else {
            btnLayoutParams = new LinearLayout.LayoutParams(DimenUtils.dpToPx(context, 300), DimenUtils.dpToPx(context, 180));
            btnLayoutParams.topMargin = DimenUtils.dpToPx(context, 15);
        }
        btnLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        btnFrameLayout.setLayoutParams(btnLayoutParams);
        btnFrame = btnFrameLayout;

        LinearLayout rlFrameAuth = new LinearLayout(context);
        RelativeLayout.LayoutParams authLP = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rlFrameAuth.setLayoutParams(authLP);
        // Inner padding is larger in landscape, 120 dp against 80 dp on the left, top and right,
        // with none at the bottom.
        if (Ut.isScreenLandscape(context)) {
            rlFrameAuth.setPadding(DimenUtils.dpToPx(context, 120), DimenUtils.dpToPx(context, 120), DimenUtils.dpToPx(context, 120), 0);
        } else {
            rlFrameAuth.setPadding(DimenUtils.dpToPx(context, 80), DimenUtils.dpToPx(context, 80), DimenUtils.dpToPx(context, 80), 0);
        }

        final ImageView authImageView = new ImageView(context);
        LinearLayout.LayoutParams ivAuth;
        if (Ut.isScreenLandscape(context)) {
            ivAuth = new LinearLayout.LayoutParams(DimenUtils.dpToPx(context, 100), DimenUtils.dpToPx(context, 40));
        } else {
            ivAuth = new LinearLayout.LayoutParams(DimenUtils.dpToPx(context, 60), DimenUtils.dpToPx(context, 30));
        }

        ivAuth.gravity = Gravity.CENTER_HORIZONTAL;
        authImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        authImageView.setLayoutParams(ivAuth);
        authImageView.setVisibility(View.GONE);
        Drawable logoDrawable = null;

        // Logo lookup order: a non-empty str is tried from disk first; if that yields null, or str
        // is empty, the platform's custom drawable is used, and if that is null too the frame
        // keeps no background. The logo is set as the frame's background, so it stretches to the
        // frame size.
        if (!"".equals(str)) {
            logoDrawable = ResourceUtils.loadDiskDrawableDefault(context, str);
        }
        if (logoDrawable == null) {
            logoDrawable = PlatformManager.getCustomDrawable("base_authlogout_img_default");
        }
        if (logoDrawable != null) {
            btnFrameLayout.setBackgroundDrawable(logoDrawable);
        }
        rlFrameAuth.addView(authImageView);
        btnFrameLayout.addView(rlFrameAuth);


        LinearLayout btnMenu = new LinearLayout(context);
        btnMenu.setOrientation(LinearLayout.HORIZONTAL);
        btnMenu.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams btnMenuParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 20 dp top margin separates the confirm row from the logo frame.
        btnMenuParams.topMargin = DimenUtils.dpToPx(context, 20);
        btnMenu.setLayoutParams(btnMenuParams);

        Button buttonMenuExit = new Button(context);
        LinearLayout.LayoutParams btnExitParams;
        if (Ut.isScreenLandscape(context)) {
            btnExitParams = new LinearLayout.LayoutParams(DimenUtils.dpToPx(context, 360), DimenUtils.dpToPx(context, 40));
        } else {
            btnExitParams = new LinearLayout.LayoutParams(DimenUtils.dpToPx(context, 300), DimenUtils.dpToPx(context, 40));
        }

        buttonMenuExit.setLayoutParams(btnExitParams);
        buttonMenuExit.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 20));
        buttonMenuExit.setTextColor(0xff8d8d8d);
        // The label is the fixed text passed through LanguageUtils.translate.
        buttonMenuExit.setText(LanguageUtils
                .translate("確認登出"));
        buttonMenuExit.setPadding(0, 0, 0, 0);

        normalBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xffffffff, 0xffffffff});
        pressedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xffe7e7e7, 0xffe7e7e7});
        normalBackground.setCornerRadius(DimenUtils.dpToPx(context, 3));
        normalBackground.setStroke(DimenUtils.dpToPx(context, 0.5f), 0xff8d8d8d);
        pressedBackground.setCornerRadius(DimenUtils.dpToPx(context, 3));
        pressedBackground.setStroke(DimenUtils.dpToPx(context, 0.5f), 0xff8d8d8d);

        // createPressedStateDrawable receives the white and light grey drawables, both with a 3 dp
        // corner and a thin grey stroke, as the normal and pressed backgrounds.
        Drawable drawable = ResourceUtils.createPressedStateDrawable(normalBackground, pressedBackground);
        buttonMenuExit.setBackgroundDrawable(drawable);
        
        btnLogout = buttonMenuExit;
        btnMenu.addView(buttonMenuExit);

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams llparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ll.setLayoutParams(llparams);
        ll.setPadding(0, 0, 0, 0);

        // The order of adding sets the stacking from top to bottom: close button, logo frame,
        // confirm row.
        ll.addView(closeButton);
        ll.addView(btnFrameLayout);
        ll.addView(btnMenu);
        contentLayout.addView(ll);
        rootLayout.addView(contentLayout);

        // Called last so that btnLogout and btnClose already refer to the buttons created above.
        ViewHelper.setupButtons(context, true, btnLogout, btnClose);

        return rootLayout;
    }
}
