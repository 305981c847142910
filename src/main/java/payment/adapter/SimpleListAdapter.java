/*
 * Base for list adapters backed by a list of T. Subclasses supply createView to build a row and
 * bindView to fill it. getView calls createView only when no recycled view is passed in, then
 * calls bindView for every in-range position. setItems copies a new list in and notifies the list
 * view. Both abstract methods are package-private, so subclasses must be in this package.
 */
package payment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleListAdapter<T> extends BaseAdapter {
    protected Context context;
    /**
     * Kept as one list object that setItems clears and refills in place.
     */
    protected List<T> items = new ArrayList<>();

    abstract void bindView(int i, View view, T item);

    abstract View createView(int i, ViewGroup viewGroup);

    public SimpleListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the list, so later changes to aList are not shown. A null or empty list leaves the
     * adapter empty, and the notify call runs in every case.
     */
    public void setItems(List<T> aList) {
        this.items.clear();
        if (aList != null && aList.size() > 0) {
            this.items.addAll(aList);
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    /**
     * Returns null instead of throwing for an index outside the list.
     */
    public T getItem(int index) {
        if (this.items == null) {
            return null;
        }
        if (index < 0 || index >= this.items.size()) {
            return null;
        }
        return this.items.get(index);
    }

    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    public View getView(int position, View aView, ViewGroup aViewGroup) {
        if (aView == null) {
            aView = createView(position, aViewGroup);
        }
        // A position past the end gets back an unbound view.
        if (!(this.items == null || position >= this.items.size())) {
            bindView(position, aView, this.items.get(position));
        }
        return aView;
    }
}
