/*
 * Builds a rounded card holding an icon followed by a text label, with the background style chosen
 * by the caller. The card holds one horizontal LinearLayout that fills it, and the ImageView and
 * TextView sit inside that container in this order. Most public methods forward to one of these
 * child views or to the ViewHelper and ViewStyles helpers, passing the context kept at
 * construction. Margins are plain pixel values, and the icon and text size and margin setters
 * rewrite each child's existing LinearLayout params in place.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ViewHelper;
import com.welvaren.base.plugin.base.utils.ViewStyles;

/**
 * 带有ICON和文本的圆角面板,背景支持多样式
 */
public class IconTextCardView extends CardView {
    /**
     * Kept so that later calls to ViewHelper and ViewStyles (ripple, styled text, asset fonts) can
     * use the context given to the constructor.
     */
    private Context context;
    private final LinearLayout container;
    private final ImageView iconView;
    private final TextView textView;
    /**
     * Scratch params shared by the constructor and the size and margin setters; each of them
     * overwrites it, so it holds no lasting state of its own.
     */
    private LinearLayout.LayoutParams layoutParams;
    private int iconMarginLeft;
    private int textMarginLeft;

    public IconTextCardView(Context context) {
        super(context);
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        // The container fills the card in both directions, so setContentGravity places the icon
        // and text within the whole card area.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        this.addView(container,layoutParams);
        setElevated(true);
        iconMarginLeft = DimenUtils.dp2px(context,4);
        textMarginLeft = DimenUtils.dp2px(context,2);

        //图标
        iconView = new ImageView(context);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // iconMarginLeft is already in pixels; setIconMarginLeft also uses the value as given.
        layoutParams.leftMargin = iconMarginLeft;
        // The icon is added before the text, so the text sits to its right and the text's left
        // margin counts from the icon's right edge.
        container.addView(iconView,layoutParams);

        //文本
        textView = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // textMarginLeft is already in pixels, the same as values set through setTextMarginLeft.
        layoutParams.leftMargin = textMarginLeft;
        container.addView(textView,layoutParams);

        setRippleEnabled(true);
    }

    public void setRippleEnabled(boolean enable){
        // Ripple handling is delegated to ViewHelper, with this card as the view that gets it.
        ViewHelper.setRippleEnabled(context, enable,this);
    }

    /**
     * 设置文本ICON相对于CARDVIEW的对齐方式
     */
    public void setContentGravity(int gravity){
        // Gravity is applied to the shared container, so it moves the icon and text together as
        // one group.
        if(container != null){
            container.setGravity(gravity);
        }
    }

    public void setElevated(boolean elevated){
        // View.setElevation exists only from API 21, so older versions keep their current
        // elevation; the value 4 is passed as pixels.
        if(Build.VERSION.SDK_INT >= 21){
            if(elevated){
                setElevation(4);
            }else{
                setElevation(0);
            }

        }
    }

    public void setTextWithStyle(String text) {
        if(textView != null){
            ViewStyles.setStyledText(context,textView,text);
        }
    }

    /**
     * Three overloads choose the drawable by their arguments: a fill colour and radius give a
     * solid shape, adding a stroke colour and width gives a stroked shape, and a fill plus one
     * stroke string and a radius give a gradient drawable.
     */
    public void setBackgroundStyle(String background, int radius) {
        setBackground(ViewStyles.createSolidDrawable(background, radius));
    }

    public void setBackgroundStyle(String background, String strokeColor, int strokeWidth, int cornerRadius) {
        setBackground(ViewStyles.createStrokedDrawable(background,strokeColor,strokeWidth,cornerRadius));
    }

    public void setBackgroundStyle(String background, String stroke, int radius) {
        setBackground(ViewStyles.createGradientDrawable(background,stroke,radius));
    }

    public void setIconVisible(boolean visible) {
        // GONE, not INVISIBLE, so a hidden icon takes no room and the text's left margin then
        // counts from the container's start.
        iconView.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    public void setIcon(Drawable drawable){
        if(iconView != null){
            iconView.setImageDrawable(drawable);
        }
    }

    public void setIconSize(int widthPx,int heightPx){
        if(iconView != null){
            // The cast holds because iconView was added to a LinearLayout with
            // LinearLayout.LayoutParams; setLayoutParams re-applies the edited params so the new
            // size takes effect.
            layoutParams = (LinearLayout.LayoutParams)iconView.getLayoutParams();
            layoutParams.width = widthPx;
            layoutParams.height = heightPx;
            iconView.setLayoutParams(layoutParams);
        }

    }

    //相对于容器的marginLeft
    public void setIconMarginLeft(int iconMarginLeft){
        // Stored as given in pixels, with no dp conversion.
        this.iconMarginLeft = iconMarginLeft;
        if(iconView != null){
            layoutParams = (LinearLayout.LayoutParams)iconView.getLayoutParams();
            layoutParams.leftMargin = this.iconMarginLeft;
            iconView.setLayoutParams(layoutParams);
        }

    }

    //相对于ICON的marginleft
    public void setTextMarginLeft(int textMarginLeft){
        // Pixels from the icon's right edge, or from the container start when the icon is GONE.
        this.textMarginLeft = textMarginLeft;
        if(textView != null){
            layoutParams = (LinearLayout.LayoutParams)textView.getLayoutParams();
            layoutParams.leftMargin = this.textMarginLeft;
            textView.setLayoutParams(layoutParams);
        }
    }

    public void setText(String text){
        if(textView != null){
            textView.setText(text);
        }
    }

    public void clearText(){
        if(textView != null){
            ViewStyles.clearText(textView);
        }
    }

    public void setTextSize(int unit, float size){
        if(textView != null){
            // The unit is a TypedValue COMPLEX_UNIT_* constant, and it decides how size is read.
            textView.setTextSize(unit,size);
        }
    }

    public void setTextColor(int color){
        if(textView != null){
            textView.setTextColor(color);
        }
    }

    public void setLabelBold(boolean bold){
        if(textView != null){
            // Fake bold makes the text paint draw heavier glyphs without needing a bold typeface.
            textView.getPaint().setFakeBoldText(bold);
        }
    }

    public void setLabelFont(String fontFile){
        if(textView != null){
            // The font file name is resolved through ViewStyles against the app's assets.
            ViewStyles.setFontFromAsset(context, textView, fontFile);
        }
    }
}
