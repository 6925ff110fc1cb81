/*
 * Builds and fills in the buttons used for third-party sign-in. Three factories return
 * IconTextCardView instances sized in dp. Two setThirdLoginBtnInfo overloads then give either a
 * card or a CustomCircleImageView its icon, loaded by file name through ResourceUtils; the card
 * overload also sets colors and a translated label. A caller creates a button with a factory and
 * then passes it to the matching overload with a login type key such as "google".
 * getIconNameByUserName maps an account name to one of the same icon files by the tag the name
 * contains, and no method keeps any state.
 */
package com.welvaren.customui.universal.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ui.component.CustomCircleImageView;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextCardView;
import com.welvaren.utils.Ut;

public class CustomComponentManager {

    /**
     * The icon is 20 by 20 dp and the text 12 dp, all converted to pixels because the text size is
     * given in COMPLEX_UNIT_PX. Margins and gravity keep the card's own defaults.
     */
    public static IconTextCardView createLeftIconTextButton(Context context){
        IconTextCardView thirdBtn = new IconTextCardView(context);
        thirdBtn.setIconSize(DimenUtils.dpToPx(context, 20),DimenUtils.dpToPx(context, 20));
        thirdBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context,12));

        return thirdBtn;
    }

    /**
     * Uses the same sizes as the left variant, but clears the icon's left margin and centers the
     * content, so the icon and text sit together in the middle.
     */
    public static IconTextCardView createCenterIconTextButton(Context context){
        IconTextCardView thirdBtn = new IconTextCardView(context);
        thirdBtn.setIconSize(DimenUtils.dpToPx(context, 20),DimenUtils.dpToPx(context, 20));
        thirdBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context,12));
        thirdBtn.setIconMarginLeft(0);
        thirdBtn.setContentGravity(Gravity.CENTER);

        return thirdBtn;
    }


    /**
     * No icon size is set here. Clearing both left margins with centered gravity keeps the text
     * from being pushed off center.
     */
    public static IconTextCardView createCenterTextButton(Context context){
        IconTextCardView thirdBtn = new IconTextCardView(context);
        thirdBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context,12));
        thirdBtn.setIconMarginLeft(0);
        thirdBtn.setTextMarginLeft(0);
        thirdBtn.setContentGravity(Gravity.CENTER);

        return thirdBtn;
    }



    /**
     * For each provider, isCombine picks one of two label keys. Both go through
     * LanguageUtils.translate, so the text shown depends on the current language table.
     */
    public static void setThirdLoginBtnInfo(
            Context context,
            IconTextCardView loginBtn,
            String loginType,
            boolean isCombine
    ) {
        // A null button or an empty type returns before any styling, so the button keeps whatever
        // look it already had.
        if (null == loginBtn || Ut.isStringEmpty(loginType)) {
            return;
        }

        // Colors come from shared ColorConfig static fields. The two sizes are 1 dp and 16 dp
        // converted to pixels.
        loginBtn.setBackgroundStyle(ColorConfig.sLoginWayBtnBgColor, ColorConfig.sLoginWayBtnStrokeColor, DimenUtils.dpToPx(context, 1), DimenUtils.dpToPx(context, 16));
        // Color.parseColor throws IllegalArgumentException if the configured text color string is
        // not a valid color.
        loginBtn.setTextColor(Color.parseColor(ColorConfig.sLoginWayBtnTextColor));

        Drawable iconDrawable = null;
        // Keys match case-sensitively, so "Google" falls through to default.
        switch (loginType){
            case "facebook":
                iconDrawable = ResourceUtils.loadDrawable("icon_facebook_small.png");
                loginBtn.setIcon(iconDrawable);
                if (!isCombine) {
                    loginBtn.setText(LanguageUtils.translate("使用 Facebook 登入"));

                }else{
                    loginBtn.setText(LanguageUtils.translate("透過 Facebook 繼續"));
                }
                break;
            case "google":
                iconDrawable = ResourceUtils.loadDrawable("icon_google.png");
                loginBtn.setIcon(iconDrawable);

                if (!isCombine) {
                    loginBtn.setText(LanguageUtils.translate("使用 Google 登入"));
                }else{
                    loginBtn.setText(LanguageUtils.translate("透過 Google 繼續"));
                }
                break;
            case "apple":
                iconDrawable = ResourceUtils.loadDrawable("icon_apple.png");
                loginBtn.setIcon(iconDrawable);

                if (!isCombine) {
                    loginBtn.setText(LanguageUtils.translate("使用 Apple 登入"));

                }else{
                    loginBtn.setText(LanguageUtils.translate("透過 Apple 繼續"));
                }

                break;
            case "twitter":
                iconDrawable = ResourceUtils.loadDrawable("icon_twitter.png");
                loginBtn.setIcon(iconDrawable);

                if (!isCombine) {
                    loginBtn.setText(LanguageUtils.translate("使用 Twitter 登入"));

                }else{
                    loginBtn.setText(LanguageUtils.translate("透過 Twitter 繼續"));
                }

                break;
            case "huawei":
                iconDrawable = ResourceUtils.loadDrawable("icon_hw.png");
                loginBtn.setIcon(iconDrawable);

                if (!isCombine) {
                    loginBtn.setText(LanguageUtils.translate("使用 HuaWei 登入"));
                }else{
                    loginBtn.setText(LanguageUtils.translate("透過 HuaWei 繼續"));
                }
                break;
            case "vk":
                iconDrawable = ResourceUtils.loadDrawable("icon_vk.png");
                loginBtn.setIcon(iconDrawable);

                if (!isCombine) {
                    loginBtn.setText(LanguageUtils.translate("使用 VK 登入"));
                }else{
                    loginBtn.setText(LanguageUtils.translate("透過 VK 繼續"));
                }
                break;
            // An unknown type still gets the colors applied above, but no icon or text.
            default:
                break;
        }
    }
    /**
     * Sets only the image, with a size in dp chosen per provider: 16 for facebook, 36 for google,
     * 24 for apple, and 28 for twitter, huawei and vk. A null button or an empty type returns
     * without change.
     */
    public static void setThirdLoginBtnInfo(
            Context context,
            CustomCircleImageView loginBtn,
            String loginType
    ) {
        if (null == loginBtn || Ut.isStringEmpty(loginType)) {
            return;
        }

        Drawable iconDrawable = null;
        switch (loginType){
            case "facebook":
                iconDrawable = ResourceUtils.loadDrawable("circle_icon_fb_small.png");
                loginBtn.setImageDrawable(iconDrawable, DimenUtils.dpToPx(context, 16));
                break;
            case "google":
                iconDrawable = ResourceUtils.loadDrawable("circle_icon_google_small.png");
                loginBtn.setImageDrawable(iconDrawable, DimenUtils.dpToPx(context, 36));
                break;
            case "apple":
                iconDrawable = ResourceUtils.loadDrawable("circle_icon_apple_small.png");
                loginBtn.setImageDrawable(iconDrawable, DimenUtils.dpToPx(context, 24));
                break;
            case "twitter":
                iconDrawable = ResourceUtils.loadDrawable("circle_icon_twitter_small.png");
                loginBtn.setImageDrawable(iconDrawable, DimenUtils.dpToPx(context, 28));

                break;
            case "huawei":
                iconDrawable = ResourceUtils.loadDrawable("circle_icon_hw_small.png");
                loginBtn.setImageDrawable(iconDrawable, DimenUtils.dpToPx(context, 28));
                break;
            case "vk":
                iconDrawable = ResourceUtils.loadDrawable("circle_icon_vk_small.png");
                loginBtn.setImageDrawable(iconDrawable, DimenUtils.dpToPx(context, 28));

                break;
            // Unknown types leave the image as it was.
            default:
                break;
        }
    }

    /**
     * userName must not be null, because contains is called on it directly.
     */
    public static String getIconNameByUserName(String userName){
        String iconName = null;
        // Tags are tested in this fixed order and the first match wins, so "a@google@tmp" gives
        // icon_google.png.
        if (userName.contains("@google")){
            iconName = "icon_google.png";
        }else if (userName.contains("@facebook")){
            iconName = "icon_facebook_small.png";
        }else if (userName.contains("@apple")){
            iconName = "icon_apple.png";
        }else if (userName.contains("@twitter")){
            iconName = "icon_twitter.png";
        }else if (userName.contains("@vk")){
            iconName = "icon_vk.png";
        }else if (userName.contains("@huawei")){
            iconName = "icon_hw.png";
        }else if (userName.contains("@tmp")){
            iconName = "icon_guest.png";
        }else{
            // A name with none of the tags above, including one with no "@" at all, gets
            // icon_mail.png.
            iconName = "icon_mail.png";
        }

        return iconName;
    }
}
