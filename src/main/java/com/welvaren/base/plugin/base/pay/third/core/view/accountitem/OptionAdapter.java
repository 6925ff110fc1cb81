/*
 * Binds a caller-owned list of PayGroup entries to OptionViewHolder rows, showing each group's
 * name and, when the group is enabled, a check mark and theme color. The list is kept by
 * reference, not copied, so the caller's later changes show up once the list redraws. getView
 * reuses holders through the view tag.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.accountitem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;

import java.util.List;

public class OptionAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null, in which case getCount reports no rows.
     */
    private List<PayGroup> items;

    public OptionAdapter(Context ctx, List<PayGroup> items) {
        this.context = ctx;
        this.items = items;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        List<PayGroup> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    public PayGroup getItemAt(int position) {
        return this.items.get(position);
    }

    @Override // android.widget.Adapter
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        OptionViewHolder holder = null;
        if (convertView == null) {
            OptionViewHolder newHolder = new OptionViewHolder(this.context);
            holder = newHolder;
            view = newHolder.getRoot();
            view.setTag(newHolder);
        } else {
            OptionViewHolder cachedHolder = (OptionViewHolder) convertView.getTag();
            holder = cachedHolder;
            view = convertView;
        }
        List<PayGroup> list = this.items;
        // Binds only for positions inside a non-null list; otherwise the reused view keeps its old
        // content.
        if (list != null && position < list.size()) {
            PayGroup option = getItemAt(position);
            holder.setLabel(option.getName());
            // The group's enabled flag drives the selected look.
            holder.setSelected(option.isEnabled());
        }
        return view;
    }
}
