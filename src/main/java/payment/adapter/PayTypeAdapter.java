/*
 * Shows payment options, each with a logo, title, status note and check mark. By default the list
 * is cut after visibleCount rows, followed by one extra "more" row. getCount and getItemViewType
 * together decide which positions are options (type 0) and which is the "more" row (type 1), and
 * getView dispatches on that type. Once showAll is set, by setShowAll or by selecting an option
 * beyond the visible rows, every option is shown with no "more" row, and nothing here clears it
 * again. setItems also selects the first option whose status is not gray.
 */
package payment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.payment.R;
import com.fenvolin.payment.model.BankCardTypeInfo;
import com.fenvolin.payment.model.PayChanelTypeInfo;
import com.fenvolin.payment.model.PayTypeInfo;
import com.fenvolin.payment.util.PayConfig;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.ArrayList;
import java.util.Iterator;

public class PayTypeAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter's own copy of the caller's list; setItems replaces its contents but keeps this
     * same list object.
     */
    private ArrayList<PayTypeInfo> items = new ArrayList<>();
    /**
     * Compared by reference in bindView, so it must be the very object held in items for its row
     * to show as checked.
     */
    private PayTypeInfo selectedInfo;
    private boolean showAll = false;
    /**
     * Starts at 3 and is set by setVisibleCount; getVisibleCount limits it to the list size, so a
     * short list gets no "more" row and a later longer list shows the configured count again.
     */
    private int visibleCount = 3;

    static class PayTypeViewHolder {
        ImageView checkIcon;
        TextView info;
        ImageView logo;
        TextView name;
        ImageView subLogo;

        PayTypeViewHolder() {
        }
    }

    public PayTypeAdapter(Context context) {
        this.context = context;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    /**
     * Clamped here, since setVisibleCount can set a value larger than the list.
     */
    private int getVisibleCount() {
        if (this.visibleCount > this.items.size()) {
            return this.items.size();
        }
        return this.visibleCount;
    }

    /**
     * Two view types, so a recycled view is only offered back for rows of its own type.
     */
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Example: with 5 items and visibleCount 3, positions 0 to 2 are type 0 and position 3 is type
     * 1.
     */
    public int getItemViewType(int position) {
        if (this.showAll) {
            return 0;
        }
        if (position < getVisibleCount()) {
            return 0;
        }
        return 1;
    }

    /**
     * Example: 5 items with visible count 3 give 3 + 1 = 4 rows. 3 items give 3 rows and no "more"
     * row. 2 items clamp the visible count to 2 and give 2 rows. An empty list clamps it to 0 and
     * returns 0 at the first size check.
     */
    public int getCount() {
        if (this.showAll) {
            return this.items.size();
        }
        if (this.items.size() == getVisibleCount()) {
            return getVisibleCount();
        }
        // one extra row for the "more" entry
        if (this.items.size() > 0) {
            return Math.min(getVisibleCount(), this.items.size()) + 1;
        }
        return 0;
    }

    public Object getItem(int position) {
        return getPayType(position);
    }

    /**
     * Returns null for any index past the end, including the position of the "more" row, so
     * getItem on that row gives null.
     */
    public PayTypeInfo getPayType(int i) {
        if (this.items.size() > 0 && this.items.size() > i) {
            return this.items.get(i);
        }
        return null;
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                return getPayTypeView(position, convertView, parent);
            case 1:
                return createMoreView(position, convertView, parent);
            default:
                return getPayTypeView(position, convertView, parent);
        }
    }

    /**
     * Reuses convertView's holder when one is given, relying on getItemViewType to route only
     * option rows here.
     */
    private View getPayTypeView(int position, View convertView, ViewGroup parent) {
        PayTypeViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.pay_item_pay_type, parent, false);
            holder = new PayTypeViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_bank_logo);
            holder.subLogo = (ImageView) convertView.findViewById(R.id.iv_sub_logo);
            holder.name = (TextView) convertView.findViewById(R.id.pay_type_name);
            holder.info = (TextView) convertView.findViewById(R.id.pay_type_info);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_pay_type_check);
            convertView.setTag(holder);
        } else {
            holder = (PayTypeViewHolder) convertView.getTag();
        }
        // position is always below items.size() here, because type 0 is only returned for such
        // positions.
        bindView(convertView, holder, this.items.get(position));
        return convertView;
    }

    /**
     * Inflates a fresh view on every call and ignores both convertView and position.
     */
    public View createMoreView(int position, View convertView, ViewGroup parent) {
        return LayoutInflater.from(this.context).inflate(R.layout.pay_item_pay_type_more, parent, false);
    }

    private boolean isSupportedChannel(PayChanelTypeInfo info) {
        if (PayConfig.channelCodes.contains(info.code)) {
            return true;
        }
        return false;
    }

    /**
     * Sets every child view on each call, because a recycled holder may still show another
     * option's state. For the check icon, gray status wins; otherwise the icon is checked only
     * when info is the same object as selectedInfo.
     */
    protected void bindView(View convertView, PayTypeViewHolder holder, PayTypeInfo info) {
        ImageHunter.with(this.context).placeholder(R.mipmap.pay_default_bank_card_logo).error(R.mipmap.pay_default_bank_card_logo).load(info.logo).into(holder.logo);
        // The sub-logo shows only for a channel item whose code is in PayConfig.channelCodes.
        if (!(info instanceof PayChanelTypeInfo) || !isSupportedChannel((PayChanelTypeInfo) info)) {
            holder.subLogo.setVisibility(View.GONE);
        } else {
            holder.subLogo.setVisibility(View.VISIBLE);
        }
        holder.name.setText(info.getLongTitle());
        if (info.status == PayTypeInfo.STATUS_SHOW_GRAY) {
            holder.checkIcon.setImageResource(R.mipmap.pay_check_disable);
        } else if (info == this.selectedInfo) {
            holder.checkIcon.setImageResource(R.mipmap.pay_item_check_checked);
        } else {
            holder.checkIcon.setImageResource(R.mipmap.pay_item_check_normal);
        }
        // The outdated-card branch below runs only for a BankCardTypeInfo with outdate true and a
        // status other than 2. Every other item goes to the status switch.
        if (info.status == 2 || !(info instanceof BankCardTypeInfo) || !((BankCardTypeInfo) info).outdate) {
            // Each shown case resets the info background to 0, because the notice case sets a
            // drawable that a recycled row would otherwise keep. The default case hides the info
            // line instead.
            switch (info.status) {
                default:
                    holder.name.setTextColor(this.context.getResources().getColor(R.color.pay_gray04));
                    holder.info.setVisibility(View.GONE);
                    return;
                case PayTypeInfo.STATUS_SHOW_ACTIVITY:
                    holder.name.setTextColor(this.context.getResources().getColor(R.color.pay_gray04));
                    // payDesc is red only when promotionCode is also set. payDesc on its own is
                    // gray, and with no payDesc the info line is hidden.
                    if (TextUtils.isEmpty(info.promotionCode) || TextUtils.isEmpty(info.payDesc)) {
                        if (TextUtils.isEmpty(info.payDesc)) {
                            holder.info.setVisibility(View.GONE);
                            return;
                        } else {
                            holder.info.setTextColor(this.context.getResources().getColor(R.color.pay_gray04));
                            holder.info.setBackgroundResource(0);
                            holder.info.setText(info.payDesc);
                            holder.info.setVisibility(View.VISIBLE);
                            return;
                        }
                    } else {
                        holder.info.setTextColor(this.context.getResources().getColor(R.color.pay_red00));
                        holder.info.setBackgroundResource(0);
                        holder.info.setText(info.payDesc);
                        holder.info.setVisibility(View.VISIBLE);
                        return;
                    }
                // Gray options get a gray name and red payDesc. Without payDesc the text is
                // cleared and the info line is hidden.
                case PayTypeInfo.STATUS_SHOW_GRAY:
                    holder.name.setTextColor(this.context.getResources().getColor(R.color.pay_gray14));
                    if (!TextUtils.isEmpty(info.payDesc)) {
                        holder.info.setText(info.payDesc);
                        holder.info.setTextColor(this.context.getResources().getColor(R.color.pay_red00));
                        holder.info.setBackgroundResource(0);
                        holder.info.setVisibility(View.VISIBLE);
                        return;
                    }
                    holder.info.setText("");
                    holder.info.setVisibility(View.GONE);
                    return;
                // A notice shows payDesc as white text on the notice background.
                case PayTypeInfo.STATUS_SHOW_NOTICE:
                    holder.name.setTextColor(this.context.getResources().getColor(R.color.pay_gray04));
                    if (!TextUtils.isEmpty(info.payDesc)) {
                        holder.info.setTextColor(this.context.getResources().getColor(R.color.pay_white));
                        holder.info.setBackgroundResource(R.drawable.bg_important_notice);
                        holder.info.setText(info.payDesc);
                        holder.info.setVisibility(View.VISIBLE);
                        return;
                    }
                    holder.info.setVisibility(View.GONE);
                    return;
            }
        } else {
            // Outdated cards show the fixed card-outdate string in red, whatever payDesc holds.
            holder.name.setTextColor(this.context.getResources().getColor(R.color.pay_gray04));
            holder.info.setText(R.string.pay_card_outdate);
            holder.info.setTextColor(this.context.getResources().getColor(R.color.pay_red00));
            holder.info.setBackgroundResource(0);
            // 0 is View.VISIBLE.
            holder.info.setVisibility(0);
        }
    }

    /**
     * A null argument is ignored and leaves the old list in place. Otherwise the contents are
     * copied, so later edits to aItems are not seen. The list view is not notified here, so
     * callers refresh it afterwards.
     */
    public void setItems(ArrayList<PayTypeInfo> aItems) {
        if (aItems != null) {
            this.items.clear();
            this.items.addAll(aItems);
            // preselect the first pay type that is not disabled
            if (this.items.size() > 0) {
                // Walks aItems, which holds the same elements as the copy, so the chosen object
                // matches by reference in bindView. Example: statuses gray, gray, activity select
                // the third item. If every item is gray, the previous selection stays.
                Iterator<PayTypeInfo> it = aItems.iterator();
                while (it.hasNext()) {
                    PayTypeInfo info = it.next();
                    if (info.status != PayTypeInfo.STATUS_SHOW_GRAY) {
                        this.selectedInfo = info;
                        break;
                    }
                }
            }
        }
    }

    /**
     * One-way: no method here sets showAll back to false.
     */
    public void setShowAll() {
        this.showAll = true;
    }

    public void setSelectedInfo(PayTypeInfo selectedInfo) {
        this.selectedInfo = selectedInfo;
        // Selecting an option at or past visibleCount expands the list so the choice is on screen;
        // for example, visibleCount 3 and index 4 set showAll. An option not in items has index -1
        // and changes nothing.
        if (!this.showAll && this.items != null && this.items.indexOf(this.selectedInfo) >= this.visibleCount) {
            this.showAll = true;
        }
    }

    public PayTypeInfo getSelectedInfo() {
        return this.selectedInfo;
    }
}
