/*
 * Builds the logout confirmation view. The root is a RelativeLayout sized to the unified width and
 * height. Inside it sits a centred 320x260 dp vertical panel holding an image and two stacked
 * buttons. createView builds every child anew on each call and stores them in the btnFrame,
 * btnClose and btnLogout fields declared by ExitUiView. createButton supplies the shared text-only
 * button setup. Each background comes from a packaged drawable when ResourceUtils returns one, and
 * otherwise falls back to ColorConfig colours.
 */
package com.welvaren.customui.universal.logout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.login.view.exit.view.ExitUiView;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextCardView;
import com.welvaren.customui.universal.UniversalLoginUiConfig;

public class UniversalLogoutView extends ExitUiView {

    private LinearLayout mContentLayout;

    private RelativeLayout mRootLayout;

    private LinearLayout.LayoutParams mLinearParams;

    private RelativeLayout.LayoutParams mRelativeParams;

    public UniversalLogoutView(Context context) {
        super(context);
    }

    @Override
    public ViewGroup createView(Context context, String logoutImg) {
        // The root takes the unified width and height from UniversalLoginUiConfig, converted from
        // dp to pixels for this context.
        mRootLayout = new RelativeLayout(context);
        mLinearParams = new LinearLayout.LayoutParams(
                DimenUtils.dpToPx(context, UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_WIDTH),
                DimenUtils.dpToPx(context, UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_HEIGHT)
        );
        mRootLayout.setLayoutParams(mLinearParams);


        Drawable bgView = ResourceUtils.getDrawable("bg_view.png");
        // If "bg_view.png" cannot be loaded, the root keeps no background at all; only the centre
        // panel below has a fallback.
        if (bgView != null) {
            mRootLayout.setBackground(bgView);
        }

        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        // The panel is a fixed 320x260 dp. Its children stack to 12+146+10+36+8+36 = 248 dp, which
        // leaves 12 dp free below the second button.
        mRelativeParams = new RelativeLayout.LayoutParams(
                DimenUtils.dpToPx(context, 320),
                DimenUtils.dpToPx(context, 260)
        );
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRootLayout.addView(mContentLayout, mRelativeParams);
        Drawable bgCenter = ResourceUtils.getDrawable("bg_center.png");
        if (bgCenter != null) {
            mContentLayout.setBackground(bgCenter);
        } else {
            // Fallback panel background: sRegularBgColor with a 10 dp size argument, used only
            // when "bg_center.png" is missing.
            ViewStyles.setRoundBackground(mContentLayout, ColorConfig.sRegularBgColor, DimenUtils.dpToPx(context, 10));
        }

        // The 256 dp wide image is centred horizontally, leaving 32 dp on each side of the 320 dp
        // panel.
        btnFrame = new ImageView(context);
        mLinearParams = new LinearLayout.LayoutParams(
                DimenUtils.dpToPx(context, 256),
                DimenUtils.dpToPx(context, 146)
        );
        mLinearParams.gravity = Gravity.CENTER_HORIZONTAL;
        mLinearParams.topMargin = DimenUtils.dpToPx(context, 12);
        mContentLayout.addView(btnFrame, mLinearParams);
        // The image comes from three sources tried in order. First is the disk file named by
        // logoutImg, skipped only when it equals "". Next is the default asset, then
        // ResourceUtils.loadDrawable with the same default name. If all three return null, a solid
        // sSpecialBgColor drawable fills the frame instead.
        Drawable resource = null;
        if (!"".equals(logoutImg)) {
            resource = ResourceUtils.loadDiskDrawableDefault(context, logoutImg);
        }
        if (resource == null) {
            resource = ResourceUtils.loadAssetDrawable(context, "base_authlogout_img_default.png");
        }
        if (resource == null) {
            resource = ResourceUtils.loadDrawable("base_authlogout_img_default.png");
        }
        if (resource != null) {
            ((ImageView) btnFrame).setImageDrawable(resource);
        } else {
            ((ImageView) btnFrame).setImageDrawable(ViewStyles.createSolidDrawable(ColorConfig.sSpecialBgColor, DimenUtils.dpToPx(context, 8)));
        }

        // btnClose gets the positive dialog palette and btnLogout the negative one, with a
        // non-bold label. Both labels are translation keys run through LanguageUtils.translate.
        btnClose = createButton(context);
        ((IconTextCardView) btnClose).setTextColor(Color.parseColor(ColorConfig.sDialogPositiveBtnTextColor));
        ((IconTextCardView) btnClose).setText(LanguageUtils.translate("繼續遊戲"));
        Drawable mOneBtnDrawable = ViewStyles.createGradientStrokedDrawable(
                ColorConfig.sDialogPositiveBtnColorDeep,
                ColorConfig.sDialogPositiveBtnColorLight,
                ColorConfig.sDialogPositiveBtnStrokeColor,
                DimenUtils.dpToPx(context, 1f),
                DimenUtils.dpToPx(context, 16)
        );
        btnClose.setBackground(mOneBtnDrawable);

        // MATCH_PARENT with 22 dp side margins makes each button 320-44 = 276 dp wide and 36 dp
        // tall. A new params object is created for each child because the previous one stays
        // attached to the view it was added with.
        mLinearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtils.dpToPx(context, 36)
        );
        mLinearParams.leftMargin = DimenUtils.dpToPx(context, 22);
        mLinearParams.rightMargin = DimenUtils.dpToPx(context, 22);
        mLinearParams.topMargin = DimenUtils.dpToPx(context, 10);
        mContentLayout.addView(btnClose, mLinearParams);

        btnLogout = createButton(context);
        ((IconTextCardView) btnLogout).setTextColor(Color.parseColor(ColorConfig.sDialogNegativeBtnTextColor));
        ((IconTextCardView) btnLogout).setLabelBold(false);
        ((IconTextCardView) btnLogout).setText(LanguageUtils.translate("確認登出"));
        Drawable twoBtnDrawable = ViewStyles.createGradientStrokedDrawable(
                ColorConfig.sDialogNegativeBtnColorDeep,
                ColorConfig.sDialogNegativeBtnColorLight,
                ColorConfig.sDialogNegativeBtnStrokeColor,
                DimenUtils.dpToPx(context, 1f),
                DimenUtils.dpToPx(context, 16)
        );
        btnLogout.setBackground(twoBtnDrawable);
        mLinearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtils.dpToPx(context, 36)
        );
        mLinearParams.leftMargin = DimenUtils.dpToPx(context, 22);
        mLinearParams.rightMargin = DimenUtils.dpToPx(context, 22);
        mLinearParams.topMargin = DimenUtils.dpToPx(context, 8);
        mContentLayout.addView(btnLogout, mLinearParams);
        return mRootLayout;
    }

    /**
     * create button
     */
    private IconTextCardView createButton(Context context) {
        // Text size is 12 dp converted to pixels, and the icon size is zero in both arguments.
        // Colours, text and background are left to the caller.
        IconTextCardView button = new IconTextCardView(context);
        button.setTextSize(0, DimenUtils.dpToPx(context, 12));
        button.setIconSize(0, 0);
        button.setContentGravity(Gravity.CENTER);
        return button;
    }

}
