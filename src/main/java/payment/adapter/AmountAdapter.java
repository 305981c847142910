/*
 * Shows a list of integer amounts as selectable buttons and highlights the one at selectedIndex.
 * SimpleListAdapter holds the items and calls createView, then bindView. bindView compares each
 * position with selectedIndex to pick the selected or unselected text color and background.
 */
package payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.payment.R;

public class AmountAdapter extends SimpleListAdapter<Integer> {
    /**
     * Defaults to 0, so the first amount is highlighted until the index is changed.
     */
    private int selectedIndex;

    public AmountAdapter(Context context) {
        super(context);
    }

    /**
     * Does not call notifyDataSetChanged, so callers refresh the list themselves before the
     * highlight moves.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public int getSelectedAmount() {
        // An index outside the list gives -1, for example an empty list with the default index 0.
        if (this.selectedIndex < 0 || this.selectedIndex >= getCount()) {
            return -1;
        }
        return getItem(getSelectedIndex()).intValue();
    }

    View createView(int position, ViewGroup aViewGroup) {
        return LayoutInflater.from(this.context).inflate(R.layout.pay_item_password_free_amount, aViewGroup, false);
    }

    void bindView(int position, View aView, Integer amount) {
        // The cast needs the root of the inflated layout to be a TextView.
        TextView amountTextView = (TextView) aView;
        if (position == this.selectedIndex) {
            amountTextView.setTextColor(this.context.getResources().getColor(R.color.pay_red03));
            amountTextView.setBackgroundResource(R.drawable.pay_selected_btn);
        } else {
            amountTextView.setTextColor(this.context.getResources().getColor(R.color.pay_gray00));
            amountTextView.setBackgroundResource(R.drawable.pay_unselected_btn);
        }
        amountTextView.setText(this.context.getString(R.string.pay_free_pwd_money, amount));
    }
}
