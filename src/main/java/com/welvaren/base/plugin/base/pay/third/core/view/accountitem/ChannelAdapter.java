/*
 * Binds a list of PayOption entries to AccountItemView rows for an Android list, and works out
 * each row's name, discount, subtitle, logo and selection look. setChannels rebuilds the list in
 * place. When trade info is present, setChannels may rewrite subtitles and drop one channel, then
 * asks the list to redraw. getView reuses row holders through the view tag and picks the subtitle
 * from the option type, any chained next option, and numeric limit fields. Taps on the check icon,
 * and some taps on the row, go to the listener with the shared list, the position, the tapped
 * view's id and the holder's selected state.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.accountitem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.constant.PayType;
import com.welvaren.base.plugin.base.pay.third.core.image.PlatMoneyChecker;
import com.welvaren.base.plugin.base.pay.third.core.image.cache.ImageLoader;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends BaseAdapter {
    /**
     * Created once and only cleared and refilled, so the list reference handed to the listener
     * always reflects the latest setChannels call.
     */
    private final List<PayOption> channels = new ArrayList();
    private Context context;
    private ImageLoader imageLoader;
    private OnChannelClickListener listener;
    /**
     * Null when the one-argument constructor is used; setChannels then keeps every option, and the
     * platform-coin subtitle path needs it non-null.
     */
    private WelvarenTradeInfo tradeInfo;

    public interface OnChannelClickListener {
        void onChannelClick(List<PayOption> channels, int position, int viewId, boolean selected);
    }

    public ChannelAdapter(Context ctx) {
        this.context = ctx;
        this.imageLoader = new ImageLoader();
    }

    public ChannelAdapter(Context ctx, WelvarenTradeInfo tradeInfo) {
        this(ctx);
        this.tradeInfo = tradeInfo;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        List<PayOption> list = this.channels;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return getChannelAt(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.BaseAdapter, android.widget.ListAdapter
    public boolean isEnabled(int position) {
        return true;
    }

    public PayOption getChannelAt(int position) {
        return this.channels.get(position);
    }

    @Override // android.widget.Adapter
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        AccountItemView holder = null;
        // A new row stores its holder as the view tag so a recycled convertView can recover it
        // without building views again.
        if (convertView == null) {
            AccountItemView newHolder = new AccountItemView(this.context);
            holder = newHolder;
            view = newHolder.getView();
            view.setTag(newHolder);
        } else {
            AccountItemView cachedHolder = (AccountItemView) convertView.getTag();
            holder = cachedHolder;
            view = convertView;
        }
        // Only binds data for positions inside the list; the click wiring below still runs for the
        // returned view.
        if (position < this.channels.size()) {
            String sub = "";
            PayOption channel = getChannelAt(position);
            holder.setAccountName(channel.getName());
            // With a chained next option, the discount text comes from that option instead of this
            // one.
            if (channel.getNext() == null) {
                holder.setDiscount(channel.getExtra());
            } else {
                holder.setDiscount(channel.getNext().getExtra());
            }
            // The row is highlighted only when the option is both selectable and visible.
            holder.setHighlighted(channel.isSelectable() && channel.isVisible());
            // Options with a real type get a limit or balance subtitle; type NONE rows get a
            // prompt to pick or change a channel instead.
            if (channel.getType() != PayType.NONE) {
                if (channel.getNext() == null) {
                    // Subtitle and badge must parse as numbers here, or parseDouble throws.
                    // Example: subtitle "10" and badge "0" take the second branch and format the
                    // subtitle into a one-value message; "10" and "50" take the range branch.
                    if (!channel.isFeatured()) {
                        if (Double.parseDouble(channel.getSubtitle()) == 0.0d && Double.parseDouble(channel.getBadge()) > 0.0d) {
                            sub = String.format(LanguageUtils.translate("限額 小於等於%s"), channel.getBadge());
                        } else if (Double.parseDouble(channel.getSubtitle()) > 0.0d && Double.parseDouble(channel.getBadge()) == 0.0d) {
                            sub = String.format(LanguageUtils.translate("限額 大於等於%s"), channel.getSubtitle());
                        } else if (Double.parseDouble(channel.getSubtitle()) > 0.0d && Double.parseDouble(channel.getBadge()) > 0.0d) {
                            // For Arabic the two range values are passed in reverse order, badge
                            // first, so the range reads correctly in that language.
                            if ("ar".equals(LanguageManager.getCurrentLanguage())) {
                                sub = String.format(LanguageUtils.translate("限额 %s-%s"), channel.getBadge(), channel.getSubtitle());
                            } else {
                                sub = String.format(LanguageUtils.translate("限额 %s-%s"), channel.getSubtitle(), channel.getBadge());
                            }
                        } else if (channel.getType() == PayType.PLATFORM_COIN) {
                            // Money is scaled by 100 and rounded, e.g. money "19.99" gives 1999
                            // coins; tradeInfo must be non-null on this path.
                            int needCoin = (int) Math.round(Double.parseDouble(this.tradeInfo.money) * 100.0d);
                            // The coin balance from PayManager and the computed coin cost are
                            // boxed to Integer to fill the two %s slots.
                            sub = String.format(LanguageUtils.translate("餘額: %s; 本次支付需消耗%scoin"), Integer.valueOf(PayManager.getInstance().getCoinBalance()), Integer.valueOf(needCoin));
                        }
                    } else if (!channel.isDiscountable() || channel.isDiscounted()) {
                        // Featured options show no subtitle unless they are discountable and not
                        // yet discounted; that case shows the no-coupon message instead.
                        sub = "";
                    } else {
                        sub = LanguageUtils.translate("不支援使用優惠券");
                    }
                }
            } else if (channel.getNext() != null) {
                // A NONE row with a chained option shows that option's name plus a change hint;
                // without one it shows a choose-a-channel prompt.
                sub = channel.getNext().getName() + " 【" + LanguageUtils.translate("點擊更改") + "】";
            } else {
                sub = LanguageUtils.translate("點擊以選擇充值管道");
            }
            holder.setSubtitle(sub);
            holder.setSelected(channel.isSelectable());
            // A remote icon first shows a loading placeholder, then loads with a default drawable
            // as fallback; without a URL the channel code is used as the logo name.
            if (!Ut.isStringEmpty(channel.getIconUrl())) {
                holder.setLogo("ic_icon_loading.png");
                ImageLoader imageLoader = this.imageLoader;
                if (imageLoader != null) {
                    imageLoader.load(this.context, holder.getLogoView(), channel.getIconUrl(), ResourceUtils.loadDrawable("pay_logo_default_channel.png"));
                }
            } else {
                holder.setLogo(channel.getCode());
            }
            holder.setChannelCode(channel.getNote());
            holder.bindState(channel);
        }
        // A final copy so the anonymous click listeners can reach this row's holder.
        final AccountItemView finalH = holder;
        if (this.listener != null) {
            // Listeners are set again on every bind, replacing those of a recycled row, so the
            // captured position always matches the current item.
            holder.checkIcon.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    ChannelAdapter.this.listener.onChannelClick(ChannelAdapter.this.channels, position, finalH.checkIcon.getId(), finalH.getSelected());
                }
            });
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    // A row tap is forwarded only when the option is not visible or has a
                    // non-empty children list; other row taps are ignored, while check-icon taps
                    // always reach the listener.
                    if (!((PayOption) ChannelAdapter.this.channels.get(position)).isVisible() || (((PayOption) ChannelAdapter.this.channels.get(position)).getChildren() != null && !((PayOption) ChannelAdapter.this.channels.get(position)).getChildren().isEmpty())) {
                        ChannelAdapter.this.listener.onChannelClick(ChannelAdapter.this.channels, position, finalH.container.getId(), finalH.getSelected());
                    }
                }
            });
        }
        return view;
    }

    /**
     * Clears and refills the shared list. The given list must be non-null when trade info is
     * present.
     */
    public void setChannels(List<PayOption> list) {
        this.channels.clear();
        if (this.tradeInfo != null) {
            for (PayOption channel : list) {
                // Recommended options have their subtitle replaced in the caller's objects by the
                // value PayManager maps to their note.
                if (channel.isRecommended()) {
                    String sub = PayManager.getInstance().getSubtitleForNote(channel.getNote());
                    channel.setSubtitle(sub);
                }
                // Channel 10801 is left out when the trade is a platform-money trade.
                if (channel.getId() != 10801 || !PlatMoneyChecker.isPlatMoney(this.tradeInfo)) {
                    this.channels.add(channel);
                }
            }
        } else {
            this.channels.addAll(list);
        }
        // Tells the attached list to call getView again for the new contents.
        notifyDataSetChanged();
    }

    public void setOnChannelClickListener(OnChannelClickListener l) {
        this.listener = l;
    }
}
