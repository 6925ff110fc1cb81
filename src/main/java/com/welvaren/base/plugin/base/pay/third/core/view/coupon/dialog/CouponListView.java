/*
 * Centred popup that lists coupons for display only. The constructor adds a close button and then
 * a ListView to bodyLayout. The close button is placed first because the list's layout rule
 * anchors below that button's id. Each row is a CouponViewHolder that shows only the coupon title,
 * a fixed icon, an empty status and an unselected state. Clicking the close button forwards to a
 * listener set from outside, and CouponListPresenter uses that listener to dismiss the popup.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.coupon.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.pay.third.core.model.coupon.CouponItem;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.accountitem.CouponViewHolder;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.utils.ViewStyles;

import java.util.List;

/**
 * 优惠券列表
 */

public class CouponListView extends PopupView {

    /**
     * Scratch params object that is reassigned for each child. Views that were already added keep
     * the object they were given, so reassigning it later does not move them.
     */
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Relies on bodyLayout existing once super(context) returns. addCloseButton must run before
     * setupCouponList; in the other order, closeButton.getId() would throw a NullPointerException.
     */
    public CouponListView(Context context, List<CouponItem> couponList) {
        super(context);
        addCloseButton(context);
        setupCouponList(context, couponList);
    }

    @Override
    protected RelativeLayout createBodyLayout(Context context) {
        RelativeLayout bodyLayout = new RelativeLayout(context);
        // Fixed square of 348dp by 348dp, so a long list scrolls inside that square instead of
        // growing the popup.
        bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(DimenUtils.dip2px(context, 348f),
                DimenUtils.dip2px(context, 348f)));
        // White background with 12dp rounded corners.
        ViewStyles.setRoundBackground(bodyLayout, "#FFFFFFFF", DimenUtils.dip2px(context, 12f));
        return bodyLayout;
    }

    /**
     * Intentionally empty: all content is built from the constructor.
     */
    @Override
    protected void onInitView(Context context) {
    }

    private ImageView closeButton;

    /**
     * Stays null until setOnCloseListener is called; until then, close clicks do nothing.
     */
    private View.OnClickListener closeListener;

    /**
     * Can be called after construction. The click handler reads this field at click time, so the
     * latest listener set is the one that runs.
     */
    public void setOnCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    private void addCloseButton(Context context) {
        closeButton = new ImageView(context);
        // Gives the button an id so the list's BELOW rule can refer to it.
        closeButton.setId(View.generateViewId());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });
        closeButton.setImageDrawable(ResourceUtils.loadDrawable("ic_close.png"));
        // Draws a 12dp icon in the top-left corner, inset 16dp from the top and left edges.
        layoutParams = new RelativeLayout.LayoutParams(DimenUtils.dip2px(context, 12f),
                DimenUtils.dip2px(context, 12f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.topMargin = DimenUtils.dip2px(context, 16f);
        layoutParams.leftMargin = DimenUtils.dip2px(context, 16f);
        bodyLayout.addView(closeButton, layoutParams);
    }


    @Override
    public void onReady() {

    }

    /**
     * The list fills the area from below the close button down to the bottom, with 16dp margins on
     * every side. The anonymous adapter holds the passed list by reference, so the list must be
     * non-null or getCount throws.
     */
    private void setupCouponList(Context context, final List<CouponItem> couponList) {
        ListView listView = new ListView(context);
        listView.setDividerHeight(0);
        listView.setFooterDividersEnabled(false);
        listView.setAnimationCacheEnabled(false);
        // A fully transparent selector, so tapping a row shows no highlight.
        listView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, closeButton.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(DimenUtils.dip2px(context, 16f), DimenUtils.dip2px(context, 16f),
                DimenUtils.dip2px(context, 16f), DimenUtils.dip2px(context, 16f));
        bodyLayout.addView(listView, layoutParams);

        listView.setAdapter(new BaseAdapter() {
            @Override
            public CouponItem getItem(int position) {
                return getCouponAt(position);
            }

            @Override
            public int getCount() {
                // The row count is the list size. For example, an empty list shows a blank list
                // area with only the close button above it.
                return couponList.size();
            }

            public CouponItem getCouponAt(int position) {
                return couponList.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Standard view recycling. A new holder is made only when no recycled view exists,
                // and it is stored as the view's tag so later calls can get it back.
                CouponViewHolder viewHolder = null;

                if (convertView == null) {
                    // Builds the holder with the popup's own context field rather than the
                    // parent's context.
                    viewHolder = new CouponViewHolder(CouponListView.this.context);
                    convertView = viewHolder.getRoot();
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (CouponViewHolder) convertView.getTag();
                }

                // Rows at positions beyond the list size are returned without being filled.
                if (position < couponList.size()) {
                    viewHolder.setTitle(getCouponAt(position).getTitle());
                    // Status is blank, the row is never selected and the icon is fixed, so rows
                    // carry no state and nothing reacts to a row click.
                    viewHolder.setStatus("");
                    viewHolder.setSelected(false);
                    viewHolder.setIcon("pay_icon_coupon_history.png");
                }
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                // Uses the position as the item id, so ids are not stable if the list changes.
                return position;
            }

        });
    }

}
