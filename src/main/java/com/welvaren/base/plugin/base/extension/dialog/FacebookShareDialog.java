/*
 * Builds a two-tab dialog, Like and Share, entirely in code. Each tab is a full-size image above a
 * colored button row, and the dialog is sized in dp with one set of sizes for landscape and
 * another for portrait. The creator supplies the activity, the share data and the starting tab,
 * then installs the listeners and callbacks through the setters. onCreate runs buildLayout, which
 * sets up the window, the TabHost and both tab factories. VK buttons are shown or hidden from a
 * provider check made once in the constructor, and the share buttons pass the work to
 * ShareDialogManager and then close the dialog.
 */
package com.welvaren.base.plugin.base.extension.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;

import com.welvaren.base.plugin.base.extension.dialog.share.ShareConfig;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.third.listener.PayListener;
import com.welvaren.utils.Ut;

/**
 * The fields hold the inputs that the tab content factories read. No view is created until
 * onCreate runs.
 */
public class FacebookShareDialog extends Dialog {
    private Activity activity;
    private ShareConfig shareInfo;
    /**
     * Passed to TabHost.setCurrentTab at the end of buildLayout. Tabs are added Like first, so 0
     * selects Like and 1 selects Share.
     */
    private int initialTab = 0;
    private PayListener fbShareCallback;
    private PayListener vkShareCallback;
    private View.OnClickListener fbLikeListener;
    private View.OnClickListener vkJoinListener;
    /**
     * Captured once in the constructor. Changes in provider availability after that do not affect
     * this dialog.
     */
    private boolean vkEnabled;

    /**
     * Package-private, so instances are created from this package. The VK check runs here, before
     * any layout exists.
     */
    FacebookShareDialog(Activity activity, ShareConfig extInfo, int tab) {
        super(activity);
        this.activity = activity;
        this.shareInfo = extInfo;
        this.initialTab = tab;
        this.vkEnabled = isVkEnabled();
    }

    /**
     * Read inside the FB share click handler at click time, so it only needs to be set before the
     * user taps.
     */
    public void setFbShareCallback(PayListener listener) {
        this.fbShareCallback = listener;
    }

    public void setVkShareCallback(PayListener listener) {
        this.vkShareCallback = listener;
    }

    /**
     * Passed to the Like button when the Like tab content is created. That happens while the
     * dialog builds its views, so set this before showing; a later change does not reach an
     * existing button.
     */
    public void setFbLikeListener(View.OnClickListener listener) {
        this.fbLikeListener = listener;
    }

    /**
     * Same timing as the FB like listener: it is read when the Like tab content is built, not at
     * click time.
     */
    public void setVkJoinListener(View.OnClickListener listener) {
        this.vkJoinListener = listener;
    }

    /**
     * Asks the login manager whether the "vk" provider is available. The result only switches the
     * VK buttons and the button row layout.
     */
    private boolean isVkEnabled() {
        return com.welvaren.base.plugin.base.third.LoginManager.getInstance()
                .isProviderAvailable("vk");
    }

