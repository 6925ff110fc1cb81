/*
 * Builds the welcome-back panel of the login flow and routes its taps to the host's listener.
 * initView creates every child view once and keeps it in a field. Each of the three show...Real
 * overrides then clears contentLayout and re-adds a chosen subset, in a chosen order and with
 * fresh layout params. Two of them put a compact header row above a list of bind options; the
 * third stacks a large avatar, the greeting and a switch button. LoginOptionAdapter fills the list
 * from three parallel static lists that getView rebuilds from provider availability. Two click
 * listeners turn the tapped view, or a row's image name, into a LoginTypes button key for
 * mViewListener.
 */
package com.welvaren.plugin.base.login.switchaccount;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.type.LoginTypes;
import com.welvaren.base.plugin.base.login.ui.input.InputFieldStyle;
import com.welvaren.base.plugin.base.login.view.welcome.base.WelcomeBaseView;
import com.welvaren.base.plugin.base.third.LoginManager;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ViewHelper;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.plugin.base.login.platform.PlatformManager;
import com.welvaren.plugin.base.login.platform.ThemeColors;
import com.welvaren.utils.Ut;

import java.util.ArrayList;

/**
 * parentLayout, mContext, mViewListener and dpToPx are inherited from WelcomeBaseView. The show
 * methods use the views that initView stores, so initView has to run before any of them.
 */
public class AccountSwitchView extends WelcomeBaseView {

    /**
     * The root card. Every show method clears it and re-adds children, so any view added to it
     * elsewhere is dropped on the next show.
     */
    protected LinearLayout contentLayout;
    protected ImageView avatarView;
    protected TextView welcomeText;

    /**
     * The large switch button, placed only by showNormalWelBackViewReal. The compact layouts use
     * switchColumn inside welcomeRow instead.
     */
    protected TextView switchText;
    protected LinearLayout welcomeRow;
    /**
     * Stacks switchLabel above switchIcon. Both children send clicks to actionClickListener, which
     * treats them the same as switchText.
     */
    public LinearLayout switchColumn;
    protected TextView switchLabel;
    protected ImageView switchIcon;

    /**
     * Shows one row per login option. Its height is fixed in initView, and its rows come from
     * LoginOptionAdapter.
     */
    protected ListView optionList;

    protected View headerDivider;
    protected View listDivider;


    protected TextView bindNoticeText;
    /**
     * Every OptionHolder constructor reassigns this field, so it points at the most recently built
     * row, not at any particular one.
     */
    protected RelativeLayout optionRowLayout;
    protected ImageView closeButton;
    protected Button continueButton;

    protected boolean landscape = false;

    public AccountSwitchView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        landscape = Ut.isScreenLandscape(context);

        // The card keeps a fixed 350 x 308 dp size and is added to parentLayout only here; later
        // layouts only swap its children.
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        ViewStyles.setSize(contentLayout, dpToPx(350.0F), dpToPx(308.0F));
        parentLayout.addView(contentLayout);

