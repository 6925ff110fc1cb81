/*
 * Base for popup screens: a root FrameLayout holding a full-size contentLayout, plus a separate
 * bodyLayout that subclasses create and fill. The constructor calls createBodyLayout before any
 * subclass constructor code runs, so that hook sees only the context argument. bodyLayout is not
 * added to rootFrame here.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.common.CommonViewHelper;

public abstract class PopupView {
    protected PayViewManager host;
    protected FrameLayout rootFrame;
    protected RelativeLayout bodyLayout;
    protected RelativeLayout contentLayout;
    protected Context context;

    private CommonViewHelper commonHelper;

    protected Animation enterAnimation = null;
    protected Animation exitAnimation = null;

    public PopupView(Context context){
        this.context = context;
        commonHelper = new CommonViewHelper(context);

        bodyLayout = createBodyLayout(context);
        rootFrame = new FrameLayout(context);
        contentLayout = new RelativeLayout(context);
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        rootFrame.addView(contentLayout);
    }

    public View getBodyLayout(){
        return bodyLayout;
    }

    public FrameLayout getRootFrame(){
        return rootFrame;
    }

    public RelativeLayout getContentLayout() {
        return contentLayout;
    }

    public CommonViewHelper getCommonHelper() {
        return commonHelper;
    }

    public void setHost(PayViewManager host) {
        this.host = host;
    }

    public void startEnterAnimation(){
        // Does nothing unless a subclass has assigned enterAnimation and a body exists.
        if(getBodyLayout() != null && enterAnimation != null){
            getBodyLayout().setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    protected abstract RelativeLayout createBodyLayout(Context context);

    protected abstract void onInitView(Context context);

    public abstract void onReady();
}
