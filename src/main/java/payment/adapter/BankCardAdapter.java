/*
 * Renders bank cards as rows with a logo, name, card type text and number. createView inflates a
 * row once and stores a holder of its four child views in the row's tag. bindView reads that
 * holder back, so every view it receives must have been made by createView. The row background
 * depends on the card's debit/credit code.
 */
package payment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.payment.R;
import com.fenvolin.payment.model.BankCardTypeInfo;
import com.qualator.lib.imagehunter.ImageHunter;

public class BankCardAdapter extends SimpleListAdapter<BankCardTypeInfo> {

    /**
     * Caches the child lookups so a recycled row skips findViewById.
     */
    static class BankCardViewHolder {
        ImageView logo;
        TextView name;
        TextView number;
        TextView type;

        BankCardViewHolder() {
        }
    }

    public BankCardAdapter(Context context) {
        super(context);
    }

    View createView(int position, ViewGroup aViewGroup) {
        View aView = View.inflate(this.context, R.layout.pay_item_my_bank_list, null);
        BankCardViewHolder holder = new BankCardViewHolder();
        holder.logo = (ImageView) aView.findViewById(R.id.bank_icon);
        holder.name = (TextView) aView.findViewById(R.id.bank_name);
        holder.type = (TextView) aView.findViewById(R.id.bank_type);
        holder.number = (TextView) aView.findViewById(R.id.bank_number);
        aView.setTag(holder);
        return aView;
    }

    void bindView(int position, View aView, BankCardTypeInfo cardInfo) {
        BankCardViewHolder holder = (BankCardViewHolder) aView.getTag();
        String name = cardInfo.bankName;
        // debit cards get the blue background, everything else red
        if ("DC".equalsIgnoreCase(cardInfo.dbcr)) {
            aView.setBackgroundResource(R.drawable.pay_my_bank_gradient_shape_blue);
        } else {
            aView.setBackgroundResource(R.drawable.pay_my_bank_gradient_shape_round_red);
        }
        // The logo is loaded on every bind, so a recycled row is given this card's logo.
        ImageHunter.with(this.context).load(cardInfo.logo).into(holder.logo);
        holder.name.setText(name);
        holder.type.setText(cardInfo.dbcrDesc);
        // The number goes through the pay_bank_num_prefix format string, with bankNo as its
        // argument.
        holder.number.setText(this.context.getString(R.string.pay_bank_num_prefix, cardInfo.bankNo));
    }
}
