/*
 * Lists bank cards as single-line titles taken from getShortTitle. Each row is inflated from
 * pay_pick_bankcard_item, and its text is set on bind.
 */
package payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.payment.R;
import com.fenvolin.payment.model.BankCardTypeInfo;

public class BankCardListAdapter extends SimpleListAdapter<BankCardTypeInfo> {
    private Context context;

    public BankCardListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Looks up the title view on every bind, because no holder is kept.
     */
    protected void bindView(int position, View convertView, BankCardTypeInfo info) {
        ((TextView) convertView.findViewById(R.id.text_pay_bankcard_title)).setText(info.getShortTitle());
    }

    protected View createView(int position, ViewGroup aViewGroup) {
        // Inflated against the parent without attaching, so the parent's layout params apply to
        // the row.
        return LayoutInflater.from(this.context).inflate(R.layout.pay_pick_bankcard_item, aViewGroup, false);
    }
}
