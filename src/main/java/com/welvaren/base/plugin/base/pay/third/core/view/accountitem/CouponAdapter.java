/*
 * Shows CouponItem rows from a CouponData source, one list at a time. The mode picks which list is
 * shown, the icon choice, and whether taps count. setMode copies the available or unavailable
 * coupons into the adapter's own list and asks for a redraw. getView reuses CouponViewHolder
 * instances through the view tag and fills in title, expiry, status, selection and icon. Card taps
 * reach the listener only while mode is 0.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.accountitem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.pay.third.core.image.cache.ImageLoader;
import com.welvaren.base.plugin.base.pay.third.core.model.coupon.CouponData;
import com.welvaren.base.plugin.base.pay.third.core.model.coupon.CouponItem;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
    private Context context;
    private ImageLoader imageLoader;
    private OnCouponClickListener listener;
    /**
     * setMode reads this source, so it must be non-null before setMode is called; only the
     * two-argument constructor sets it.
     */
    private CouponData source;
    /**
     * Mode 0 is the available list and mode 1 the unavailable one. Any other value loads the
     * unavailable list but leaves the icon as it was.
     */
    private int mode = 0;
    private final List<CouponItem> coupons = new ArrayList();

    public interface OnCouponClickListener {
        void onCouponClick(int position);
    }

    public CouponAdapter(Context ctx) {
        this.context = ctx;
        this.imageLoader = new ImageLoader();
    }

    public CouponAdapter(Context ctx, CouponData dataSource) {
        this(ctx);
        this.source = dataSource;
        // Fills the list with available coupons right away, so the adapter has rows before it is
        // attached.
        setMode(0);
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.coupons.size();
    }

    public CouponItem getCouponAt(int position) {
        return this.coupons.get(position);
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return getCouponAt(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.BaseAdapter, android.widget.ListAdapter
    public boolean isEnabled(int position) {
        return true;
    }

    @Override // android.widget.Adapter
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        CouponViewHolder holder = null;
        if (convertView == null) {
            CouponViewHolder newHolder = new CouponViewHolder(this.context);
            holder = newHolder;
            view = newHolder.getRoot();
            view.setTag(newHolder);
        } else {
            CouponViewHolder cachedHolder = (CouponViewHolder) convertView.getTag();
            holder = cachedHolder;
            view = convertView;
        }
        if (position < this.coupons.size()) {
            CouponItem coupon = getCouponAt(position);
            holder.setTitle(coupon.getTitle());
            // Coupons without an expiry get an empty string, which setExpiry turns into blank
            // text.
            if (coupon.hasExpiry()) {
                holder.setExpiry(coupon.getExpiry());
            } else {
                holder.setExpiry("");
            }
            // Used or redeemed status wins over expired; an empty status hides the badge through
            // setStatus.
            if (coupon.isUsed() || coupon.isRedeemed()) {
                holder.setStatus(LanguageUtils.translate("已使用"));
            } else if (coupon.isExpired()) {
                holder.setStatus(LanguageUtils.translate("已過期"));
            } else {
                holder.setStatus("");
            }
            holder.setSelected(coupon.isSelected());
            // In mode 0, unusable coupons get a fixed icon and usable ones a remote or default
            // icon; mode 1 always gets the unavailable icon.
            if (this.mode == 0 && coupon.isUnusable()) {
                holder.setIcon("pay_icon_coupon_not_use.png");
            } else if (this.mode == 0 && !coupon.isUnusable()) {
                if (!Ut.isStringEmpty(coupon.getIconUrl())) {
                    // A loading placeholder is shown until the remote icon arrives, with the
                    // available icon as fallback.
                    holder.setIcon("ic_icon_loading.png");
                    ImageLoader imageLoader = this.imageLoader;
                    if (imageLoader != null) {
                        imageLoader.load(this.context, holder.getIconView(), coupon.getIconUrl(), ResourceUtils.loadDrawable("pay_icon_coupon_available.png"));
                    }
                } else {
                    holder.setIcon("pay_icon_coupon_available.png");
                }
            } else if (this.mode == 1) {
                holder.setIcon("pay_icon_coupon_unavailable.png");
            }
        }
        if (this.listener != null) {
            // Set again on every bind so a recycled card reports its current position.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    // The mode is checked at tap time, so after setMode(1) rows already drawn stop
                    // forwarding taps.
                    if (CouponAdapter.this.mode == 0 && CouponAdapter.this.listener != null) {
                        CouponAdapter.this.listener.onCouponClick(position);
                    }
                }
            });
        }
        return view;
    }

    // Mode 0 shows the available coupons, any other mode the unavailable ones.
    public void setMode(int mode) {
        // Stored before the list is swapped, so the notifyDataSetChanged redraw sees the new mode.
        this.mode = mode;
        if (mode == 0) {
            this.coupons.clear();
            this.coupons.addAll(this.source.getAvailableCoupons());
            notifyDataSetChanged();
            return;
        }
        this.coupons.clear();
        this.coupons.addAll(this.source.getUnavailableCoupons());
        notifyDataSetChanged();
    }

    public void setOnCouponClickListener(OnCouponClickListener l) {
        this.listener = l;
    }
}