    /**
     * Outside touches do not close the dialog. The close button, the back key and either share
     * button call dismiss.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);

        buildLayout(activity);
    }

    /**
     * Dialog.onBackPressed cancels only when the dialog is cancelable. The explicit dismiss closes
     * it in every case.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.dismiss();
    }

    /**
     * Builds the window attributes, the view tree and both tabs, then sets the content view last.
     * requestWindowFeature must run before setContentView, and this order keeps that true.
     */
    void buildLayout(Activity activity) {
        // applyDimension multiplies dp by the display density and the cast truncates. For example,
        // 490 dp at density 2.0 gives 980 px, and at 1.5 gives 735 px.
        int dialogWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                490, this.activity.getResources().getDisplayMetrics());
        int rootHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                300, this.activity.getResources().getDisplayMetrics());
        int buttonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                50, this.activity.getResources().getDisplayMetrics());
        final int fbImageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                170, this.activity.getResources().getDisplayMetrics());
        final int fbImageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                40, this.activity.getResources().getDisplayMetrics());
        int tabHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                50, this.activity.getResources().getDisplayMetrics());
        // The TabHost padding: 9 dp at the sides and 10 dp at the top, with none at the bottom.
        int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                9, this.activity.getResources().getDisplayMetrics());
        int paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                9, this.activity.getResources().getDisplayMetrics());
        int paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, this.activity.getResources().getDisplayMetrics());
        // The window is sized to 490 by 309 dp in landscape. The extra 9 dp beyond rootHeight
        // leaves room for the top padding.
        int layoutParaWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                490, this.activity.getResources().getDisplayMetrics());
        int layoutParaHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                309, this.activity.getResources().getDisplayMetrics());

        // In portrait, the width drops to 350 dp and the content and window heights to 260 dp. The
        // button and tab heights are reassigned to the same 50 dp.
        if (!Ut.isScreenLandscape(activity)) {
            dialogWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    350, this.activity.getResources().getDisplayMetrics());
            rootHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    260, this.activity.getResources().getDisplayMetrics());
            buttonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    50, this.activity.getResources().getDisplayMetrics());
            tabHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    50, this.activity.getResources().getDisplayMetrics());
            layoutParaWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    350, this.activity.getResources().getDisplayMetrics());
            layoutParaHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    260, this.activity.getResources().getDisplayMetrics());
        }

        Window window = getWindow();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen hides the status bar while the dialog is shown.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getContext().setTheme(1);
        WindowManager.LayoutParams lp = window.getAttributes();
        // A ColorDrawable of 0 is fully transparent, so only the views drawn inside the window
        // show.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        lp.width = layoutParaWidth;
        lp.height = layoutParaHeight;
        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, applied as this window's requested
        // orientation.
        lp.screenOrientation = 0;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        // The FrameLayout root stacks the close button over the tab area. The close button is
        // added after mainDialog, so it is drawn on top.
        FrameLayout root = new FrameLayout(this.activity);
        LinearLayout mainDialog = new LinearLayout(this.activity);
        mainDialog.setOrientation(LinearLayout.VERTICAL);
        root.addView(mainDialog, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // TabHost.setup looks up its TabWidget and content FrameLayout by these framework ids. All
        // three ids are needed before setup runs.
        final TabHost tabHost = new TabHost(this.activity, null);
        tabHost.setId(android.R.id.tabhost);
        tabHost.setPadding(paddingLeft, paddingTop, paddingRight, 0);
        mainDialog.addView(tabHost, new LinearLayout.LayoutParams(
                dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout tabLayout = new LinearLayout(this.activity);
        tabLayout.setOrientation(LinearLayout.VERTICAL);
        // The tab column gets a fixed height of rootHeight. The tab strip and the content share
        // it.
        tabHost.addView(tabLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, rootHeight));
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TabWidget widget = new TabWidget(this.activity);
        widget.setId(android.R.id.tabs);
        tabLayout.addView(widget, tabParams);
        FrameLayout frame = new FrameLayout(this.activity);
        frame.setId(android.R.id.tabcontent);
        tabLayout.addView(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        final int headerColor = Color.parseColor("#3B5998");
        // These params objects are created once and captured by the factories. If a factory ran
        // twice, the same object would be attached to a new view.
        final RelativeLayout.LayoutParams fbLikeBtnRelativeParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fbLikeBtnRelativeParams.width = dialogWidth;
        fbLikeBtnRelativeParams.height = buttonHeight;
        fbLikeBtnRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        final RelativeLayout.LayoutParams fbSharelBtnRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fbSharelBtnRelativeParams.width = dialogWidth;
        fbSharelBtnRelativeParams.height = buttonHeight;
        fbSharelBtnRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        final RelativeLayout.LayoutParams fbShareHintParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fbShareHintParams.width = dialogWidth;
        fbShareHintParams.height = buttonHeight;
        fbShareHintParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        ImageButton closeBtn = new ImageButton(this.activity);
        // The close icon comes from the plugin's resource loader rather than Android resources.
        closeBtn.setBackgroundDrawable(ResourceUtils.loadDrawable("facebook_close.png"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookShareDialog.this.dismiss();
            }
        });
        int imgbtnwidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                30, this.activity.getResources().getDisplayMetrics());
        // A 30 dp square, placed at the top-right corner of the root frame by gravity RIGHT.
        FrameLayout.LayoutParams para1 = new FrameLayout.LayoutParams(imgbtnwidth, imgbtnwidth);
        para1.gravity = Gravity.RIGHT;
        root.addView(closeBtn, para1);

        // setup must run before addTab, or TabHost has no widget or content frame to add tabs to.
        tabHost.setup();
        TabSpec tab1 = tabHost.newTabSpec("fb_like");
        // TabHost calls this factory when it needs the Like tab's view. The first addTab selects
        // tab 0, so this runs during buildLayout.
        tab1.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String arg0) {
                RelativeLayout root = new RelativeLayout(FacebookShareDialog.this.activity);
                // The ids are local to each tab's RelativeLayout. The ABOVE rule below resolves
                // 7000 against the sibling row in the same parent.
                root.setId(8000);
                LinearLayout layout = new LinearLayout(FacebookShareDialog.this.activity);
                layout.setId(7000);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setBackgroundColor(headerColor);
                RelativeLayout layout_hint = new RelativeLayout(FacebookShareDialog.this.activity);
                layout_hint.setId(7000);
                layout_hint.setBackgroundColor(headerColor);
                RelativeLayout.LayoutParams fbLikeImageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                // The image fills the space above the button row. The row itself is pinned to the
                // bottom by fbLikeBtnRelativeParams.
                fbLikeImageParams.addRule(RelativeLayout.ABOVE, layout.getId());
                ImageView img1 = new ImageView(FacebookShareDialog.this.activity);
                img1.setImageDrawable(ResourceUtils.loadAssetDrawable(FacebookShareDialog.this.activity, "like_fc.jpg"));
                img1.setScaleType(ScaleType.FIT_XY);
                img1.setLayoutParams(fbLikeImageParams);
                LinearLayout.LayoutParams fbLikeBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                fbLikeBtnParams.weight = 1;
                // createButton uses a text size of 14 sp and a near-white color. The pressed-state
                // drawable darkens the button while it is touched.
                Button btn = createButton(LanguageUtils.translate("FB Like"), 14,
                        Color.parseColor("#fffffe"));
                btn.setText(LanguageUtils.translate("FB Like"));
                btn.setEnabled(true);
                btn.setBackgroundDrawable(createPressedDrawable("#0084ff", "#006fff"));
                btn.setGravity(Gravity.CENTER);
                btn.setOnClickListener(fbLikeListener);

                LinearLayout.LayoutParams vkJoinBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                vkJoinBtnParams.weight = 1;
                Button btnVkJoin = createButton(LanguageUtils.translate("Vk Join"), 14,
                        Color.parseColor("#fffffe"));
                btnVkJoin.setEnabled(true);
                btnVkJoin.setBackgroundDrawable(createPressedDrawable("#4169E1", "#006fff"));
                btnVkJoin.setGravity(Gravity.CENTER);
                btnVkJoin.setOnClickListener(vkJoinListener);

                // Without VK, the FB button gets a fixed size of 170 by 40 dp and the row centers
                // it. The VK button is still added, but as GONE it takes no space.
                if (!vkEnabled) {
                    fbLikeBtnParams = new LinearLayout.LayoutParams(fbImageWidth, fbImageHeight);
                    layout.setGravity(Gravity.CENTER);
                    btnVkJoin.setVisibility(View.GONE);
                }
                // VK is added first, so when both are shown it sits on the left. With equal weight
                // 1 each, the two buttons split the row width evenly.
                layout.addView(btnVkJoin, vkJoinBtnParams);
                layout.addView(btn, fbLikeBtnParams);
                root.addView(layout, fbLikeBtnRelativeParams);
                // img1 was given its params directly, so addView without params keeps the ABOVE
                // rule.
                root.addView(img1);
                return root;
            }
        });
        tab1.setIndicator(LanguageUtils.translate("Like"));
        tabHost.addTab(tab1);
        // Built by the same pattern as the Like tab. Its factory runs when the Share tab is first
        // selected, or at once when initialTab is 1.
        TabSpec tab2 = tabHost.newTabSpec("fb_share");
        tab2.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String arg0) {
                RelativeLayout root = new RelativeLayout(FacebookShareDialog.this.activity);
                root.setId(8001);
                LinearLayout layout = new LinearLayout(FacebookShareDialog.this.activity);
                layout.setId(7000);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setBackgroundColor(headerColor);
                LinearLayout.LayoutParams fbShareBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                fbShareBtnParams.weight = 1;
                Button fbShareBtn = createButton(LanguageUtils.translate("FB Share"), 14,
                        Color.parseColor("#fffffe"));
                fbShareBtn.setId(9001);
                fbShareBtn.setEnabled(true);
                fbShareBtn.setBackgroundDrawable(createPressedDrawable("#0084ff", "#006fff"));
                fbShareBtn.setGravity(Gravity.CENTER);
                // Shares the current shareInfo with the callback set at click time, then closes
                // the dialog whatever the share call does.
                fbShareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        ShareDialogManager.shareToFacebook(FacebookShareDialog.this.activity, shareInfo, fbShareCallback);
                        FacebookShareDialog.this.dismiss();
                    }
                });

                LinearLayout.LayoutParams vkShareBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                vkShareBtnParams.weight = 1;
                Button btnVkShare = createButton(LanguageUtils.translate("Vk Share"), 14,
                        Color.parseColor("#fffffe"));
                btnVkShare.setId(9002);
                btnVkShare.setEnabled(true);
                btnVkShare.setBackgroundDrawable(createPressedDrawable("#4169E1", "#006fff"));
                btnVkShare.setGravity(Gravity.CENTER);
                btnVkShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // With no share data, the VK share call is skipped, but the dialog still
                        // closes.
                        if (shareInfo != null) {
                            ShareDialogManager.shareToVk(FacebookShareDialog.this.activity, shareInfo, vkShareCallback);
                        }
                        FacebookShareDialog.this.dismiss();
                    }
                });

                // Mirrors the Like tab: the FB share button takes a fixed 170 by 40 dp size and
                // the row is centered.
                if (!vkEnabled) {
                    fbShareBtnParams = new LinearLayout.LayoutParams(fbImageWidth, fbImageHeight);
                    btnVkShare.setVisibility(View.GONE);
                    layout.setGravity(Gravity.CENTER);
                }

                ImageView img2 = new ImageView(FacebookShareDialog.this.activity);
                img2.setImageDrawable(ResourceUtils.loadAssetDrawable(FacebookShareDialog.this.activity, "share_fc.jpg"));
                img2.setScaleType(ScaleType.FIT_XY);
                RelativeLayout.LayoutParams fbShareImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                // As in the Like tab, the image sits above the bottom button row and fills the
                // rest of the tab.
                fbShareImageParams.addRule(RelativeLayout.ABOVE, layout.getId());
                layout.addView(btnVkShare, vkShareBtnParams);
                layout.addView(fbShareBtn, fbShareBtnParams);
                root.addView(layout, fbSharelBtnRelativeParams);
                root.addView(img2, fbShareImageParams);
                return root;
            }
        });
        tab2.setIndicator(LanguageUtils.translate("Share"));
        tabHost.addTab(tab2);

        // The tab indicators exist only after both addTab calls, so children 0 and 1 are Like and
        // Share. The selected tab shows the lighter blue.
        tabHost.getTabWidget().getChildAt(0).setBackgroundDrawable(
                createSelectedDrawable("#3B5998", "#7c8fc8"));
        tabHost.getTabWidget().getChildAt(1).setBackgroundDrawable(
                createSelectedDrawable("#3B5998", "#7c8fc8"));

        // The height is written into the indicators' existing layout params without a
        // requestLayout. It takes effect because setContentView below lays the views out
        // afterwards.
        tabHost.getTabWidget().getChildAt(0).getLayoutParams().height = tabHeight;
        tabHost.getTabWidget().getChildAt(1).getLayoutParams().height = tabHeight;
        // initialTab must be 0 or 1 to match the two tabs added above.
        tabHost.setCurrentTab(initialTab);
        setContentView(root);
    }

    /**
     * Text size is passed to setTextSize(float), which treats it as sp. The caller sets the
     * gravity and the background afterwards.
     */
    private Button createButton(String text, float size, int color) {
        Button button = new Button(this.activity);
        button.setText(text);
        button.setEnabled(true);
        button.setTextSize(size);
        button.setTextColor(color);
        return button;
    }

    /**
     * StateListDrawable uses the first matching state, so a pressed view shows shadeColor and any
     * other view shows backColor. Both strings must be valid for Color.parseColor, which rejects
     * malformed color strings with an exception.
     */
    public StateListDrawable createPressedDrawable(String backColor, String shadeColor) {
        Drawable back = new ColorDrawable(Color.parseColor(backColor));
        Drawable shape = new ColorDrawable(Color.parseColor(shadeColor));
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, shape);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, back);
        return stateListDrawable;
    }

    /**
     * The same pattern keyed on the selected state, as used for the tab indicators: color2 is
     * shown when selected and color1 otherwise.
     */
    public StateListDrawable createSelectedDrawable(String color1, String color2) {
        Drawable back = new ColorDrawable(Color.parseColor(color1));
        Drawable shape = new ColorDrawable(Color.parseColor(color2));
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, shape);
        stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, back);
        return stateListDrawable;
    }
}
