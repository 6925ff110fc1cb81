/*
 * Provides a two-state image button: each tap runs the listener for the current state, then
 * switches to the other state's drawable. All setters reinstall one wrapper listener that reads
 * the stored fields when clicked, so a listener or drawable set later is used on the next tap.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class MultiStateImageView extends ImageView {

    /**
     * @description 可切换/多状态图片控件状态类型
     */
    public enum ImageState {
        STATE_NORMAL,
        STATE_CHANGED
    }

    private Drawable normalDrawable;
    private Drawable changedDrawable;
    private OnClickListener normalClickListener;
    private OnClickListener changedClickListener;
    /**
     * Starts in the normal state, so the first tap runs normalClickListener.
     */
    private ImageState state = ImageState.STATE_NORMAL;

    public MultiStateImageView(Context context) {
        super(context);
    }

    public void setNormalDrawable(Drawable drawable, OnClickListener clickListener){
        normalDrawable = drawable;
        normalClickListener = clickListener;

        setImageDrawable(normalDrawable);

        // The wrapper replaces any OnClickListener set directly on this view, so clicks should go
        // through the normal and changed listeners.
        installClickListener();
    }

    public void setNormalDrawable(Drawable drawable){
        normalDrawable = drawable;
        setImageDrawable(normalDrawable);
        installClickListener();
    }

    public void setNormalClickListener(OnClickListener clickListener){
        normalClickListener = clickListener;
        installClickListener();
    }

    public void setChangedDrawable(Drawable drawable, OnClickListener clickListener){
        changedDrawable = drawable;
        changedClickListener = clickListener;
        installClickListener();
    }

    public void setChangedDrawable(Drawable drawable){
        // The changed drawable is only stored here and appears on the next flip or setState call.
        changedDrawable = drawable;
        installClickListener();
    }

    public void setChangedClickListener(OnClickListener clickListener){
        changedClickListener = clickListener;
        installClickListener();
    }

    /**
     * Changes the image and state without running either listener; callers use it to reset the
     * button after an outside event.
     */
    public void setState(ImageState mode) {
        if (mode == ImageState.STATE_NORMAL) {
            setImageDrawable(normalDrawable);
            state = ImageState.STATE_NORMAL;
        } else {
            setImageDrawable(changedDrawable);
            state = ImageState.STATE_CHANGED;
        }
    }

    private void installClickListener(){
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state's listener runs before the flip, so it still sees the old
                // state and image.
                if (state == ImageState.STATE_NORMAL) {
                    if(null != normalClickListener){
                        normalClickListener.onClick(v);
                    }
                    setImageDrawable(changedDrawable);
                    state = ImageState.STATE_CHANGED;
                } else {
                    if(null != changedClickListener){
                        changedClickListener.onClick(v);
                    }
                    setImageDrawable(normalDrawable);
                    state = ImageState.STATE_NORMAL;
                }
            }
        });
    }
}
