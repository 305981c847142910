/*
 * Drives an expandable list with one group per card type, each holding the banks mapped to that
 * type. setData must run first. It keeps the given map and copies its keys into a list, and the
 * map's key iteration order fixes the group positions. Every count and lookup then goes through
 * that list into the map. Group rows are inflated fresh on each call, while child rows reuse
 * convertView through a tag holder. Before setData, both counts report zero.
 */
package payment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fenvolin.payment.R;
import com.fenvolin.payment.model.BankInfo;
import com.fenvolin.payment.model.CardType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SupportBanksAdapter extends BaseExpandableListAdapter{
    private Context context;

    private List<CardType> groups;
    private HashMap<CardType, ArrayList<BankInfo>> groupChildren;

    public SupportBanksAdapter(Context context) {
        this.context = context;
    }

    /**
     * Group positions follow the key iteration order of the map passed in. Keys added to that map
     * later do not appear as groups until setData is called again.
     */
    public void setData(HashMap<CardType, ArrayList<BankInfo>> cardInfo) {
        groupChildren = cardInfo;
        groups = new ArrayList<>();
        for(CardType card : cardInfo.keySet()) {
            groups.add(card);
        }
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0: groups.size();
    }

    @Override
    public int getChildrenCount(int groupPos) {
        // groups and groupChildren are assigned together in setData, so a null map means no data
        // has been set yet. A key whose bank list is absent from the map would throw on size().
        if(groupChildren == null) {
            return 0;
        }

        CardType card = groups.get(groupPos);
        return groupChildren.get(card).size();
    }

    @Override
    public Object getGroup(int groupPos) {
        return groups.get(groupPos);
    }

    @Override
    public Object getChild(int groupPos, int childPos) {
        return groupChildren.get(groups.get(groupPos)).get(childPos);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPos, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new group row.
        View view = View.inflate(context, R.layout.pay_item_support_bans_list_group, null);
        TextView textView = (TextView)view.findViewById(R.id.support_banks_type);
        textView.setText(groups.get(groupPos).text);
        return view;
    }

    @Override
    public View getChildView(int groupPos, int childPos, boolean isLastChild, View convertView, ViewGroup parent) {
        BankViewHolder holder;
        // A first-time row is inflated and its holder is stored in the tag. A recycled row returns
        // that holder, so findViewById runs once per row view.
        if(convertView == null) {
            holder = new BankViewHolder();
            convertView = View.inflate(context, R.layout.pay_item_support_banks_list_child, null);
            holder.nameView = (TextView)convertView.findViewById(R.id.support_banks_name);
            convertView.setTag(holder);
        }else {
            holder = (BankViewHolder)convertView.getTag();
        }
        holder.nameView.setText(groupChildren.get(groups.get(groupPos)).get(childPos).name);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPos, int childPos) {
        return true;
    }

    static class BankViewHolder{
        TextView nameView;
    }
}