        // Both gradient stops are white, which gives a flat fill. A GradientDrawable is used
        // because it supports the 2 dp corner radius.
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFFFFFFF, 0xFFFFFFFF});
        shape.setCornerRadius(DimenUtils.dpToPx(context, 2.0F));
        contentLayout.setBackground(shape);

        // HEAD
        avatarView = new ImageView(context);
        // The avatar starts at 80 dp, centred, as in the normal layout. The compact layouts shrink
        // it to 40 dp, and showNormalWelBackViewReal sets it back to 80 dp.
        ViewStyles.setLayoutParamsWithGravity(avatarView, DimenUtils.dpToPx(context, 80.0F), DimenUtils.dpToPx(context, 80.0F)
                , Gravity.CENTER_HORIZONTAL, 0,  DimenUtils.dpToPx(context, 15.0F), 0, 0);

        welcomeText = new TextView(context);
        // setTextDirection exists only from API 17. Forcing LTR keeps the greeting and user name
        // laid out left-to-right even under a right-to-left locale.
        if (Build.VERSION.SDK_INT >= 17) {
            welcomeText.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        ViewStyles.setLayoutParamsWithGravity(welcomeText, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, DimenUtils.dpToPx(context, 15.0F), 0, 0);
        // Placeholder text. Each show method replaces it with the translated greeting and the user
        // name on two lines.
        welcomeText.setText("UserName");
        welcomeText.setTextColor(0xFF747474);
        welcomeText.setEllipsize(TextUtils.TruncateAt.END);
        // The width is capped at 10 ems, and text that overflows is cut with a trailing ellipsis.
        welcomeText.setMaxEms(10);


        switchText = new TextView(context);
        ViewStyles.setLayoutParamsWithGravity(switchText, DimenUtils.dpToPx(context, 160.0F), DimenUtils.dpToPx(context, 40.0F),
                Gravity.CENTER_HORIZONTAL, 0, DimenUtils.dpToPx(context, 15.0F), 0, 0);
        // The pressed drawable swaps the background image while the button is held. The images are
        // loaded by file name through ResourceUtils.
        switchText.setBackgroundDrawable(ResourceUtils.loadPressedDrawable("base_login_switch_account.png", "base_login_switch_account_pressed.png"));
        switchText.setOnClickListener(actionClickListener);
        switchText.setGravity(Gravity.CENTER);
        switchText.setTextColor(0xFFFFFFFF);

        // Russian gets a smaller size (14 dp instead of 16 dp). Sizes go through dpToPx first and
        // are then set with COMPLEX_UNIT_PX, which avoids scaling twice.
        if ("ru".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
            switchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 14.0F));
        }else{
            switchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 16.0F));
        }

        // switchLabel uses the same translation key, so the button and the compact label read the
        // same in every language.
        switchText.setText(LanguageUtils.translate("\u5207\u63db"));

        // The 25 dp top margin fits the normal layout. The compact layouts reset it to 8 dp, and
        // the normal layout sets it back to 25 dp.
        headerDivider = new View(context);
        ViewStyles.setLayoutParamsWithMargins(headerDivider, ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.dpToPx(context, 1.0F), 0, DimenUtils.dpToPx(context, 25.0F),
                0, 0);
        headerDivider.setBackgroundColor(InputFieldStyle.dividerColor);


        // welcomeRow
        welcomeRow = new LinearLayout(context);
        welcomeRow.setOrientation(LinearLayout.HORIZONTAL);


        // Full width, so the row's fixed-width children can add up to the card's 350 dp (traced in
        // showTempWelBackViewReal).
        ViewStyles.setSize(welcomeRow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        switchColumn = new LinearLayout(context);
        ViewStyles.setSizeWithGravity(switchColumn, ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        switchColumn.setOrientation(LinearLayout.VERTICAL);
        // The 10 dp right padding keeps the label and icon off the card's right edge.
        switchColumn.setPadding(0, 0, DimenUtils.dpToPx(context, 10.0F), 0);
        switchLabel = new TextView(context);
        ViewStyles.setSizeWithGravity(switchLabel, ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // This follows the same Russian rule as switchText, but shrinks further: 12 dp instead of
        // 16 dp, because the column is only 90 dp wide in the compact header.
        if ("ru".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
            switchLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 12.0F));
        }else {
            switchLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 16.0F));
        }

        switchLabel.setText(LanguageUtils.translate("\u5207\u63db"));
        switchLabel.setTextColor(0xFF747474);
        switchLabel.setOnClickListener(actionClickListener);
        switchIcon = new ImageView(context);
        ViewStyles.setSizeWithGravity(switchIcon, DimenUtils.dpToPx(context, 15.0F)
                , DimenUtils.dpToPx(context, 15.0F), Gravity.CENTER);
        switchIcon.setImageDrawable(ResourceUtils.loadDrawable("icon_switch.png"));
        switchIcon.setOnClickListener(actionClickListener);
        switchColumn.addView(switchLabel);
        switchColumn.addView(switchIcon);

        closeButton = new ImageView(context);
        // -1 is MATCH_PARENT. The compact layouts later give this view a 16 dp square size.
        ViewStyles.setSize(closeButton, -1, -1);
        closeButton.setImageDrawable(ResourceUtils.loadDrawable("btn_welback_close.png"));
        closeButton.setOnClickListener(actionClickListener);

        optionList = new ListView(context);
        // The list height is fixed at 120 dp. That leaves room for about three of the 40 dp rows
        // that OptionHolder builds, so any further rows scroll.
        ViewStyles.setSize(optionList, -1, DimenUtils.dpToPx(context, 120.0F));
        LoginOptionAdapter adapter = new LoginOptionAdapter();
        optionList.setAdapter(adapter);
        optionList.setDivider(new ColorDrawable(0xFFDADADA));
        optionList.setDividerHeight(DimenUtils.dpToPx(context, 1.0F));
        // A zero cache colour hint is transparent, so scrolling does not paint a solid block over
        // the white card.
        optionList.setCacheColorHint(0);
        optionList.setFadingEdgeLength(0);
        // getCount runs here, before any row exists. It gives the provider-based estimate, unless
        // a static list filled by an earlier getView (even from another instance) is present.
        // Example: four available options give 4 > 3, so the scrollbar is enabled and kept from
        // fading out.
        if (adapter.getCount() > 3) {
            optionList.setVerticalScrollBarEnabled(true);
            optionList.setScrollbarFadingEnabled(false);
        } else {
            optionList.setVerticalScrollBarEnabled(false);
        }

        listDivider = new View(context);
        ViewStyles.setSize(listDivider, -1, DimenUtils.dpToPx(context, 1.0F));
        listDivider.setBackgroundColor(InputFieldStyle.dividerColor);


        bindNoticeText = new TextView(context);
        // Left and right margins of 12 dp keep wrapped notice text inside the card.
        ViewStyles.setLayoutParamsWithGravity(bindNoticeText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL, dpToPx(12.0F), dpToPx(10.0F), dpToPx(12.0F), 0);
        bindNoticeText.setText(LanguageUtils.translate("\u7d81\u5b9a\u5e33\u865f\u53ef\u4ee5\u4fdd\u8b77\u60a8\u7684\u904a\u6232\u6578\u64da\u4e0d\u6703\u4e1f\u5931"));
        bindNoticeText.setTextColor(0xFF747474);
        bindNoticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 15.0F));

        continueButton = new Button(context);
        // The button spans the card width minus 20 dp on each side, sits 15 dp below the notice,
        // and is 40 dp tall.
        ViewStyles.setLayoutParamsWithGravity(continueButton, -1, DimenUtils.dpToPx(context, 40.0F), Gravity.CENTER_HORIZONTAL,
                DimenUtils.dpToPx(context, 20.0F), DimenUtils.dpToPx(context, 15.0F),
                DimenUtils.dpToPx(context, 20.0F), 0);

        continueButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 20.0F));
        continueButton.setTextColor(0xFFFFFFFF);
        continueButton.setText(LanguageUtils.translate("\u7e7c\u7e8c\u904a\u6232"));
        // With the padding set to zero, the 20 dp text fits inside the 40 dp height without being
        // clipped by Button's default padding.
        continueButton.setPadding(0, 0, 0, 0);

        // The normal state uses the theme's primary colour and the pressed state its secondary
        // colour. Each state repeats one colour to get a flat fill with 3 dp corners.
        GradientDrawable buttonDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{ThemeColors.getPrimaryColor(), ThemeColors.getPrimaryColor()});
        GradientDrawable buttonPressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{ThemeColors.getSecondaryColor(), ThemeColors.getSecondaryColor()});
        buttonDrawable.setCornerRadius(DimenUtils.dpToPx(context, 3.0F));
        buttonPressedDrawable.setCornerRadius(DimenUtils.dpToPx(context, 3.0F));
        continueButton.setBackgroundDrawable(ResourceUtils.createPressedStateDrawable(buttonDrawable, buttonPressedDrawable));
        continueButton.setOnClickListener(actionClickListener);



        // set login icon
        if ("NetFun".equalsIgnoreCase(PlatformManager.getInstance().getPlatformType())) {
            avatarView.setImageDrawable(ResourceUtils.loadDrawable("base_login_user_blue.png"));
        }else if ("JoyNetGames".equalsIgnoreCase(PlatformManager.getInstance().getPlatformType())
        || "Rhinos".equalsIgnoreCase(PlatformManager.getInstance().getPlatformType())
        ){
            avatarView.setImageDrawable(ResourceUtils.loadDrawable("base_login_user_blue_less.png"));
        }else {
            avatarView.setImageDrawable(ResourceUtils.loadDrawable("base_login_user.png"));
        }

        ViewHelper.applyStyle(context, true, continueButton, switchIcon, switchText);

    }

    @Override
    protected void showTempWelBackViewReal() {
        // This is the compact layout with a switch control. Both containers are cleared first
        // because a View can have only one parent. Adding avatarView to welcomeRow while the
        // normal layout still holds it in contentLayout would throw IllegalStateException.
        if (welcomeRow != null) {
            welcomeRow.removeAllViews();

            if (contentLayout != null) {
                contentLayout.removeAllViews();
            }

            // In the compact header the avatar is 40 dp square. The helper's margin arguments read
            // as left, top, right, bottom, as the headerDivider call in initView shows.
            ViewStyles.setLayoutParamsWithMargins(avatarView, DimenUtils.dpToPx(mContext, 40.0F),
                    DimenUtils.dpToPx(mContext, 40.0F), DimenUtils.dpToPx(mContext, 20.0F),
                    DimenUtils.dpToPx(mContext, 12.0F), 0, 0);

            welcomeRow.addView(avatarView);

            welcomeText.setGravity(Gravity.LEFT);
            // The user name is read again from BaseLoginAdapterImpl each time, so it reflects the
            // current session, not the state at initView.
            welcomeText.setText(LanguageUtils.translate("\u6b61\u8fce\u56de\u4f86") + "\n" + BaseLoginAdapterImpl.getInstance().getUserInfo().userName);
            welcomeRow.addView(welcomeText);

            // This uses a case-sensitive equals, while initView uses equalsIgnoreCase. A language
            // code in another case would get Russian sizing in initView but not here. Russian
            // allows three lines with a wrapping height; other languages get two lines in a fixed
            // 40 dp.
            if("ru".equals(LanguageManager.getCurrentLanguage())){
                welcomeText.setMaxLines(3);
                welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(mContext, 15.0F));
                ViewStyles.setLayoutParamsWithMargins(welcomeText, DimenUtils.dpToPx(mContext, 190.0F),
                        ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(mContext, 10.0F),
                        DimenUtils.dpToPx(mContext, 12.0F), 0, 0);
            }else{
                welcomeText.setMaxLines(2);
                welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(mContext, 16.0F));
                ViewStyles.setLayoutParamsWithMargins(welcomeText, DimenUtils.dpToPx(mContext, 190.0F),
                        DimenUtils.dpToPx(mContext, 40.0F), DimenUtils.dpToPx(mContext, 10.0F),
                        DimenUtils.dpToPx(mContext, 12.0F), 0, 0);
            }

            // The header widths sum to the card width: avatar margin 20 + avatar 40 + text margin
            // 10 + text 190 + switch column 90 = 350 dp.
            ViewStyles.setLayoutParamsWithMargins(switchColumn, DimenUtils.dpToPx(mContext, 90.0F),
                    DimenUtils.dpToPx(mContext, 40.0F), 0, DimenUtils.dpToPx(mContext, 12.0F), 0, 0);

            welcomeRow.addView(switchColumn);
            ViewStyles.setLayoutParamsWithMargins(closeButton, DimenUtils.dpToPx(mContext, 16.0F),
                    DimenUtils.dpToPx(mContext, 16.0F), DimenUtils.dpToPx(mContext, 8.0F),
                    DimenUtils.dpToPx(mContext, 8.0F), 0, 0);
        }

        // This block runs even when welcomeRow is null. The second removeAllViews is needed
        // because the first one happens only inside the welcomeRow branch. The order of the
        // addView calls is the vertical order on screen.
        if (contentLayout != null) {
            ViewStyles.setLayoutParamsWithMargins(headerDivider, -1,
                    DimenUtils.dpToPx(mContext, 1.0F),
                    0, DimenUtils.dpToPx(mContext, 8.0F),
                    0, 0);
            contentLayout.removeAllViews();
            contentLayout.addView(welcomeRow);
            contentLayout.addView(headerDivider);
            contentLayout.addView(optionList);
            contentLayout.addView(listDivider);
            contentLayout.addView(bindNoticeText);
            contentLayout.addView(continueButton);
        }
    }

    @Override
    protected void showTempBindWelBackViewReal() {
        // This matches showTempWelBackViewReal except that switchColumn is left out of the header.
        // This layout therefore offers no switch-account control. The header uses 20 + 40 + 10 +
        // 190 = 260 dp of the 350 dp width.
        if (welcomeRow != null) {
            welcomeRow.removeAllViews();

            if (contentLayout != null) {
                contentLayout.removeAllViews();
            }


            ViewStyles.setLayoutParamsWithMargins(avatarView, DimenUtils.dpToPx(mContext, 40.0F),
                    DimenUtils.dpToPx(mContext, 40.0F), DimenUtils.dpToPx(mContext, 20.0F),
                    DimenUtils.dpToPx(mContext, 12.0F), 0, 0);

            welcomeRow.addView(avatarView);

            welcomeText.setGravity(Gravity.LEFT);
            welcomeText.setText(LanguageUtils.translate("\u6b61\u8fce\u56de\u4f86") + "\n" + BaseLoginAdapterImpl.getInstance().getUserInfo().userName);
            welcomeRow.addView(welcomeText);

            if("ru".equals(LanguageManager.getCurrentLanguage())){
                welcomeText.setMaxLines(3);
                welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(mContext, 15.0F));
                ViewStyles.setLayoutParamsWithMargins(welcomeText, DimenUtils.dpToPx(mContext, 190.0F),
                        ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(mContext, 10.0F),
                        DimenUtils.dpToPx(mContext, 12.0F), 0, 0);
            }else{
                welcomeText.setMaxLines(2);
                welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(mContext, 16.0F));
                ViewStyles.setLayoutParamsWithMargins(welcomeText, DimenUtils.dpToPx(mContext, 190.0F),
                        DimenUtils.dpToPx(mContext, 40.0F), DimenUtils.dpToPx(mContext, 10.0F),
                        DimenUtils.dpToPx(mContext, 12.0F), 0, 0);
            }

            ViewStyles.setLayoutParamsWithMargins(closeButton, DimenUtils.dpToPx(mContext, 16.0F),
                    DimenUtils.dpToPx(mContext, 16.0F), DimenUtils.dpToPx(mContext, 8.0F),
                    DimenUtils.dpToPx(mContext, 8.0F), 0, 0);
        }

        if (contentLayout != null) {
            ViewStyles.setLayoutParamsWithMargins(headerDivider, -1,
                    DimenUtils.dpToPx(mContext, 1.0F),
                    0, DimenUtils.dpToPx(mContext, 8.0F),
                    0, 0);
            contentLayout.removeAllViews();
            contentLayout.addView(welcomeRow);
            contentLayout.addView(headerDivider);
            contentLayout.addView(optionList);
            contentLayout.addView(listDivider);
            contentLayout.addView(bindNoticeText);
            contentLayout.addView(continueButton);
        }
    }

    @Override
    protected void showNormalWelBackViewReal() {
        // Clearing welcomeRow detaches avatarView and welcomeText from it, which has to happen
        // before they are added directly to contentLayout below.
        if (welcomeRow != null) {
            welcomeRow.removeAllViews();
        }

        if (contentLayout != null) {
            ViewStyles.setLayoutParamsWithMargins(headerDivider, -1,
                    DimenUtils.dpToPx(mContext, 1.0F),
                    0, DimenUtils.dpToPx(mContext, 25.0F),
                    0, 0);
            // The avatar returns to 80 dp with a 12 dp top margin, slightly less than the 15 dp
            // set in initView.
            ViewStyles.setLayoutParamsWithGravity(avatarView, DimenUtils.dpToPx(mContext, 80.0F), DimenUtils.dpToPx(mContext, 80.0F)
                    , Gravity.CENTER_HORIZONTAL, 0, DimenUtils.dpToPx(mContext, 12.0F), 0, 0);
            ViewStyles.setLayoutParamsWithGravity(welcomeText, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, DimenUtils.dpToPx(mContext, 12.0F), 0, 0);
            // Centred here, while the compact layouts left-align the same view.
            welcomeText.setGravity(Gravity.CENTER);
            welcomeText.setText(LanguageUtils.translate("\u6b61\u8fce\u56de\u4f86") + "\n" + BaseLoginAdapterImpl.getInstance().getUserInfo().userName);
            if("ru".equals(LanguageManager.getCurrentLanguage())){
                welcomeText.setMaxLines(3);
                welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(mContext, 15.0F));
            }else{
                welcomeText.setMaxLines(2);
                welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(mContext, 16.0F));
            }

            // Vertical order: avatar, greeting, switch button, divider, continue button. This
            // layout has no option list and no bind notice.
            contentLayout.removeAllViews();
            contentLayout.addView(avatarView);
            contentLayout.addView(welcomeText);
            contentLayout.addView(switchText);
            contentLayout.addView(headerDivider);
            contentLayout.addView(continueButton);
        }
    }

    /**
     * Serves the rows of optionList. Row data lives in the outer class's static lists, which
     * getView rebuilds and getCount reads once they exist.
     */
    protected class LoginOptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // This is an estimate from provider availability, made before any row exists. The
            // overseas check counts the platform's own row: isOverseas names the same platform
            // types for which getView adds that row.
            int count = 0;

            // Example: not overseas, non-Russian locale, with google and facebook both available,
            // gives 2 before the list override below.
            if (PlatformManager.getInstance().isOverseas()) {
                count += 1;
            }

            if (LoginManager.getInstance().isProviderAvailable("google")) {
                count += 1;
            }

            // The Russian branch counts the vk provider in place of facebook, mirroring the same
            // choice in getView, so one locale never counts both.
            if ("ru".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
                if (LoginManager.getInstance().isProviderAvailable("vk")) {
                    count += 1;
                }
            } else if (LoginManager.getInstance().isProviderAvailable("facebook")) {
                count += 1;
            }

            if (LoginManager.getInstance().isProviderAvailable("apple")) {
                count += 1;
            }

            if (LoginManager.getInstance().isProviderAvailable("huawei")) {
                count += 1;
            }

            // once rows have been built, the built list decides the count
            if(loginButtonImages != null){
                // Because the lists are static, a size left by an earlier getView (possibly from
                // another instance) replaces the estimate, even when providers have changed since.
                count = loginButtonImages.size();
            }

            return count;
        }

        @Override
        public Object getItem(int i) {
            // Items carry no data object. Both the item and its id are just the position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OptionHolder holder;
            View row;
            // Rows are recycled in the usual ViewHolder way. A new row stores its holder as the
            // tag, and a reused row retrieves that holder from its tag.
            if (convertView == null) {
                holder = new OptionHolder(optionList.getContext());
                row = holder.rowLayout;
                row.setTag(holder);
            } else {
                row = convertView;
                holder = (OptionHolder) convertView.getTag();
            }



            // update row contents
            loginButtonImages = new ArrayList<String>();
            // The three lists are rebuilt on every getView call, and entries at the same index
            // describe one row. Order: the platform's own row (only for four platform types), then
            // vk or facebook depending on locale, then google, apple and huawei. Example: a
            // non-Russian locale with facebook and google on any other platform gives facebook at
            // position 0 and google at position 1.
            loginButtonIcons = new ArrayList<String>();
            loginButtonTitles = new ArrayList<String>();
            // This type uses an exact equals, while the next three platform checks ignore case.
            if ("4399".equals(PlatformManager.getInstance().getPlatformType())) {
                loginButtonImages.add("btn_login_4399.png");
                loginButtonTitles.add("\u7d81\u5b9a 4399");
                loginButtonIcons.add("icon_go_bing.png");

            } else if ("WattGames".equalsIgnoreCase(PlatformManager.getInstance().getPlatformType())) {
                loginButtonImages.add("btn_login_wattgames.png");
                loginButtonTitles.add("\u7d81\u5b9a Email");
                loginButtonIcons.add("icon_go_bing.png");
            } else if ("JoyNetGames".equalsIgnoreCase(PlatformManager.getInstance().getPlatformType())) {
                loginButtonImages.add("btn_login_joynetgames.png");
                loginButtonTitles.add("\u7d81\u5b9a Email");
                loginButtonIcons.add("icon_go_bing.png");
            }else if ("Rhinos".equalsIgnoreCase(PlatformManager.getInstance().getPlatformType())) {
                loginButtonImages.add("btn_login_rhinos.png");
                loginButtonTitles.add("\u7d81\u5b9a Email");
                loginButtonIcons.add("icon_go_bing.png");
            }

            if ("ru".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
                if (LoginManager.getInstance().isProviderAvailable("vk")) {
                    loginButtonImages.add("btn_login_vk.png");
                    loginButtonTitles.add("\u7d81\u5b9a VK");
                    loginButtonIcons.add("icon_go_web_bind.png");
                }
            } else {
                if (LoginManager.getInstance().isProviderAvailable("facebook")) {
                    loginButtonImages.add("btn_login_facebook.png");
                    loginButtonTitles.add("\u7d81\u5b9a FB");
                    loginButtonIcons.add("icon_go_web_bind.png");
                }
            }

            if (LoginManager.getInstance().isProviderAvailable("google")) {
                loginButtonImages.add("btn_login_google.png");
                loginButtonTitles.add("\u7d81\u5b9a Google");
                loginButtonIcons.add("icon_go_web_bind.png");
            }

            if (LoginManager.getInstance().isProviderAvailable("apple")) {
                loginButtonImages.add("btn_login_apple.png");
                loginButtonTitles.add("\u7d81\u5b9a Apple");
                loginButtonIcons.add("icon_go_web_bind.png");
            }

            if (LoginManager.getInstance().isProviderAvailable("huawei")) {
                loginButtonImages.add("btn_login_huawei.png");
                loginButtonTitles.add("\u7d81\u5b9a HW");
                loginButtonIcons.add("icon_go_web_bind.png");
            }

            // When position is past the built list, the row keeps whatever its holder showed last,
            // which is the placeholder on a fresh row.
            if (loginButtonImages != null && (position < loginButtonImages.size())) {
                String rowName = loginButtonImages.get(position);
                String rowIcon = loginButtonIcons.get(position);
                String rowTitle = loginButtonTitles.get(position);


                holder.rowLabel.setText(LanguageUtils.translate(rowTitle));
                // The row's image file name replaces the holder object that the constructor stored
                // as this tag. itemClickListener reads the name back to pick the action.
                holder.rowIcon.setTag(rowName);
                holder.rowIcon.setImageDrawable(ResourceUtils.loadDrawable(rowName));
                // The arrow image comes from the third parallel list. The platform row uses one
                // arrow image and every provider row another.
                holder.rowArrow.setImageDrawable(ResourceUtils.loadDrawable(rowIcon));
            }

            return row;
        }


    }

    /**
     * Builds one 40 dp row: a label, a wide image to its right, and a small arrow button pinned to
     * the right edge.
     */
    protected class OptionHolder {
        final RelativeLayout rowLayout; // the top-level layout container
        final TextView rowLabel;
        final ImageView rowIcon;
        final ImageButton rowArrow;

        OptionHolder(Context context) {

            // row layout container
            rowLayout = new RelativeLayout(context);
            // AbsListView.LayoutParams is required because ListView is the row's parent.
            rowLayout.setLayoutParams(new AbsListView.LayoutParams(-1, DimenUtils.dpToPx(context, 40.0F)));

            // The background is transparent normally and turns light grey while the row is
            // pressed.
            rowLayout.setBackgroundDrawable(ResourceUtils.createPressedStateDrawable(new ColorDrawable(0x00000000), new ColorDrawable(0xFFEEEEEE)));
            // The row and the arrow share itemClickListener. Both resolve to this holder: the row
            // through the tag set in getView, the arrow through its own tag.
            rowLayout.setOnClickListener(itemClickListener);
            optionRowLayout = rowLayout;


            rowLabel = new TextView(context);
            // The fixed id only has to be unique inside this RelativeLayout; it lets the RIGHT_OF
            // rule below reference the label.
            rowLabel.setId(111111);
            // The label is 80 dp wide, vertically centred, and 25 dp from the left edge.
            rowParams = new RelativeLayout.LayoutParams(DimenUtils.dpToPx(context, 80.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rowParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rowParams.leftMargin = DimenUtils.dpToPx(context, 25.0F);
            rowLabel.setLayoutParams(rowParams);

            if ("ru".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
                rowLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 14.0F));
            }else{
                rowLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 16.0F));
            }

            rowLabel.setTextColor(0xFF1F1F1F);
            rowLabel.setGravity(Gravity.CENTER_VERTICAL);
            rowLabel.setText("UserName");
            optionRowLayout.addView(rowLabel, rowParams);

            rowIcon = new ImageView(context);
            // The image starts 8 dp right of the label and fills the row's height. Widths so far:
            // 25 + 80 + 8 + 160 = 273 dp from the left.
            rowParams = new RelativeLayout.LayoutParams(DimenUtils.dpToPx(context, 160.0F), -1);
            rowParams.leftMargin = DimenUtils.dpToPx(context, 8.0F);
            rowParams.addRule(RelativeLayout.RIGHT_OF, rowLabel.getId());
            rowIcon.setLayoutParams(rowParams);
            // This is temporary. getView overwrites it with the row's image file name when the
            // position is in range.
            rowIcon.setTag(this);
            optionRowLayout.addView(rowIcon,rowParams);

            rowArrow = new ImageButton(context);
            rowParams = new RelativeLayout.LayoutParams(DimenUtils.dpToPx(context, 45.0F), DimenUtils.dpToPx(context, 40.0F));
            rowParams.rightMargin = DimenUtils.dpToPx(context, 10.0F);
            rowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rowArrow.setLayoutParams(rowParams);
            // A null background removes ImageButton's default frame, and FIT_XY stretches the
            // arrow to the full 45 x 40 dp.
            rowArrow.setBackgroundDrawable(null);
            rowArrow.setScaleType(ImageView.ScaleType.FIT_XY);
            rowArrow.setOnClickListener(itemClickListener);
            rowArrow.setTag(this);
            optionRowLayout.addView(rowArrow);

        }

        /**
         * One params field is reused while building the three children. Each child gets a freshly
         * created instance, so the reuse does not change earlier children.
         */
        RelativeLayout.LayoutParams rowParams;
    }

    /**
     * Maps a tapped row to a login action by substring tests on the row's image file name. The
     * platform checks run first, then the provider keys. Example: "btn_login_google.png" fails the
     * platform and facebook and vk tests, contains "google", and sends the google button key.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            OptionHolder holder = (OptionHolder) view.getTag();

            if (holder != null) {
                // the icon's tag holds the image file name of the login option
                String tag = holder.rowIcon.getTag().toString();

                if(tag.contains(platform4399) || tag.equals(linkAccountLabel)
                        ||tag.contains(wattGamesKey)
                        ||tag.contains(joyNetGamesKey)
                        ||tag.contains(rhinosKey)
                ){

                    if (mViewListener != null) {
                        // Bind actions pass an empty SsjjHaiWaiParams, while every provider action
                        // passes null params.
                        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                        mViewListener.onClick(LoginTypes.getLoginDialogKey(), LoginTypes.getBtnBind(), false, params);
                    }

                }else if (tag.contains(facebookKey)) {
                    if (mViewListener != null) {
                        mViewListener.onClick(LoginTypes.getLoginDialogKey(), LoginTypes.getBtnFacebook(), false, null);
                    }

                }else if(tag.contains(vkKey)){
                    if (mViewListener != null) {
                        mViewListener.onClick(LoginTypes.getLoginDialogKey(), LoginTypes.getBtnVk(), false, null);
                    }
                }else if(tag.contains(googleKey)){
                    if (mViewListener != null) {
                        mViewListener.onClick(LoginTypes.getLoginDialogKey(), LoginTypes.getBtnGoogle(), false, null);
                    }
                }else if(tag.contains(appleKey)){
                    if (mViewListener != null) {
                        mViewListener.onClick(LoginTypes.getLoginDialogKey(), LoginTypes.getBtnApple(), false, null);
                    }
                }else if (tag.contains(huaweiKey)) {
                    if (mViewListener != null) {
                        mViewListener.onClick(LoginTypes.getLoginDialogKey(), LoginTypes.getBtnHuawei(), false, null);
                    }
                }
            }
        }
    };
    /**
     * These are lowercase substrings of the image file names that getView stores in each row's
     * tag, matched with contains.
     */
    private String platform4399 = "4399";
    private String wattGamesKey = "wattgames";
    private String joyNetGamesKey = "joynetgames";
    private String rhinosKey = "rhinos";
    private String linkAccountLabel = "Li\u00ean k\u1ebft t\u00e0i kho\u1ea3n";
    private String facebookKey = "facebook";
    private String vkKey = "vk";
    private String googleKey = "google";
    private String appleKey = "apple";
    private String huaweiKey = "huawei";

    /**
     * Parallel lists shared by all instances: row image, arrow image and title at the same index.
     * getView creates them; until then they are null, and getCount falls back to its estimate.
     */
    private static ArrayList<String> loginButtonImages;
    private static ArrayList<String> loginButtonIcons;
    private static ArrayList<String> loginButtonTitles;

    /**
     * Matches the tapped view by reference against the stored fields. Views created by a later
     * initView replace the fields, so only the current ones are recognised.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // All three switch controls send the switch-account key and return, so none of them
            // falls through to the start-game check.
            if (view == switchText || view == switchLabel || view == switchIcon) {
                if (mViewListener != null) {
                    mViewListener.onClick(LoginTypes.getLoginDialogKey(), LoginTypes.getBtnSwitchAccount(), false, null);
                }
                return;
            }

            // The continue button and the close button both send the start-game key. In this panel
            // the two lead to the same action.
            if (view == continueButton || view == closeButton) {
                if (mViewListener != null) {
                    mViewListener.onClick(LoginTypes.getLoginDialogKey(), LoginTypes.getBtnStartGame(), false, null);
                }
            }

        }
    };

}
