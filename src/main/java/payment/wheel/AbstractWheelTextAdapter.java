/*
 * Builds wheel rows: getItem reuses convertView when given, else inflates itemResource or makes a
 * TextView, then sets the row text from the subclass's getItemText.
 */
package payment.wheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel rows built from an item layout with a TextView showing getItemText; without an item
 * layout each row is a plain TextView.
 */
public abstract class AbstractWheelTextAdapter {
    protected final Context context;
    private int itemResource;
    private int itemTextResource;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();

    public View getItem(int index, View convertView, ViewGroup parent) {
        // A reused row only gets its text replaced.
        View view = convertView;
        if (view == null) {
            // A resource id of 0 means none was set.
            view = itemResource != 0
                    ? LayoutInflater.from(context).inflate(itemResource, parent, false)
                    : new TextView(context);
        }
        // Without itemTextResource the row itself must be a TextView; a layout whose root is not
        // one would fail this cast.
        TextView textView = itemTextResource != 0 ? (TextView) view.findViewById(itemTextResource) : (TextView) view;
        textView.setText(getItemText(index));
        return view;
    }
}
