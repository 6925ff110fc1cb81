/*
 * Abstract base for the terms-consent view. A subclass builds the layout in `initView`, assigns
 * `mRootLayout` and the button and link fields, and can attach the shared `mOnClick`. That handler
 * tells views apart by identity: the agree and disagree buttons forward to `mListener`, and the
 * two protocol links open their URLs in a `PayWebDialog`. Each click is logged as a custom event.
 */
package com.welvaren.base.plugin.base.login.view.protocol.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvaren.base.plugin.base.login.protocol.ProtocolCallback;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.PayWebDialog;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextCardView;
import com.welvaren.net.Welvaren;
import com.welvaren.utils.sdk.FnSdkUtils;

public abstract class ProtocolView {

    protected ProtocolCallback mListener;

    protected Context mContext;
    protected LinearLayout mRootLayout;
    protected View mProtocolOne;
    protected View mProtocolTwo;
    protected IconTextCardView mBtnAgree;
    protected IconTextCardView mBtnDisAgree;

    public ProtocolView(Context context) {
        mContext = context;
        // `initView` runs from this super constructor, so a subclass's own field initializers have
        // not run yet. `mOnClick` is already set, because this class's field initializers run
        // before the constructor body.
        initView(context);
    }

    protected abstract void initView(Context context);

    protected abstract String getProtocolOneUrl();

    protected abstract String getProtocolTwoUrl();

    public void setProtocolListener(ProtocolCallback listener) {
        mListener = listener;
    }

    public ViewGroup getView() {
        // Returns whatever `initView` assigned; this is the content the overlay dialog displays.
        return mRootLayout;
    }

    protected int dpToPx(float dp) {
        return DimenUtils.dpToPx(mContext, dp);
    }

    protected View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Identity checks against the assigned fields pick the action; a view that matches
            // none of the four is ignored.
            if (v == mBtnAgree) {
                if (mListener != null) {
                    mListener.onAgree();
                }
                FnSdkUtils.logCustomEvent(Welvaren.getInstance().getActivity(), "sdk login", "hw_sdk_agree_terms", "");
            } else if (v == mBtnDisAgree) {
                if (mListener != null) {
                    mListener.onDisAgree();
                }
                FnSdkUtils.logCustomEvent(Welvaren.getInstance().getActivity(), "sdk login", "hw_sdk_disagree_terms", "");
            } else if (v == mProtocolOne) {
                FnSdkUtils.logCustomEvent(Welvaren.getInstance().getActivity(), "sdk login", "hw_sdk_click_term", "term url = " + getProtocolOneUrl());
                // The terms page opens in a web dialog that the back key can close.
                PayWebDialog dialog = new PayWebDialog(mContext, getProtocolOneUrl(), null);
                dialog.showWithTitle("");
                dialog.setCloseOnBackKey(true);
            } else if (v == mProtocolTwo) {
                FnSdkUtils.logCustomEvent(Welvaren.getInstance().getActivity(), "sdk login", "hw_sdk_click_term", "term url = " + getProtocolTwoUrl());
                PayWebDialog dialog = new PayWebDialog(mContext, getProtocolTwoUrl(), null);
                dialog.showWithTitle("");
                dialog.setCloseOnBackKey(true);
            }
        }
    };

}
