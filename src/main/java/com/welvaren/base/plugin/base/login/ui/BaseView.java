/*
 * Wraps a centered, wrap-content FrameLayout (layoutAll) that subclasses fill with their own
 * views, and gives them helpers to size text in dp, build text views and buttons, and hide the
 * soft keyboard. Callers fetch the root with getView, which first runs the updateLayoutParams hook
 * so a subclass can resize the frame; the frame's view tag points back at its BaseView.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.login.ui.listener.LoginClickListener;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.DrawableLayoutUtils;

public class BaseView {
    protected LoginClickListener mViewListener = null;
    protected Context mContext;
    public final FrameLayout layoutAll;

    public BaseView(Context context) {
        mContext = context;
        FrameLayout frame = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        frame.setLayoutParams(lp);

        layoutAll = frame;
        // The frame's own view tag holds this object, so code holding only the view can reach its
        // BaseView; the separate userTag field keeps setTag and getTag from overwriting it.
        layoutAll.setTag(this);
    }


    public void setOnViewListener(LoginClickListener listener) {
        mViewListener = listener;
    }

    public Context getContext() {
        return mContext;
    }

    public ViewGroup getView() {
        updateLayoutParams();
        return layoutAll;
    }

    private Object userTag = null;

    void setTag(Object tag) {
        userTag = tag;
    }

    Object getTag() {
        return userTag;
    }

    /**
     * Link to another BaseView, set by setFrom and returned by getFrom.
     */
    private BaseView fromViewBase = null;

    public void setFrom(BaseView from) {
        fromViewBase = from;
    }

    public BaseView getFrom() {
        return fromViewBase;
    }


    /**
     * Hook run by getView each time before layoutAll is returned; empty here, and overridden to
     * adjust the frame's size.
     */
    protected void updateLayoutParams() {
    }


    public int dpToPx(float dp) {
        return DimenUtils.dpToPx(mContext, dp);
    }


    protected TextView newTextView(int sizeDP, int color) {
        TextView tv = new TextView(mContext);
        // The dp size is converted and passed as COMPLEX_UNIT_PX, so the system font scale is not
        // applied on top of it.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(sizeDP));
        tv.setTextColor(color);
        return tv;
    }

    public TextView newTextView(int sizeDP, int colorNormal, int colorPressed) {
        TextView tv = new TextView(mContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(sizeDP));
        // A color state list switches the text to colorPressed while the view is pressed.
        tv.setTextColor(DrawableLayoutUtils.createColorStateList(colorNormal, colorPressed));
        return tv;
    }

    Button newButton(int sizeDP, int color) {
        Button btn = new Button(mContext);
        // Zero padding removes the platform button's default inset around the text.
        btn.setPadding(0, 0, 0, 0);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(sizeDP));
        btn.setTextColor(color);
        return btn;
    }

    protected void hideImm(EditText et) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Uses the field's window token, so the field must be attached to a window for the
        // keyboard to close.
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }


}
